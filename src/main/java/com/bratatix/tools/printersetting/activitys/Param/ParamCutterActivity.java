/*
 * Edits the printer's cutter steps: a return step, a full cut step and a half cut step, sent
 * together when their checkbox is on. loadSettings fills the views once in onCreate, and
 * saveSettings writes them back to preferences when the checkbox changes, on pause and before each
 * send. The set button then reloads the stored config and passes the cutter step data to
 * ParamSettingUtils.setParam. The checkbox also adds or removes the cutter step full name in the
 * shared stored order list.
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

public class ParamCutterActivity extends AppCompatActivity {

    private TextView tvInfo;
    private Button btnSetParam;

    private CheckBox checkBoxCutterStep;
    private LinearLayout linearLayoutCutterStep;
    private EditText editTextReturnStep;
    private EditText editTextFullCutStep;
    private EditText editTextHalfCutStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_cutter_activity_layout);
        tvInfo = findViewById(R.id.tvInfo);
        // Registered here and released in onDestroy.
        ParamSettingUtils.addTextViewInfo(tvInfo);
        btnSetParam = findViewById(R.id.btnSetParam);
        btnSetParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Save first so the values loaded next match the screen, not the previously stored
                // ones. Checked steps that do not parse are not sent: the screen says so instead.
                if (!saveSettings()) {
                    tvInfo.setText(R.string.invalid_value_not_sent);
                    return;
                }
                ParamConfig cfg = new ParamConfig();
                ParamPreferencesSettings.loadParamConfigCutter(context, cfg);
                ParamConfig.Param_Cutter cutter = cfg.cutter;
                // With the checkbox off the list stays empty, and setParam still receives it after
                // conversion.
                List<byte[]> datas = new ArrayList<>();
                do {
                    if (cutter.bSetCutterStep) {
                        datas.add(cutter.GetCutterStepSettingData());
                    }
                } while (false);
                ParamSettingUtils.setParam(context, DSByteArrayListIO.ByteArrayListToByteArray(datas));
            }
        });
        findViewById(R.id.btnReadParam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamSettingUtils.readParam(v.getContext());
            }
        });
        checkBoxCutterStep = findViewById(R.id.checkBoxCutterStep);
        linearLayoutCutterStep = findViewById(R.id.linearLayoutCutterStep);
        editTextReturnStep = findViewById(R.id.editTextReturnStep);
        editTextFullCutStep = findViewById(R.id.editTextFullCutStep);
        editTextHalfCutStep = findViewById(R.id.editTextHalfCutStep);

        // Called before the listener is attached, so setChecked here does not rewrite the order
        // list or save.
        loadSettings();

        checkBoxCutterStep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                linearLayoutCutterStep.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                ParamConfig cfg = new ParamConfig();
                ParamPreferencesSettings.loadParamConfigOrder(buttonView.getContext(), cfg);
                // Remove, then add if checked: checking puts the full name at the end of the order
                // list without a second copy, and unchecking removes it.
                cfg.order.remove(ParamConfig.Param_Cutter.Title_Param_Cutter_SetCutterStep_FullName);
                if (isChecked) {
                    cfg.order.add(ParamConfig.Param_Cutter.Title_Param_Cutter_SetCutterStep_FullName);
                }
                ParamPreferencesSettings.saveParamConfigOrder(buttonView.getContext(), cfg);
                // The parse result is ignored, so the toggle is stored even when a step field is
                // invalid.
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
        // Stores typed values on leaving the screen; a parse failure gives no message here.
        saveSettings();
    }

    private void loadSettings() {
        ParamConfig cfg = new ParamConfig();
        ParamPreferencesSettings.loadParamConfigCutter(this, cfg);
        ParamConfig.Param_Cutter cutter = cfg.cutter;
        checkBoxCutterStep.setChecked(cutter.bSetCutterStep);
        linearLayoutCutterStep.setVisibility(cutter.bSetCutterStep ? View.VISIBLE : View.GONE);
        // Steps are shown in decimal, e.g. 120 as "120", matching the base-10 parse in
        // saveSettings.
        editTextReturnStep.setText("" + cutter.ReturnStep);
        editTextFullCutStep.setText("" + cutter.FullCutStep);
        editTextHalfCutStep.setText("" + cutter.HalfCutStep);
    }

    /**
     * Returns false when the steps are checked and do not parse.
     */
    private boolean saveSettings() {
        // Starts from the stored values, so fields left unassigned are saved as they were stored.
        ParamConfig cfg = new ParamConfig();
        ParamPreferencesSettings.loadParamConfigCutter(this, cfg);
        ParamConfig.Param_Cutter cutter = cfg.cutter;
        // Taken before the try, so the checkbox state is saved even when a step fails to parse.
        cutter.bSetCutterStep = checkBoxCutterStep.isChecked();
        boolean parsed = true;
        // An empty or non-numeric field throws, and that field and the later ones keep their
        // stored values. bSetCutterStep is still saved.
        try {
            // Decimal text is parsed, e.g. "120" gives 120. A leading minus sign is accepted and
            // no range is enforced here, so "-5" is stored as -5.
            cutter.ReturnStep = Integer.parseInt(editTextReturnStep.getText().toString());
            cutter.FullCutStep = Integer.parseInt(editTextFullCutStep.getText().toString());
            cutter.HalfCutStep = Integer.parseInt(editTextHalfCutStep.getText().toString());
        } catch (Throwable e) {
            e.printStackTrace();
            // A failure counts only when the steps are checked: unchecked with an empty field
            // still returns true.
            parsed = !cutter.bSetCutterStep;
        }
        // Written back even when parsed is false, so the caller's early return only skips sending.
        ParamPreferencesSettings.saveParamConfigCutter(this, cfg);
        return parsed;
    }
}
