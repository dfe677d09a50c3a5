/*
 * Edits one optional setting, the voice volume, behind a checkbox that shows or hides the number
 * field. onCreate fills the views from storage and only then attaches the checkbox listener, which
 * moves the volume title in a shared order list and saves. saveSettings starts from the stored
 * voice config, copies the checkbox and the parsed volume into it, and writes it back. It runs on
 * each toggle, on pause, and before the set button passes its command bytes to
 * ParamSettingUtils.setParam.
 */
package com.bratatix.tools.printersetting.activitys.Param;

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

public class ParamVoiceActivity extends AppCompatActivity {
    private TextView tvInfo;
    private Button btnSetParam;

    private CheckBox checkBoxVoiceVolume;
    private LinearLayout linearLayoutVoiceVolume;
    private EditText editTextVoiceVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_voice_activity_layout);
        {
            tvInfo = findViewById(R.id.tvInfo);
            ParamSettingUtils.addTextViewInfo(tvInfo);
        }

        {
            btnSetParam = findViewById(R.id.btnSetParam);
            btnSetParam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing first makes the saved flag and volume match the screen at the moment
                    // set is pressed.
                    saveSettings();

                    ArrayList<byte[]> commands = new ArrayList<>();

                    ParamSettingUtils.setParam(v.getContext(), DSByteArrayListIO.ByteArrayListToByteArray(commands));
                }
            });
        }

        checkBoxVoiceVolume = findViewById(R.id.checkBoxVoiceVolume);
        linearLayoutVoiceVolume = findViewById(R.id.linearLayoutVoiceVolume);
        editTextVoiceVolume = findViewById(R.id.editTextVoiceVolume);

        // The listener is attached only after this call, so the setChecked inside loadSettings
        // does not fire it, and opening the screen neither edits the order list nor saves.
        loadSettings();

        checkBoxVoiceVolume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                linearLayoutVoiceVolume.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                ParamConfig config = new ParamConfig();
                {
                    ParamPreferencesSettings.loadParamConfigOrder(buttonView.getContext(), config);
                    // Remove-then-add keeps at most one copy of the volume title. Checking moves
                    // it to the end of the order list, and unchecking drops it.
                    config.order.remove(ParamConfig.Param_Voice.Title_Param_Voice_SetVoiceVolume_FullName);
                    if(isChecked) config.order.add(ParamConfig.Param_Voice.Title_Param_Voice_SetVoiceVolume_FullName);
                    ParamPreferencesSettings.saveParamConfigOrder(buttonView.getContext(), config);
                }

                // Saving after the order change keeps the stored flag in step with the list just
                // written.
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

        // Saving on pause keeps typed volume text when the user leaves without pressing set.
        saveSettings();
    }

    private void loadSettings() {
        ParamConfig config = new ParamConfig();
        {
            ParamPreferencesSettings.loadParamConfigVoice(this, config);
        }

        //update view depends on config.
        {
            ParamConfig.Param_Voice voice = config.voice;

            checkBoxVoiceVolume.setChecked(voice.bSetVoiceVolume);
            linearLayoutVoiceVolume.setVisibility(voice.bSetVoiceVolume ? View.VISIBLE : View.GONE);
            // The volume is shown in decimal, the same form saveSettings parses, so an unedited
            // field reads back as the same number.
            editTextVoiceVolume.setText(""+voice.VoiceVolume);
        }
    }

    private void saveSettings(){
        {
            ParamConfig config = new ParamConfig();
            // Loading the stored config first, instead of starting fresh, is what provides the
            // fallback value when parsing fails.
            ParamPreferencesSettings.loadParamConfigVoice(this, config);
            ParamConfig.Param_Voice voice = config.voice;

            {
                // The flag is set before the parse, so a toggle is still stored even when the
                // volume text is bad.
                voice.bSetVoiceVolume = checkBoxVoiceVolume.isChecked();
                try{
                    // Only decimal is accepted, and there is no range check here, so "-3" passes.
                    // Empty or non-numeric text throws, and the stored volume is saved again
                    // instead of the typed text.
                    voice.VoiceVolume = Integer.parseInt(editTextVoiceVolume.getText().toString());
                }catch (Throwable t){
                    t.printStackTrace();
                }
            }

            {
                ParamPreferencesSettings.saveParamConfigVoice(this, config);
            }
        }
    }

}
