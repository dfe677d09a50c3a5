/*
 * Stores whether a flash UUID setting is enabled, using the same flow as the other parameter
 * screens. onCreate binds the checkbox and its panel, restores the stored state with loadSettings
 * before attaching the listener, and then keeps preferences current. It saves on pause and on each
 * toggle, and the toggle also updates the stored order entry. The set button saves and then calls
 * ParamSettingUtils.setParam.
 */
package com.bratatix.tools.printersetting.activitys.Param;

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

public class ParamFlashActivity extends AppCompatActivity {
    /**
     * Controls whether linearLayoutFlashUUID is visible and is the only value this screen
     * persists.
     */
    private CheckBox checkBoxFlashUUID;
    private LinearLayout linearLayoutFlashUUID;

    /**
     * Added to ParamSettingUtils in onCreate and removed in onDestroy; the two calls must stay
     * paired.
     */
    private TextView tvInfo;
    private Button btnSetParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_flash_activity_layout);
        tvInfo = findViewById(R.id.tvInfo);
        ParamSettingUtils.addTextViewInfo(tvInfo);

        btnSetParam = findViewById(R.id.btnSetParam);
        btnSetParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving before sending keeps preferences in step with the screen.
                saveSettings();
                List<byte[]> datas = new ArrayList<>();
                // The list is joined into one byte array before it is passed to setParam.
                ParamSettingUtils.setParam(v.getContext(), DSByteArrayListIO.ByteArrayListToByteArray(datas));
            }
        });

        checkBoxFlashUUID = findViewById(R.id.checkBoxFlashUUID);

        linearLayoutFlashUUID = findViewById(R.id.linearLayoutFlashUUID);

        // Called before the listener is attached, so restoring the checkbox does not touch the
        // order list or save again.
        loadSettings();

        checkBoxFlashUUID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                linearLayoutFlashUUID.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                ParamConfig paramConfig = new ParamConfig();
                ParamPreferencesSettings.loadParamConfigOrder(buttonView.getContext(), paramConfig);
                // The entry is removed and then appended only when checked, so enabling puts the
                // flash UUID entry after entries added earlier.
                paramConfig.order.remove(ParamConfig.Param_Flash.Title_Param_Flash_SetFlashUUID_FullName);
                if (isChecked) {
                    paramConfig.order.add(ParamConfig.Param_Flash.Title_Param_Flash_SetFlashUUID_FullName);
                }
                ParamPreferencesSettings.saveParamConfigOrder(buttonView.getContext(), paramConfig);

                // Writes the new state at once instead of waiting for onPause.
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
        // Keeps the checkbox state after leaving the screen.
        saveSettings();
    }

    /**
     * Loads the flash section and applies it to the checkbox and panel visibility directly, since
     * no listener exists yet.
     */
    private void loadSettings() {
        ParamConfig paramConfig = new ParamConfig();
        ParamPreferencesSettings.loadParamConfigFlash(this, paramConfig);
        ParamConfig.Param_Flash flash = paramConfig.flash;

        checkBoxFlashUUID.setChecked(flash.bSetFlashUUID);
        linearLayoutFlashUUID.setVisibility(flash.bSetFlashUUID ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the flash section from the checkbox alone, overwriting whatever was stored.
     */
    private void saveSettings() {
        ParamConfig paramConfig = new ParamConfig();
        ParamConfig.Param_Flash flash = paramConfig.flash;

        flash.bSetFlashUUID = checkBoxFlashUUID.isChecked();

        ParamPreferencesSettings.saveParamConfigFlash(this, paramConfig);
    }
}
