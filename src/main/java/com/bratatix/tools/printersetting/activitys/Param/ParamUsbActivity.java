/*
 * Edits three optional USB settings, each behind a checkbox that shows or hides its input group:
 * manufacturer and device name, vendor and product IDs, and a disk URL. loadSettings fills the
 * views from storage, and saveSettings writes them back on each checkbox change, on pause and
 * before sending. Toggling a checkbox also adds or removes its title in a shared order list kept
 * by ParamPreferencesSettings. The set button saves, reloads the stored USB config and sends one
 * command block per checked setting through ParamSettingUtils.setParam. The read button calls
 * ParamSettingUtils.readParam.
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

public class ParamUsbActivity extends AppCompatActivity {
    private TextView tvInfo;
    private Button btnSetParam;

    private CheckBox checkBoxUsbName;
    private LinearLayout linearLayoutUsbName;
    private EditText editTextUsbManufactureName;
    private EditText editTextUsbDeviceName;

    private CheckBox checkBoxUsbVidPid;
    private LinearLayout linearLayoutUsbVidPid;
    private EditText editTextUsbVid;
    private EditText editTextUsbPid;

    private CheckBox checkBoxUsbDiskUrl;
    private LinearLayout linearLayoutUsbDiskUrl;
    private EditText editTextUsbDiskUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_usb_activity_layout);
        {
            tvInfo = findViewById(R.id.tvInfo);
            ParamSettingUtils.addTextViewInfo(tvInfo);
        }

        {
            btnSetParam = findViewById(R.id.btnSetParam);
            btnSetParam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // Save the view and read it back, so the commands below are built from the
                    // stored config, which now mirrors the screen. A checked VID/PID that does
                    // not parse is not sent: the screen says so instead.
                    if (!saveSettings()) {
                        tvInfo.setText(R.string.invalid_value_not_sent);
                        return;
                    }

                    ParamConfig config = new ParamConfig();
                    {
                        ParamPreferencesSettings.loadParamConfigUsb(context, config);
                    }

                    ParamConfig.Param_Usb usb = config.usb;

                    ArrayList<byte[]> commands = new ArrayList<>();
                    // Blocks are appended in a fixed order, name, then VID/PID, then disk URL, and
                    // only for checked settings. With none checked, an empty list still reaches
                    // setParam.
                    if (usb.bSetUsbName) {
                        commands.add(usb.GetUsbNameSettingData());
                    }
                    if (usb.bSetUsbVidPid) {
                        commands.add(usb.GetUsbVidPidSettingData());
                    }
                    if (usb.bSetUsbDiskUrl) {
                        commands.add(usb.GetUsbDiskUrlSettingData());
                    }
                    ParamSettingUtils.setParam(context, DSByteArrayListIO.ByteArrayListToByteArray(commands));
                }
            });
        }

        findViewById(R.id.btnReadParam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamSettingUtils.readParam(v.getContext());
            }
        });

        checkBoxUsbName = findViewById(R.id.checkBoxUsbName);
        linearLayoutUsbName = findViewById(R.id.linearLayoutUsbName);
        editTextUsbManufactureName = findViewById(R.id.editTextUsbManufactureName);
        editTextUsbDeviceName = findViewById(R.id.editTextUsbDeviceName);

        checkBoxUsbVidPid = findViewById(R.id.checkBoxUsbVidPid);
        linearLayoutUsbVidPid = findViewById(R.id.linearLayoutUsbVidPid);
        editTextUsbVid = findViewById(R.id.editTextUsbVid);
        editTextUsbPid = findViewById(R.id.editTextUsbPid);

        checkBoxUsbDiskUrl = findViewById(R.id.checkBoxUsbDiskUrl);
        linearLayoutUsbDiskUrl = findViewById(R.id.linearLayoutUsbDiskUrl);
        editTextUsbDiskUrl = findViewById(R.id.editTextUsbDiskUrl);

        // The checkbox listeners are attached only after this call, so the setChecked calls inside
        // loadSettings do not fire them, and opening the screen leaves the order list untouched.
        loadSettings();

        checkBoxUsbName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                linearLayoutUsbName.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                ParamConfig config = new ParamConfig();
                {
                    ParamPreferencesSettings.loadParamConfigOrder(buttonView.getContext(), config);
                    // Remove-then-add keeps one copy at most. Checking puts this title last, so
                    // with order [VidPid] the result is [VidPid, Name]. Unchecking removes it.
                    config.order.remove(ParamConfig.Param_Usb.Title_Param_Usb_SetUsbName_FullName);
                    if(isChecked) config.order.add(ParamConfig.Param_Usb.Title_Param_Usb_SetUsbName_FullName);
                    ParamPreferencesSettings.saveParamConfigOrder(buttonView.getContext(), config);
                }

                // Saving after each toggle keeps the stored flag in step with the order list that
                // was just written.
                saveSettings();
            }
        });

        checkBoxUsbVidPid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                linearLayoutUsbVidPid.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                ParamConfig config = new ParamConfig();
                {
                    ParamPreferencesSettings.loadParamConfigOrder(buttonView.getContext(), config);
                    // Same pattern as for the name: the VID/PID title ends up last when checked
                    // and is absent when unchecked.
                    config.order.remove(ParamConfig.Param_Usb.Title_Param_Usb_SetUsbVidPid_FullName);
                    if(isChecked) config.order.add(ParamConfig.Param_Usb.Title_Param_Usb_SetUsbVidPid_FullName);
                    ParamPreferencesSettings.saveParamConfigOrder(buttonView.getContext(), config);
                }

                saveSettings();
            }
        });

        checkBoxUsbDiskUrl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                linearLayoutUsbDiskUrl.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                ParamConfig config = new ParamConfig();
                {
                    ParamPreferencesSettings.loadParamConfigOrder(buttonView.getContext(), config);
                    // The disk URL title follows the same rule, so the order list records the
                    // sequence in which the boxes were checked.
                    config.order.remove(ParamConfig.Param_Usb.Title_Param_Usb_SetUsbDiskUrl_FullName);
                    if(isChecked) config.order.add(ParamConfig.Param_Usb.Title_Param_Usb_SetUsbDiskUrl_FullName);
                    ParamPreferencesSettings.saveParamConfigOrder(buttonView.getContext(), config);
                }

                saveSettings();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the addTextViewInfo call made in onCreate.
        ParamSettingUtils.removeTextViewInfo(tvInfo);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The return value is ignored here, so an invalid checked VID or PID is not reported on
        // pause, but the name and URL fields are still stored.
        saveSettings();
    }

    private void loadSettings() {
        ParamConfig config = new ParamConfig();
        {
            ParamPreferencesSettings.loadParamConfigUsb(this, config);
        }

        //update view depends on config.
        ParamConfig.Param_Usb usb = config.usb;
        {
            checkBoxUsbName.setChecked(usb.bSetUsbName);
            linearLayoutUsbName.setVisibility(usb.bSetUsbName ? View.VISIBLE : View.GONE);
            editTextUsbManufactureName.setText(usb.UsbManufactureName);
            editTextUsbDeviceName.setText(usb.UsbDeviceName);
        }

        {
            checkBoxUsbVidPid.setChecked(usb.bSetUsbVidPid);
            linearLayoutUsbVidPid.setVisibility(usb.bSetUsbVidPid ? View.VISIBLE : View.GONE);
            // %04X prints uppercase hex padded to four digits. For example, 6699 becomes "1A2B"
            // and 5 becomes "0005", which is the form saveSettings parses back with radix 16.
            // Values above 0xFFFF print more than four digits.
            editTextUsbVid.setText(String.format("%04X", usb.UsbVid));
            editTextUsbPid.setText(String.format("%04X", usb.UsbPid));
        }

        {
            checkBoxUsbDiskUrl.setChecked(usb.bSetUsbDiskUrl);
            linearLayoutUsbDiskUrl.setVisibility(usb.bSetUsbDiskUrl ? View.VISIBLE : View.GONE);
            editTextUsbDiskUrl.setText(usb.UsbDiskUrl);
        }
    }

    /**
     * Returns false when the VID or PID is checked and does not parse.
     */
    private boolean saveSettings(){
        {
            ParamConfig config = new ParamConfig();
            // Starting from the stored config rather than a fresh one is what supplies the
            // fallback values described at the parse below.
            ParamPreferencesSettings.loadParamConfigUsb(this, config);
            ParamConfig.Param_Usb usb = config.usb;
            boolean parsed = true;

            {
                // The name fields are saved as typed even when their checkbox is off, so the text
                // is still there when loadSettings runs again.
                usb.bSetUsbName = checkBoxUsbName.isChecked();
                usb.UsbManufactureName = editTextUsbManufactureName.getText().toString();
                usb.UsbDeviceName = editTextUsbDeviceName.getText().toString();
            }

            {
                usb.bSetUsbVidPid = checkBoxUsbVidPid.isChecked();
                try{
                    // This expects hex without a "0x" prefix, e.g. "1A2B" gives 6699. Empty or
                    // non-hex text throws, and VID and PID then keep their stored values, which
                    // are what gets saved. If only PID fails, VID is still updated.
                    usb.UsbVid = Integer.parseInt(editTextUsbVid.getText().toString(), 16);
                    usb.UsbPid = Integer.parseInt(editTextUsbPid.getText().toString(), 16);
                }catch (Throwable t){
                    t.printStackTrace();
                    // A parse failure counts only when VID/PID is checked. With the box off, text
                    // such as "ZZ" still returns true.
                    parsed = !usb.bSetUsbVidPid;
                }
            }

            {
                usb.bSetUsbDiskUrl = checkBoxUsbDiskUrl.isChecked();
                // The URL is stored exactly as typed. No format check happens here.
                usb.UsbDiskUrl = editTextUsbDiskUrl.getText().toString();
            }

            {
                // Storing happens whether or not parsing worked, so a false return still leaves
                // the name and URL fields saved.
                ParamPreferencesSettings.saveParamConfigUsb(this, config);
            }
            return parsed;
        }
    }

}
