/*
 * Edits the printer's Bluetooth settings in three optional groups: name and password, a three-byte
 * device class, and a six-byte address. The screen and the stored preferences are kept in step.
 * loadSettings fills the views once in onCreate, and saveSettings writes them back when a group
 * checkbox changes, when the activity pauses and before each send. The set button saves, reloads
 * the stored config and passes the setting data of each checked group to
 * ParamSettingUtils.setParam. Each checkbox also moves its group's full name in the shared stored
 * order list, and tvInfo stays registered with ParamSettingUtils from onCreate until onDestroy.
 */
package com.bratatix.tools.printersetting.activitys.Param;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.tools.printersetting.R;
import com.bratatix.tools.printersetting.activitys.ParamSettingUtils;
import com.lvrenyang.dsio.DSByteArrayListIO;

import java.util.ArrayList;
import java.util.List;

public class ParamBluetoothActivity extends AppCompatActivity {
    /**
     * Status view, handed to ParamSettingUtils while the activity lives; it also shows the message
     * when a checked group fails to parse.
     */
    private TextView tvInfo;
    private Button btnSetParam;

    private CheckBox checkBoxBluetoothInformation;
    private LinearLayout linearLayoutBluetoothInformation;
    private EditText editTextBluetoothName;
    private EditText editTextBluetoothPassword;

    private CheckBox checkBoxBluetoothDeviceClass;
    private LinearLayout linearLayoutBluetoothDeviceClass;
    private EditText editTextBluetoothDeviceClassB0;
    private EditText editTextBluetoothDeviceClassB1;
    private EditText editTextBluetoothDeviceClassB2;

    private CheckBox checkBoxBluetoothAddress;
    private LinearLayout linearLayoutBluetoothAddress;
    private EditText editTextBluetoothAddressB0;
    private EditText editTextBluetoothAddressB1;
    private EditText editTextBluetoothAddressB2;
    private EditText editTextBluetoothAddressB3;
    /**
     * Hidden in onCreate, so it cannot be changed on this screen, yet its checked state is still
     * loaded and saved, which keeps the stored value as it was.
     */
    private CheckBox checkBoxBluetoothAddressAutoIncreaseAfterSetting;
    private EditText editTextBluetoothAddressB4;
    private EditText editTextBluetoothAddressB5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_bluetooth_activity_layout);
        tvInfo = findViewById(R.id.tvInfo);
        // Paired with removeTextViewInfo in onDestroy, so each activity instance registers and
        // releases the same view.
        ParamSettingUtils.addTextViewInfo(tvInfo);
        btnSetParam = findViewById(R.id.btnSetParam);
        btnSetParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Save first so the preferences hold what is on screen. Loading before this would
                // send the previously stored values. A checked group whose bytes do not parse is
                // not sent: the screen says so instead.
                if (!saveSettings()) {
                    tvInfo.setText(R.string.invalid_value_not_sent);
                    return;
                }
                ParamConfig cfg = new ParamConfig();
                // Reads the config back rather than the views, so what is sent is exactly what was
                // just stored.
                ParamPreferencesSettings.loadParamConfigBluetooth(context, cfg);
                ParamConfig.Param_Bluetooth bluetooth = cfg.bluetooth;
                // Holds one byte array per checked group, in the fixed order information, device
                // class, address; the stored order list is not consulted here. With no group
                // checked the list stays empty and is still converted and passed to setParam.
                List<byte[]> datas = new ArrayList<>();
                // The body runs exactly once.
                do {
                    if (bluetooth.bSetBluetoothInformation) {
                        datas.add(bluetooth.GetBluetoothInformationSettingData());
                    }
                    if (bluetooth.bSetBluetoothDeviceClass) {
                        datas.add(bluetooth.GetBluetoothDeviceClassSettingData());
                    }
                    if (bluetooth.bSetBluetoothAddress) {
                        datas.add(bluetooth.GetBluetoothAddressSettingData());
                    }
                } while (false);
                ParamSettingUtils.setParam(context, DSByteArrayListIO.ByteArrayListToByteArray(datas));
            }
        });
        findViewById(R.id.btnReadParam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler does not reload the views afterwards.
                ParamSettingUtils.readParam(v.getContext());
            }
        });

        checkBoxBluetoothInformation = findViewById(R.id.checkBoxBluetoothInformation);
        linearLayoutBluetoothInformation = findViewById(R.id.linearLayoutBluetoothInformation);
        editTextBluetoothName = findViewById(R.id.editTextBluetoothName);
        editTextBluetoothPassword = findViewById(R.id.editTextBluetoothPassword);

        checkBoxBluetoothDeviceClass = findViewById(R.id.checkBoxBluetoothDeviceClass);
        linearLayoutBluetoothDeviceClass = findViewById(R.id.linearLayoutBluetoothDeviceClass);
        editTextBluetoothDeviceClassB0 = findViewById(R.id.editTextBluetoothDeviceClassB0);
        editTextBluetoothDeviceClassB1 = findViewById(R.id.editTextBluetoothDeviceClassB1);
        editTextBluetoothDeviceClassB2 = findViewById(R.id.editTextBluetoothDeviceClassB2);

        checkBoxBluetoothAddress = findViewById(R.id.checkBoxBluetoothAddress);
        linearLayoutBluetoothAddress = findViewById(R.id.linearLayoutBluetoothAddress);
        editTextBluetoothAddressB0 = findViewById(R.id.editTextBluetoothAddressB0);
        editTextBluetoothAddressB1 = findViewById(R.id.editTextBluetoothAddressB1);
        editTextBluetoothAddressB2 = findViewById(R.id.editTextBluetoothAddressB2);
        editTextBluetoothAddressB3 = findViewById(R.id.editTextBluetoothAddressB3);
        editTextBluetoothAddressB4 = findViewById(R.id.editTextBluetoothAddressB4);
        editTextBluetoothAddressB5 = findViewById(R.id.editTextBluetoothAddressB5);
        checkBoxBluetoothAddressAutoIncreaseAfterSetting = findViewById(R.id.checkBoxBluetoothAddressAutoIncreaseAfterSetting);
        checkBoxBluetoothAddressAutoIncreaseAfterSetting.setVisibility(View.GONE);

        // Runs before the checkbox listeners are attached, so its setChecked calls do not rewrite
        // the order list or call saveSettings. If a listener fired here, saveSettings would read
        // edit texts that loadSettings has not filled yet, such as an empty name, and store them.
        loadSettings();

        checkBoxBluetoothInformation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                linearLayoutBluetoothInformation.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                ParamConfig cfg = new ParamConfig();
                ParamPreferencesSettings.loadParamConfigOrder(buttonView.getContext(), cfg);
                // Removing before the conditional add means a re-check does not append a second
                // copy. For example, with order [class, info], checking this group gives [class,
                // info, information name]; unchecking drops the name again.
                cfg.order.remove(ParamConfig.Param_Bluetooth.Title_Param_Bluetooth_SetBluetoothInformation_FullName);
                if (isChecked) {
                    cfg.order.add(ParamConfig.Param_Bluetooth.Title_Param_Bluetooth_SetBluetoothInformation_FullName);
                }
                ParamPreferencesSettings.saveParamConfigOrder(buttonView.getContext(), cfg);
                // The parse result is ignored, so the new checked state is stored even when a byte
                // field is invalid.
                saveSettings();
            }
        });

        checkBoxBluetoothDeviceClass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                linearLayoutBluetoothDeviceClass.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                ParamConfig cfg = new ParamConfig();
                ParamPreferencesSettings.loadParamConfigOrder(buttonView.getContext(), cfg);
                // Same order-list update as the information group, under the device class full
                // name.
                cfg.order.remove(ParamConfig.Param_Bluetooth.Title_Param_Bluetooth_SetBluetoothDeviceClass_FullName);
                if (isChecked) {
                    cfg.order.add(ParamConfig.Param_Bluetooth.Title_Param_Bluetooth_SetBluetoothDeviceClass_FullName);
                }
                ParamPreferencesSettings.saveParamConfigOrder(buttonView.getContext(), cfg);
                saveSettings();
            }
        });

        checkBoxBluetoothAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                linearLayoutBluetoothAddress.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                ParamConfig cfg = new ParamConfig();
                ParamPreferencesSettings.loadParamConfigOrder(buttonView.getContext(), cfg);
                // Same order-list update, under the address full name.
                cfg.order.remove(ParamConfig.Param_Bluetooth.Title_Param_Bluetooth_SetBluetoothAddress_FullName);
                if (isChecked) {
                    cfg.order.add(ParamConfig.Param_Bluetooth.Title_Param_Bluetooth_SetBluetoothAddress_FullName);
                }
                ParamPreferencesSettings.saveParamConfigOrder(buttonView.getContext(), cfg);
                saveSettings();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ParamSettingUtils.removeTextViewInfo(tvInfo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores what was typed even if set was never pressed; the return value is dropped, so an
        // unparsable byte gives no message here.
        saveSettings();
    }

    /**
     * Mirror of saveSettings: byte fields are shown as at least two uppercase hex digits, so the
     * base-16 parse in saveSettings reads them back as the same number.
     */
    private void loadSettings() {
        ParamConfig cfg = new ParamConfig();
        ParamPreferencesSettings.loadParamConfigBluetooth(this, cfg);
        ParamConfig.Param_Bluetooth bluetooth = cfg.bluetooth;

        checkBoxBluetoothInformation.setChecked(bluetooth.bSetBluetoothInformation);
        linearLayoutBluetoothInformation.setVisibility(bluetooth.bSetBluetoothInformation ? View.VISIBLE : View.GONE);
        editTextBluetoothName.setText(bluetooth.BluetoothName);
        editTextBluetoothPassword.setText(bluetooth.BluetoothPassword);

        checkBoxBluetoothDeviceClass.setChecked(bluetooth.bSetBluetoothDeviceClass);
        linearLayoutBluetoothDeviceClass.setVisibility(bluetooth.bSetBluetoothDeviceClass ? View.VISIBLE : View.GONE);
        // For example, 10 is shown as "0A" and 165 as "A5".
        editTextBluetoothDeviceClassB0.setText(String.format("%02X", bluetooth.BluetoothDeviceClassB0));
        editTextBluetoothDeviceClassB1.setText(String.format("%02X", bluetooth.BluetoothDeviceClassB1));
        editTextBluetoothDeviceClassB2.setText(String.format("%02X", bluetooth.BluetoothDeviceClassB2));

        checkBoxBluetoothAddress.setChecked(bluetooth.bSetBluetoothAddress);
        linearLayoutBluetoothAddress.setVisibility(bluetooth.bSetBluetoothAddress ? View.VISIBLE : View.GONE);
        editTextBluetoothAddressB0.setText(String.format("%02X", bluetooth.BluetoothAddressB0));
        editTextBluetoothAddressB1.setText(String.format("%02X", bluetooth.BluetoothAddressB1));
        editTextBluetoothAddressB2.setText(String.format("%02X", bluetooth.BluetoothAddressB2));
        editTextBluetoothAddressB3.setText(String.format("%02X", bluetooth.BluetoothAddressB3));
        editTextBluetoothAddressB4.setText(String.format("%02X", bluetooth.BluetoothAddressB4));
        editTextBluetoothAddressB5.setText(String.format("%02X", bluetooth.BluetoothAddressB5));
        checkBoxBluetoothAddressAutoIncreaseAfterSetting.setChecked(bluetooth.BluetoothAddressAutoIncreaseAfterSetting);
    }

    /**
     * Returns false when a byte of a checked group does not parse.
     */
    private boolean saveSettings() {
        // Starts from the stored values. Any field not assigned below is saved with its
        // previously stored value.
        ParamConfig cfg = new ParamConfig();
        ParamPreferencesSettings.loadParamConfigBluetooth(this, cfg);
        ParamConfig.Param_Bluetooth bluetooth = cfg.bluetooth;
        boolean parsed = true;

        // Name and password are taken as typed, empty included, so this group never makes the
        // method return false.
        bluetooth.bSetBluetoothInformation = checkBoxBluetoothInformation.isChecked();
        bluetooth.BluetoothName = editTextBluetoothName.getText().toString();
        bluetooth.BluetoothPassword = editTextBluetoothPassword.getText().toString();

        bluetooth.bSetBluetoothDeviceClass = checkBoxBluetoothDeviceClass.isChecked();
        // Hex text is parsed, e.g. "A5" gives 165. An empty or non-hex field throws, and that
        // field and the later ones in this block keep their stored values. Earlier fields and the
        // other groups are still saved.
        try {
            bluetooth.BluetoothDeviceClassB0 = Integer.parseInt(editTextBluetoothDeviceClassB0.getText().toString(), 16);
            bluetooth.BluetoothDeviceClassB1 = Integer.parseInt(editTextBluetoothDeviceClassB1.getText().toString(), 16);
            bluetooth.BluetoothDeviceClassB2 = Integer.parseInt(editTextBluetoothDeviceClassB2.getText().toString(), 16);
        } catch (Throwable e) {
            e.printStackTrace();
            // A failure counts only when the group is checked: with device class unchecked and a
            // field holding "zz", parsed stays true.
            parsed &= !bluetooth.bSetBluetoothDeviceClass;
        }

        bluetooth.bSetBluetoothAddress = checkBoxBluetoothAddress.isChecked();
        try {
            bluetooth.BluetoothAddressB0 = Integer.parseInt(editTextBluetoothAddressB0.getText().toString(), 16);
            bluetooth.BluetoothAddressB1 = Integer.parseInt(editTextBluetoothAddressB1.getText().toString(), 16);
            bluetooth.BluetoothAddressB2 = Integer.parseInt(editTextBluetoothAddressB2.getText().toString(), 16);
            bluetooth.BluetoothAddressB3 = Integer.parseInt(editTextBluetoothAddressB3.getText().toString(), 16);
            bluetooth.BluetoothAddressB4 = Integer.parseInt(editTextBluetoothAddressB4.getText().toString(), 16);
            bluetooth.BluetoothAddressB5 = Integer.parseInt(editTextBluetoothAddressB5.getText().toString(), 16);
        } catch (Throwable e) {
            e.printStackTrace();
            // The &= keeps a failure already found in the device class block; with both groups
            // checked and only address B3 invalid, parsed becomes false.
            parsed &= !bluetooth.bSetBluetoothAddress;
        }
        // Outside the try, so it is saved even when an address byte fails to parse.
        bluetooth.BluetoothAddressAutoIncreaseAfterSetting = checkBoxBluetoothAddressAutoIncreaseAfterSetting.isChecked();

        // All groups are written back in one call even when parsed is false, so the caller's early
        // return only skips sending.
        ParamPreferencesSettings.saveParamConfigBluetooth(this, cfg);
        return parsed;
    }
}
