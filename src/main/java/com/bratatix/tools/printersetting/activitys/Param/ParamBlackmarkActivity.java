/*
 * Lets the user switch a printer's black-mark mode on or off, set the black-mark paper height and
 * the distance from the mark's bottom to the paper head, and send a test print. Each button builds
 * a command buffer and passes the bytes to ParamSettingUtils.setParam. Setting buttons build it
 * through DSSet into a new DSByteArrayListIO, and the test print builds it from literal byte
 * arrays. The read button goes to ParamSettingUtils.readParam. Millimetre inputs are turned into
 * printer dots using the DPI chosen in the spinner. The spinner and text fields are restored from
 * preferences in onCreate and written back in onDestroy.
 */
package com.bratatix.tools.printersetting.activitys.Param;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.tools.printersetting.R;
import com.bratatix.tools.printersetting.activitys.ParamSettingUtils;
import com.bratatix.tools.printersetting.common.PreferencesSettings;
import com.lvrenyang.dsio.DSByteArrayListIO;
import com.lvrenyang.dsprint.DSSet;

public class ParamBlackmarkActivity extends AppCompatActivity {
    private TextView tvInfo;
    private Button buttonEnableBlackmarkMode;
    private Button buttonDisableBlackmarkMode;
    /**
     * Its items are parsed as integers when sending and saving; loadSettings treats index 0 as 203
     * and index 1 as 300.
     */
    private Spinner spinnerDPI;
    private EditText editTextPaperHeight;
    private Button buttonSetPaperHeight;
    private EditText editTextBlackmarkBottomToPaperHeadDistance;
    private Button buttonSetBlackmarkBottomToPaperHeadDistance;
    private EditText editTextTestContent;
    private Button buttonTestPrintWithoutHeadPositioning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_blackmark_activity_layout);
        tvInfo = findViewById(R.id.tvInfo);
        // Registered here and removed in onDestroy, so the two calls stay paired over the
        // activity's lifetime.
        ParamSettingUtils.addTextViewInfo(tvInfo);

        buttonEnableBlackmarkMode = findViewById(R.id.buttonEnableBlackmarkMode);
        buttonDisableBlackmarkMode = findViewById(R.id.buttonDisableBlackmarkMode);

        spinnerDPI = findViewById(R.id.spinnerDPI);
        editTextPaperHeight = findViewById(R.id.editTextPaperHeight);
        buttonSetPaperHeight = findViewById(R.id.buttonSetPaperHeight);
        editTextBlackmarkBottomToPaperHeadDistance = findViewById(R.id.editTextBlackmarkBottomToPaperHeadDistance);
        buttonSetBlackmarkBottomToPaperHeadDistance = findViewById(R.id.buttonSetBlackmarkBottomToPaperHeadDistance);

        editTextTestContent = findViewById(R.id.editTextTestContent);
        buttonTestPrintWithoutHeadPositioning = findViewById(R.id.buttonTestPrintWithoutHeadPositioning);

        // Runs only after every view above is looked up, because it writes into the spinner and
        // the text fields.
        loadSettings();


        findViewById(R.id.btnReadParam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ParamSettingUtils.readParam(view.getContext());

            }
        });

        buttonEnableBlackmarkMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds its own buffer, which holds just the command written into it
                // here.
                DSByteArrayListIO io = new DSByteArrayListIO();
                DSSet.Setting_BlackMarker_EnableBlackMarkerMode(io);
                ParamSettingUtils.setParam(view.getContext(), io.GetWriteBufferByteArray());
            }
        });

        buttonDisableBlackmarkMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DSByteArrayListIO io = new DSByteArrayListIO();
                DSSet.Setting_BlackMarker_DisableBlackMarkerMode(io);
                ParamSettingUtils.setParam(view.getContext(), io.GetWriteBufferByteArray());
            }
        });

        buttonSetPaperHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A parse failure here or in the millimetre value below is caught at the end
                    // of the handler and only printed, so no command is sent.
                    int DPI = Integer.parseInt(spinnerDPI.getSelectedItem().toString());
                    // There are 25.4 mm per inch, so 203 DPI gives about 7.992 dots per mm; the
                    // division is floating-point because 25.4 is a double.
                    double dotsPerMM = DPI/25.4;
                    // Rounded to the nearest whole dot: the default 100 mm at 203 DPI is 799.2,
                    // sent as 799, and at 300 DPI it is 1181.1, sent as 1181.
                    int paperHeightDots = (int) Math.round(Double.parseDouble(editTextPaperHeight.getText().toString()) * dotsPerMM);
                    DSByteArrayListIO io = new DSByteArrayListIO();
                    DSSet.Setting_BlackMark_SetBlackMarkPaperHeightDots(io, paperHeightDots);
                    ParamSettingUtils.setParam(view.getContext(), io.GetWriteBufferByteArray());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        buttonSetBlackmarkBottomToPaperHeadDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int DPI = Integer.parseInt(spinnerDPI.getSelectedItem().toString());
                    double dotsPerMM = DPI/25.4;
                    // Same conversion as the paper height: the default 20 mm at 203 DPI is 159.84,
                    // rounded to 160 dots.
                    int blackmarkBottomToPaperHeadDistanceDots = (int) Math.round(Double.parseDouble(editTextBlackmarkBottomToPaperHeadDistance.getText().toString()) * dotsPerMM);
                    DSByteArrayListIO io = new DSByteArrayListIO();
                    DSSet.Setting_BlackMark_SetBlackMarkBottomToPaperHeadDistanceDots(io, blackmarkBottomToPaperHeadDistanceDots);
                    ParamSettingUtils.setParam(view.getContext(), io.GetWriteBufferByteArray());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        buttonTestPrintWithoutHeadPositioning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Converted with the platform's default charset, and the bytes go to the
                    // printer with no further conversion.
                    byte[] text = editTextTestContent.getText().toString().getBytes();
                    // The arrays are joined in this order, with the user's text between the fixed
                    // commands, and sent as one buffer.
                    byte[][] commands = new byte[][]{
                            new byte[]{0x1b, 0x40},
                            new byte[]{0x1c, 0x26},
                            new byte[]{0x1b, 0x39, 0x01},                           //开启不寻位打印
                            text,
                            new byte[]{0x0c},
                            new byte[]{0x1d, 0x56, 0x00},
                            new byte[]{0x1b, 0x40},
                    };
                    // The test print goes through setParam, the same path as the setting commands.
                    ParamSettingUtils.setParam(view.getContext(), DSByteArrayListIO.ByteArraysToByteArray(commands));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Saved before super.onDestroy while the views still hold the user's last values.
        saveSettings();
        ParamSettingUtils.removeTextViewInfo(tvInfo);
        super.onDestroy();
    }

    private void loadSettings() {
        // Each value is stored under this activity's class name; 203 is used when no DPI has been
        // saved yet.
        int DPI = PreferencesSettings.ReadInt(this, this.getClass().getName(), "", "spinnerDPI", 203);
        // A stored DPI other than 203 or 300 leaves the spinner at the selection set by the
        // layout.
        if(DPI == 203) spinnerDPI.setSelection(0);
        else if(DPI == 300) spinnerDPI.setSelection(1);
        editTextPaperHeight.setText(PreferencesSettings.ReadString(this, this.getClass().getName(), "", "editTextPaperHeight", "100"));
        editTextBlackmarkBottomToPaperHeadDistance.setText(PreferencesSettings.ReadString(this, this.getClass().getName(), "", "editTextBlackmarkBottomToPaperHeadDistance", "20"));
        // The default test text is ten lines, each one digit repeated ten times.
        editTextTestContent.setText(PreferencesSettings.ReadString(this, this.getClass().getName(), "", "editTextTestContent",
                "0000000000\n1111111111\n2222222222\n3333333333\n4444444444\n5555555555\n6666666666\n7777777777\n8888888888\n9999999999\n"));
    }

    private void saveSettings() {
        // The DPI is saved as the parsed number rather than the spinner position, which is the
        // form loadSettings compares against.
        PreferencesSettings.SaveInt(this, this.getClass().getName(), "", "spinnerDPI",  Integer.parseInt(spinnerDPI.getSelectedItem().toString()));
        PreferencesSettings.SaveString(this, this.getClass().getName(), "", "editTextPaperHeight", editTextPaperHeight.getText().toString());
        PreferencesSettings.SaveString(this, this.getClass().getName(), "", "editTextBlackmarkBottomToPaperHeadDistance", editTextBlackmarkBottomToPaperHeadDistance.getText().toString());
        PreferencesSettings.SaveString(this, this.getClass().getName(), "", "editTextTestContent", editTextTestContent.getText().toString());
    }
}
