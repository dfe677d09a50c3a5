/*
 * Lets the user pick whether a DIP-switch setting is sent to the printer, and which of sixteen
 * switch checkboxes (two banks of eight) are on, storing these choices through
 * ParamPreferencesSettings. onCreate binds the views and calls loadSettings before attaching the
 * master checkbox listener, so restoring state does not fire that listener. Every write goes
 * through saveSettings, which rebuilds a ParamConfig from the widgets: on pause, on the master
 * toggle and before sending. The set button sends the stored DIP data only when the master box is
 * on, and the toggle also keeps the DIP entry in the stored order list.
 */
package com.bratatix.tools.printersetting.activitys.Param;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.tools.printersetting.R;
import com.bratatix.tools.printersetting.activitys.ParamSettingUtils;
import com.lvrenyang.dsio.DSByteArrayListIO;

import java.util.ArrayList;
import java.util.List;

public class ParamDIPActivity extends AppCompatActivity {
    /**
     * The master box controls two things: whether linearLayoutDIPSwitch is shown and whether the
     * set button adds DIP data.
     */
    private CheckBox checkBoxDIPSwitch;
    private LinearLayout linearLayoutDIPSwitch;
    /**
     * The sixteen boxes map one to one onto dip.DIP1_1 through dip.DIP2_8. loadSettings and
     * saveSettings must both change when a switch is added or renamed.
     */
    private CheckBox checkBoxDIP1_1;
    private CheckBox checkBoxDIP1_2;
    private CheckBox checkBoxDIP1_3;
    private CheckBox checkBoxDIP1_4;
    private CheckBox checkBoxDIP1_5;
    private CheckBox checkBoxDIP1_6;
    private CheckBox checkBoxDIP1_7;
    private CheckBox checkBoxDIP1_8;
    private CheckBox checkBoxDIP2_1;
    private CheckBox checkBoxDIP2_2;
    private CheckBox checkBoxDIP2_3;
    private CheckBox checkBoxDIP2_4;
    private CheckBox checkBoxDIP2_5;
    private CheckBox checkBoxDIP2_6;
    private CheckBox checkBoxDIP2_7;
    private CheckBox checkBoxDIP2_8;

    /**
     * Registered with ParamSettingUtils in onCreate and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    private TextView tvInfo;
    private Button btnSetParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_dip_activity_layout);
        tvInfo = findViewById(R.id.tvInfo);
        ParamSettingUtils.addTextViewInfo(tvInfo);

        btnSetParam = findViewById(R.id.btnSetParam);
        btnSetParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Saving first makes the reload below read what is on screen now. Without it,
                // checkbox edits made since the last pause would not be sent.
                saveSettings();
                ParamConfig paramConfig = new ParamConfig();
                // Only the DIP section is loaded into the fresh ParamConfig.
                ParamPreferencesSettings.loadParamConfigDIP(context, paramConfig);
                ParamConfig.Param_DIP dip = paramConfig.dip;
                List<byte[]> datas = new ArrayList<>();
                // With the master box off, no entry is added and setParam receives the result of
                // joining an empty list.
                if (dip.bSetDIPSwitch) {
                    datas.add(dip.GetDIPSwitchSettingData());
                }
                // The per-setting byte arrays are joined in list order into one array for a single
                // setParam call.
                ParamSettingUtils.setParam(context, DSByteArrayListIO.ByteArrayListToByteArray(datas));
            }
        });
        findViewById(R.id.btnReadParam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamSettingUtils.readParam(v.getContext());
            }
        });

        checkBoxDIPSwitch = findViewById(R.id.checkBoxDIPSwitch);

        linearLayoutDIPSwitch = findViewById(R.id.linearLayoutDIPSwitch);

        checkBoxDIP1_1 = findViewById(R.id.checkBoxDIP1_1);
        checkBoxDIP1_2 = findViewById(R.id.checkBoxDIP1_2);
        checkBoxDIP1_3 = findViewById(R.id.checkBoxDIP1_3);
        checkBoxDIP1_4 = findViewById(R.id.checkBoxDIP1_4);
        checkBoxDIP1_5 = findViewById(R.id.checkBoxDIP1_5);
        checkBoxDIP1_6 = findViewById(R.id.checkBoxDIP1_6);
        checkBoxDIP1_7 = findViewById(R.id.checkBoxDIP1_7);
        checkBoxDIP1_8 = findViewById(R.id.checkBoxDIP1_8);
        checkBoxDIP2_1 = findViewById(R.id.checkBoxDIP2_1);
        checkBoxDIP2_2 = findViewById(R.id.checkBoxDIP2_2);
        checkBoxDIP2_3 = findViewById(R.id.checkBoxDIP2_3);
        checkBoxDIP2_4 = findViewById(R.id.checkBoxDIP2_4);
        checkBoxDIP2_5 = findViewById(R.id.checkBoxDIP2_5);
        checkBoxDIP2_6 = findViewById(R.id.checkBoxDIP2_6);
        checkBoxDIP2_7 = findViewById(R.id.checkBoxDIP2_7);
        checkBoxDIP2_8 = findViewById(R.id.checkBoxDIP2_8);

        // Runs before the listener below is attached, so these setChecked calls neither rewrite
        // the order list nor save again.
        loadSettings();

        checkBoxDIPSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                linearLayoutDIPSwitch.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                ParamConfig paramConfig = new ParamConfig();
                // The entry is first dropped from the stored order. It is then appended at the end
                // only when checked, so enabling places DIP after settings enabled earlier.
                ParamPreferencesSettings.loadParamConfigOrder(buttonView.getContext(), paramConfig);
                paramConfig.order.remove(ParamConfig.Param_DIP.Title_Param_DIP_SetDIPSwitch_FullName);
                if (isChecked) {
                    paramConfig.order.add(ParamConfig.Param_DIP.Title_Param_DIP_SetDIPSwitch_FullName);
                }
                ParamPreferencesSettings.saveParamConfigOrder(buttonView.getContext(), paramConfig);

                // Persists the new master state right away rather than waiting for onPause.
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
        // Keeps checkbox edits when the user leaves the screen; loadSettings in onCreate reads
        // them back.
        saveSettings();
    }

    /**
     * Reads the stored DIP section into a fresh ParamConfig and copies each flag to its widget.
     * The panel's visibility is set here directly because the master listener is not yet attached.
     */
    private void loadSettings() {
        ParamConfig paramConfig = new ParamConfig();
        ParamPreferencesSettings.loadParamConfigDIP(this, paramConfig);
        ParamConfig.Param_DIP dip = paramConfig.dip;

        checkBoxDIPSwitch.setChecked(dip.bSetDIPSwitch);
        linearLayoutDIPSwitch.setVisibility(dip.bSetDIPSwitch ? View.VISIBLE : View.GONE);
        checkBoxDIP1_1.setChecked(dip.DIP1_1);
        checkBoxDIP1_2.setChecked(dip.DIP1_2);
        checkBoxDIP1_3.setChecked(dip.DIP1_3);
        checkBoxDIP1_4.setChecked(dip.DIP1_4);
        checkBoxDIP1_5.setChecked(dip.DIP1_5);
        checkBoxDIP1_6.setChecked(dip.DIP1_6);
        checkBoxDIP1_7.setChecked(dip.DIP1_7);
        checkBoxDIP1_8.setChecked(dip.DIP1_8);
        checkBoxDIP2_1.setChecked(dip.DIP2_1);
        checkBoxDIP2_2.setChecked(dip.DIP2_2);
        checkBoxDIP2_3.setChecked(dip.DIP2_3);
        checkBoxDIP2_4.setChecked(dip.DIP2_4);
        checkBoxDIP2_5.setChecked(dip.DIP2_5);
        checkBoxDIP2_6.setChecked(dip.DIP2_6);
        checkBoxDIP2_7.setChecked(dip.DIP2_7);
        checkBoxDIP2_8.setChecked(dip.DIP2_8);
    }

    /**
     * Builds the DIP section only from the current widget states and never merges with stored
     * values, so every DIP field is overwritten on each save. It needs the views bound in
     * onCreate.
     */
    private void saveSettings() {
        ParamConfig paramConfig = new ParamConfig();
        ParamConfig.Param_DIP dip = paramConfig.dip;

        dip.bSetDIPSwitch = checkBoxDIPSwitch.isChecked();
        dip.DIP1_1 = checkBoxDIP1_1.isChecked();
        dip.DIP1_2 = checkBoxDIP1_2.isChecked();
        dip.DIP1_3 = checkBoxDIP1_3.isChecked();
        dip.DIP1_4 = checkBoxDIP1_4.isChecked();
        dip.DIP1_5 = checkBoxDIP1_5.isChecked();
        dip.DIP1_6 = checkBoxDIP1_6.isChecked();
        dip.DIP1_7 = checkBoxDIP1_7.isChecked();
        dip.DIP1_8 = checkBoxDIP1_8.isChecked();
        dip.DIP2_1 = checkBoxDIP2_1.isChecked();
        dip.DIP2_2 = checkBoxDIP2_2.isChecked();
        dip.DIP2_3 = checkBoxDIP2_3.isChecked();
        dip.DIP2_4 = checkBoxDIP2_4.isChecked();
        dip.DIP2_5 = checkBoxDIP2_5.isChecked();
        dip.DIP2_6 = checkBoxDIP2_6.isChecked();
        dip.DIP2_7 = checkBoxDIP2_7.isChecked();
        dip.DIP2_8 = checkBoxDIP2_8.isChecked();

        ParamPreferencesSettings.saveParamConfigDIP(this, paramConfig);
    }
}
