/*
 * Shows one checkbox that chooses whether the RTC time is set, stores that choice through
 * ParamPreferencesSettings, and keeps a shared order list of selected settings in step with it.
 * onCreate binds the views, fills them from storage with loadSettings, and only then attaches the
 * checkbox listener. Each checkbox change, a tap on the set button and onPause all write the view
 * back with saveSettings, so storage follows the screen.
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

public class ParamRTCActivity extends AppCompatActivity {
    private TextView tvInfo;
    private Button btnSetParam;

    private CheckBox checkBoxRTCTime;
    private LinearLayout linearLayoutRTCTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_rtc_activity_layout);
        {
            tvInfo = findViewById(R.id.tvInfo);
            ParamSettingUtils.addTextViewInfo(tvInfo);
        }

        {
            btnSetParam = findViewById(R.id.btnSetParam);
            btnSetParam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writing the checkbox to storage first means the stored flag matches what the
                    // user sees when the parameters go out.
                    saveSettings();

                    ArrayList<byte[]> commands = new ArrayList<>();

                    ParamSettingUtils.setParam(v.getContext(), DSByteArrayListIO.ByteArrayListToByteArray(commands));
                }
            });
        }

        checkBoxRTCTime = findViewById(R.id.checkBoxRTCTime);
        linearLayoutRTCTime = findViewById(R.id.linearLayoutRTCTime);

        // The listener below is attached only after this call, so the setChecked inside
        // loadSettings does not fire it, and opening the screen neither edits the order list nor
        // saves.
        loadSettings();

        checkBoxRTCTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                linearLayoutRTCTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                ParamConfig config = new ParamConfig();
                {
                    ParamPreferencesSettings.loadParamConfigOrder(buttonView.getContext(), config);
                    // Removing before adding keeps at most one copy of this entry. With order [A,
                    // B] and this entry as C, checking gives [A, B, C], and unchecking just drops
                    // C.
                    config.order.remove(ParamConfig.Param_RTC.Title_Param_RTC_SetRTCTime_FullName);
                    if(isChecked) config.order.add(ParamConfig.Param_RTC.Title_Param_RTC_SetRTCTime_FullName);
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

        // Saving on pause keeps the stored flag current when the user leaves the screen without
        // pressing set.
        saveSettings();
    }

    private void loadSettings() {
        ParamConfig config = new ParamConfig();
        {
            ParamPreferencesSettings.loadParamConfigRTC(this, config);
        }

        //update view depends on config.

        {
            ParamConfig.Param_RTC rtc = config.rtc;

            checkBoxRTCTime.setChecked(rtc.bSetRTCTime);
            linearLayoutRTCTime.setVisibility(rtc.bSetRTCTime ? View.VISIBLE : View.GONE);
        }
    }

    private void saveSettings(){
        {
            // A fresh config is filled with only the RTC flag before it is stored.
            ParamConfig config = new ParamConfig();

            {
                config.rtc.bSetRTCTime = checkBoxRTCTime.isChecked();
            }

            {
                ParamPreferencesSettings.saveParamConfigRTC(this, config);
            }
        }
    }

}
