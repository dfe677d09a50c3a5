/*
 * Lets the user view and change label-printing settings on a printer and send them as raw byte
 * commands. loadSettings fills the spinners and text fields from values stored through
 * ParamPreferencesSettings. saveSettings writes them back on pause and before any send that
 * depends on them. Buttons that only toggle a feature build their bytes directly: a DSSet call
 * writes into a DSByteArrayListIO opened on a list, and the flattened list goes to
 * ParamSettingUtils.setParam. The two buttons that send stored values first save the views, then
 * reload the config and ask Param_Label for the command bytes, so what goes out matches what is
 * stored.
 */
package com.bratatix.tools.printersetting.activitys.Param;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.tools.printersetting.R;
import com.bratatix.tools.printersetting.activitys.ParamSettingUtils;
import com.lvrenyang.dsio.DSByteArrayListIO;
import com.lvrenyang.dsprint.DSSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ParamLabelActivity extends AppCompatActivity {

    /**
     * Registered with ParamSettingUtils in onCreate and unregistered in onDestroy; the
     * position-adjustment button also writes its own error text here.
     */
    private TextView tvInfo;
    /**
     * Its position, not its text, is stored as LabelCmdType, so the item order returned by
     * GetLabelCmdTypeList is part of what is stored.
     */
    private Spinner spinnerLabelCmdType;
    /**
     * Its selected text, not its position, is parsed as a float and stored as
     * LabelPositionAdjustmentDPI; loadSettings maps the number back to a position with
     * DPIValueToLabelPositionAdjustmentDPIIndex.
     */
    private Spinner spinnerLabelPositionAdjustmentDPI;
    /**
     * Holds the adjustment as decimal text, which saveSettings parses with Float.parseFloat.
     */
    private EditText editTextLabelPrintPositionAdjustment;
    private EditText editTextLabelTearPositionAdjustment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_label_activity_layout);

        tvInfo = findViewById(R.id.tvInfo);

        spinnerLabelCmdType = findViewById(R.id.spinnerLabelCmdType);
        spinnerLabelPositionAdjustmentDPI = findViewById(R.id.spinnerLabelPositionAdjustmentDPI);
        editTextLabelPrintPositionAdjustment = findViewById(R.id.editTextLabelPrintPositionAdjustment);
        editTextLabelTearPositionAdjustment = findViewById(R.id.editTextLabelTearPositionAdjustment);

        // The adapters have to be in place before loadSettings below, because setSelection picks a
        // position inside these lists.
        spinnerLabelCmdType.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, ParamConfig.Param_Label.GetLabelCmdTypeList()));
        spinnerLabelPositionAdjustmentDPI.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, ParamConfig.Param_Label.GetLabelPositionAdjustmentDPIList()));

        loadSettings();

        // Paired with removeTextViewInfo in onDestroy.
        ParamSettingUtils.addTextViewInfo(tvInfo);

        findViewById(R.id.btnReadParam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks ParamSettingUtils for a parameter read; nothing in this class updates the
                // views or the stored config from the result.
                ParamSettingUtils.readParam(v.getContext());
            }
        });

        findViewById(R.id.btnEnableLabelMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pattern shared by the fixed-command buttons: io is opened on bytes, DSSet writes
                // the command through io, and the list is then flattened into one array for
                // setParam.
                ArrayList<byte[]> bytes = new ArrayList<byte[]>();
                DSByteArrayListIO io = new DSByteArrayListIO();
                // When Open returns false the DSSet call is skipped and the list stays empty, yet
                // setParam below still runs with it.
                if (io.Open(bytes)) {
                    DSSet.Setting_Label_EnableLabelMode(io);
                    io.Close();
                }
                ParamSettingUtils.setParam(
                        v.getContext(),
                        DSByteArrayListIO.ByteArrayListToByteArray(bytes)
                );
            }
        });

        findViewById(R.id.btnDisableLabelMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<byte[]> bytes = new ArrayList<byte[]>();
                DSByteArrayListIO io = new DSByteArrayListIO();
                if (io.Open(bytes)) {
                    DSSet.Setting_Label_DisableLabelMode(io);
                    io.Close();
                }
                ParamSettingUtils.setParam(
                        v.getContext(),
                        DSByteArrayListIO.ByteArrayListToByteArray(bytes)
                );
            }
        });

        findViewById(R.id.btnSetLabelCmdType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Only LabelCmdType is sent here, and it comes from a spinner position that always
                // saves, so a false return caused by the DPI or adjustment fields does not change
                // what goes out.
                saveSettings();
                ParamConfig config = new ParamConfig();
                // Reads back what saveSettings just stored instead of the views, so the bytes come
                // from the same config a later loadSettings would show.
                ParamPreferencesSettings.loadParamConfigLabel(context,config);
                ParamConfig.Param_Label param_label = config.label;
                List<byte[]> bytes = new ArrayList<byte[]>();
                // Exactly one block is sent: the command type setting built by Param_Label from
                // the stored LabelCmdType.
                bytes.add(param_label.GetLabelCmdTypeSettingData());
                ParamSettingUtils.setParam(
                        context,
                        DSByteArrayListIO.ByteArrayListToByteArray(bytes)
                );
            }
        });

        findViewById(R.id.btnSetLabelPositionAdjustment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Same save-then-reload order as the command type button. Both adjustments and the
                // DPI go out in one block, and not at all when one does not parse: the screen says
                // so instead.
                if (!saveSettings()) {
                    tvInfo.setText(R.string.invalid_value_not_sent);
                    return;
                }
                ParamConfig config = new ParamConfig();
                ParamPreferencesSettings.loadParamConfigLabel(context,config);
                ParamConfig.Param_Label param_label = config.label;
                List<byte[]> bytes = new ArrayList<byte[]>();
                // One block built by Param_Label from the stored DPI and both adjustments
                // together.
                bytes.add(param_label.GetLabelPositionAdjustmentSettingData());
                ParamSettingUtils.setParam(
                        context,
                        DSByteArrayListIO.ByteArrayListToByteArray(bytes)
                );
            }
        });

        // The two sensor study buttons differ only in which DSSet call fills the list.
        findViewById(R.id.btnStudyLabelSensor_Reflect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<byte[]> bytes = new ArrayList<byte[]>();
                DSByteArrayListIO io = new DSByteArrayListIO();
                if (io.Open(bytes)) {
                    DSSet.Setting_Label_StudyLabelSensor_6CFE(io);
                    io.Close();
                }
                ParamSettingUtils.setParam(
                        v.getContext(),
                        DSByteArrayListIO.ByteArrayListToByteArray(bytes)
                );
            }
        });

        findViewById(R.id.btnStudyLabelSensor_Through).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<byte[]> bytes = new ArrayList<byte[]>();
                DSByteArrayListIO io = new DSByteArrayListIO();
                if (io.Open(bytes)) {
                    DSSet.Setting_Label_StudyLabelSensor_6C00(io);
                    io.Close();
                }
                ParamSettingUtils.setParam(
                        v.getContext(),
                        DSByteArrayListIO.ByteArrayListToByteArray(bytes)
                );
            }
        });

        // The enable and disable pairs from here on each send one fixed DSSet command and store
        // nothing, so the views and preferences never show these settings.
        findViewById(R.id.btnEnableLabelPaperTakeOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<byte[]> bytes = new ArrayList<byte[]>();
                DSByteArrayListIO io = new DSByteArrayListIO();
                if (io.Open(bytes)) {
                    DSSet.Setting_Label_EnableLabelPaperTakeOutFunction(io);
                    io.Close();
                }
                ParamSettingUtils.setParam(
                        v.getContext(),
                        DSByteArrayListIO.ByteArrayListToByteArray(bytes)
                );
            }
        });

        findViewById(R.id.btnDisableLabelPaperTakeOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<byte[]> bytes = new ArrayList<byte[]>();
                DSByteArrayListIO io = new DSByteArrayListIO();
                if (io.Open(bytes)) {
                    DSSet.Setting_Label_DisableLabelPaperTakeOutFunction(io);
                    io.Close();
                }
                ParamSettingUtils.setParam(
                        v.getContext(),
                        DSByteArrayListIO.ByteArrayListToByteArray(bytes)
                );
            }
        });

        findViewById(R.id.btnEnableLabelFeedBackWhenPowerOn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<byte[]> bytes = new ArrayList<byte[]>();
                DSByteArrayListIO io = new DSByteArrayListIO();
                if (io.Open(bytes)) {
                    DSSet.Setting_Label_EnableLabelFeedBackWhenPowerOnFunction(io);
                    io.Close();
                }
                ParamSettingUtils.setParam(
                        v.getContext(),
                        DSByteArrayListIO.ByteArrayListToByteArray(bytes)
                );
            }
        });

        findViewById(R.id.btnDisableLabelFeedBackWhenPowerOn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<byte[]> bytes = new ArrayList<byte[]>();
                DSByteArrayListIO io = new DSByteArrayListIO();
                if (io.Open(bytes)) {
                    DSSet.Setting_Label_DisableLabelFeedBackWhenPowerOnFunction(io);
                    io.Close();
                }
                ParamSettingUtils.setParam(
                        v.getContext(),
                        DSByteArrayListIO.ByteArrayListToByteArray(bytes)
                );
            }
        });

        findViewById(R.id.btnEnableLabelStudyWhenCoverClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<byte[]> bytes = new ArrayList<byte[]>();
                DSByteArrayListIO io = new DSByteArrayListIO();
                if (io.Open(bytes)) {
                    DSSet.Setting_Label_EnableLabelStudyWhenCoverCloseFunction(io);
                    io.Close();
                }
                ParamSettingUtils.setParam(
                        v.getContext(),
                        DSByteArrayListIO.ByteArrayListToByteArray(bytes)
                );
            }
        });

        findViewById(R.id.btnDisableLabelStudyWhenCoverClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<byte[]> bytes = new ArrayList<byte[]>();
                DSByteArrayListIO io = new DSByteArrayListIO();
                if (io.Open(bytes)) {
                    DSSet.Setting_Label_DisableLabelStudyWhenCoverCloseFunction(io);
                    io.Close();
                }
                ParamSettingUtils.setParam(
                        v.getContext(),
                        DSByteArrayListIO.ByteArrayListToByteArray(bytes)
                );
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration from onCreate so ParamSettingUtils no longer holds this
        // activity's view.
        ParamSettingUtils.removeTextViewInfo(tvInfo);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stores the views whenever the screen leaves the foreground; a field that fails to parse
        // keeps its stored value and no message is shown.
        saveSettings();
    }

    /**
     * Reads the same four views that saveSettings writes, in the same units.
     */
    private void loadSettings(){
        ParamConfig config = new ParamConfig();
        ParamPreferencesSettings.loadParamConfigLabel(this,config);

        ParamConfig.Param_Label param_label = config.label;
        // The stored number is used directly as a spinner position, so it must lie within the
        // command type list.
        spinnerLabelCmdType.setSelection(param_label.LabelCmdType);
        // The DPI is stored as a number and turned back into a list position here.
        spinnerLabelPositionAdjustmentDPI.setSelection(
                ParamConfig.Param_Label.DPIValueToLabelPositionAdjustmentDPIIndex(param_label.LabelPositionAdjustmentDPI)
        );
        // Written with a point whatever the locale, since saveSettings parses with Float.parseFloat.
        editTextLabelPrintPositionAdjustment.setText(String.format(
                Locale.US,
                "%.2f",
                param_label.LabelPrintPositionAdjustment
        ));
        editTextLabelTearPositionAdjustment.setText(String.format(
                Locale.US,
                "%.2f",
                param_label.LabelTearPositionAdjustment
        ));
    }

    /**
     * Starts from the stored ParamConfig. Any field that fails to parse keeps its stored value,
     * and that value is what gets saved. Returns false when the DPI or an adjustment fails.
     */
    private boolean saveSettings(){
        ParamConfig config = new ParamConfig();
        ParamPreferencesSettings.loadParamConfigLabel(this,config);
        ParamConfig.Param_Label param_label = config.label;
        // Turns false on any parse failure, but the remaining fields are still tried and the
        // config is still saved.
        boolean parsed = true;

        // Stored as is; getSelectedItemPosition gives -1 when nothing is selected.
        param_label.LabelCmdType = spinnerLabelCmdType.getSelectedItemPosition();
        try {
            // The item text is parsed, so an item whose text is "300" stores 300.0f; with nothing
            // selected getSelectedItem returns null, and catching Throwable covers that
            // NullPointerException as well as NumberFormatException.
            param_label.LabelPositionAdjustmentDPI = Float.parseFloat(spinnerLabelPositionAdjustmentDPI.getSelectedItem().toString());
        } catch (Throwable e) {
            e.printStackTrace();
            parsed = false;
        }
        try {
            // Each field has its own try, so an empty print field still lets the tear
            // adjustment be read.
            param_label.LabelPrintPositionAdjustment = Float.parseFloat(editTextLabelPrintPositionAdjustment.getText().toString());
        } catch (Throwable e) {
            e.printStackTrace();
            parsed = false;
        }
        try {
            // Text such as "1,50" fails here because parseFloat only accepts a point, and the
            // field then keeps its stored value.
            param_label.LabelTearPositionAdjustment = Float.parseFloat(editTextLabelTearPositionAdjustment.getText().toString());
        } catch (Throwable e) {
            e.printStackTrace();
            parsed = false;
        }

        // Saved before returning, so callers that reload the config right after see these values.
        ParamPreferencesSettings.saveParamConfigLabel(this,config);
        return parsed;
    }
}
