/*
 * Lets the user write a printer's model and serial number, or its manufacturer name, and start a
 * parameter read. Each set button encodes text fields through DSSet into a new DSByteArrayListIO
 * and passes the resulting bytes to ParamSettingUtils.setParam. The read button goes to
 * ParamSettingUtils.readParam. The three fields are restored from preferences stored under the
 * class name in onCreate, defaulting to empty text, and are saved back in onDestroy.
 */
package com.bratatix.tools.printersetting.activitys.Param;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.tools.printersetting.R;
import com.bratatix.tools.printersetting.activitys.ParamSettingUtils;
import com.bratatix.tools.printersetting.common.PreferencesSettings;
import com.lvrenyang.dsio.DSByteArrayListIO;
import com.lvrenyang.dsprint.DSSet;

public class ParamSystemActivity extends AppCompatActivity {
    private TextView tvInfo;
    private EditText editTextPrinterModel;
    private EditText editTextPrinterSerial;
    private Button buttonSetPrinterModelAndSerial;
    private EditText editTextPrinterManufacturer;
    private Button buttonSetPrinterManufacturer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_system_activity_layout);
        tvInfo = findViewById(R.id.tvInfo);
        // Registered here and removed in onDestroy, keeping the two calls paired over the
        // activity's lifetime.
        ParamSettingUtils.addTextViewInfo(tvInfo);
        editTextPrinterModel = findViewById(R.id.editTextPrinterModel);
        editTextPrinterSerial = findViewById(R.id.editTextPrinterSerial);
        buttonSetPrinterModelAndSerial = findViewById(R.id.buttonSetPrinterModelAndSerial);

        editTextPrinterManufacturer = findViewById(R.id.editTextPrinterManufacturer);
        buttonSetPrinterManufacturer = findViewById(R.id.buttonSetPrinterManufacturer);

        // Called only after the three text fields are looked up, since it fills them.
        loadSettings();

        findViewById(R.id.btnReadParam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ParamSettingUtils.readParam(view.getContext());

            }
        });

        buttonSetPrinterModelAndSerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DSByteArrayListIO io = new DSByteArrayListIO();
                // Model and serial go out together in one command, so both fields are sent even if
                // only one was edited, and an empty field is sent as an empty string.
                DSSet.Setting_PTP_SetSystemInformation(io, editTextPrinterModel.getText().toString(), editTextPrinterSerial.getText().toString());
                ParamSettingUtils.setParam(view.getContext(), io.GetWriteBufferByteArray());
            }
        });

        buttonSetPrinterManufacturer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DSByteArrayListIO io = new DSByteArrayListIO();
                // The manufacturer is sent as its own command, independent of the model and serial
                // button.
                DSSet.Setting_Basic_SetPrinterManufacturer(io, editTextPrinterManufacturer.getText().toString());
                ParamSettingUtils.setParam(view.getContext(), io.GetWriteBufferByteArray());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Saved before super.onDestroy so the text fields are read while the activity still holds
        // them.
        saveSettings();
        ParamSettingUtils.removeTextViewInfo(tvInfo);
        super.onDestroy();
    }

    private void loadSettings() {
        // Empty text is the default, so a first launch shows blank fields rather than a sample
        // value.
        editTextPrinterModel.setText(PreferencesSettings.ReadString(this, this.getClass().getName(), "", "editTextPrinterModel", ""));
        editTextPrinterSerial.setText(PreferencesSettings.ReadString(this, this.getClass().getName(), "", "editTextPrinterSerial", ""));
        editTextPrinterManufacturer.setText(PreferencesSettings.ReadString(this, this.getClass().getName(), "", "editTextPrinterManufacturer", ""));
    }

    private void saveSettings() {
        PreferencesSettings.SaveString(this, this.getClass().getName(), "", "editTextPrinterModel", editTextPrinterModel.getText().toString());
        PreferencesSettings.SaveString(this, this.getClass().getName(), "", "editTextPrinterSerial", editTextPrinterSerial.getText().toString());
        PreferencesSettings.SaveString(this, this.getClass().getName(), "", "editTextPrinterManufacturer", editTextPrinterManufacturer.getText().toString());
    }
}
