/*
 * Edits the WiFi connection details sent to the device: network name, a security choice of none,
 * WPA or WEP, and the auth type, encryption method and password for each. onCreate fills the three
 * spinners from the lists in ParamConfig.Param_WiFi and only then calls loadSettings, which
 * restores text, radio states and spinner positions from storage. saveSettings copies every view
 * into a fresh config and stores it on pause and before each send. Set saves, reloads the stored
 * WiFi config and sends one WiFi information block. Read calls ParamSettingUtils.readParam.
 */
package com.bratatix.tools.printersetting.activitys.Param;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.tools.printersetting.R;
import com.bratatix.tools.printersetting.activitys.ParamSettingUtils;
import com.lvrenyang.dsio.DSByteArrayListIO;

import java.util.ArrayList;

public class ParamWiFiActivity extends AppCompatActivity {
    private TextView tvInfo;
    private Button btnSetParam;
    private LinearLayout linearLayoutWiFiInformation;
    private EditText editTextWiFiNetworkName;
    private RadioButton radioButtonWiFiSecureNONE;
    private RadioButton radioButtonWiFiSecureWPA;
    private RadioButton radioButtonWiFiSecureWEP;
    private Spinner spinnerWPAAuthType;
    private Spinner spinnerWPAEncryptMethod;
    private EditText editTextWPAPassword;
    private Spinner spinnerWEPAuthType;
    private EditText editTextWEPPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_wifi_activity_layout);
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
                    // The send is built from what was just stored, so edits made since the last
                    // pause are included.
                    saveSettings();

                    ParamConfig config = new ParamConfig();
                    {
                        ParamPreferencesSettings.loadParamConfigWiFi(context, config);
                    }

                    ParamConfig.Param_WiFi wifi = config.wifi;

                    ArrayList<byte[]> commands = new ArrayList<>();
                    // No checkbox gates this block. It is added on every press, whichever security
                    // option is chosen.
                    commands.add(wifi.GetWiFiInformationSettingData());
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

        linearLayoutWiFiInformation = findViewById(R.id.linearLayoutWiFiInformation);
        editTextWiFiNetworkName = findViewById(R.id.editTextWiFiNetworkName);
        radioButtonWiFiSecureNONE = findViewById(R.id.radioButtonWiFiSecureNONE);
        radioButtonWiFiSecureWPA = findViewById(R.id.radioButtonWiFiSecureWPA);
        radioButtonWiFiSecureWEP = findViewById(R.id.radioButtonWiFiSecureWEP);
        spinnerWPAAuthType = findViewById(R.id.spinnerWPAAuthType);
        spinnerWPAEncryptMethod = findViewById(R.id.spinnerWPAEncryptMethod);
        editTextWPAPassword = findViewById(R.id.editTextWPAPassword);
        spinnerWEPAuthType = findViewById(R.id.spinnerWEPAuthType);
        editTextWEPPassword = findViewById(R.id.editTextWEPPassword);

        {
            // The stored WPA auth type is a position in this list, so the list's order decides
            // what a saved number refers to.
            spinnerWPAAuthType.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, ParamConfig.Param_WiFi.GetWPAAuthTypeList()));
        }

        {
            spinnerWPAEncryptMethod.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, ParamConfig.Param_WiFi.GetWPAEncryptMethodList()));
        }

        {
            spinnerWEPAuthType.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, ParamConfig.Param_WiFi.GetWEPAuthTypeList()));
        }

        // This runs after the adapters are set, so the stored spinner positions select items that
        // already exist.
        loadSettings();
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

        // Saving on pause keeps typed WiFi details when the user leaves without pressing set.
        saveSettings();
    }

    private void loadSettings() {
        ParamConfig config = new ParamConfig();
        {
            ParamPreferencesSettings.loadParamConfigWiFi(this, config);
        }

        //update view depends on config.
        ParamConfig.Param_WiFi wifi = config.wifi;
        {
            editTextWiFiNetworkName.setText(wifi.WiFiNetworkName);
            // Each security option is restored from its own stored boolean.
            radioButtonWiFiSecureNONE.setChecked(wifi.Security_NONE_Checked);
            radioButtonWiFiSecureWPA.setChecked(wifi.Security_WPA_Checked);
            radioButtonWiFiSecureWEP.setChecked(wifi.Security_WEP_Checked);

            // The stored value is a list position. For example, 0 selects the first item of
            // GetWPAAuthTypeList.
            spinnerWPAAuthType.setSelection(wifi.WPA_AuthType);
            spinnerWPAEncryptMethod.setSelection(wifi.WPA_EncryptMethod);
            editTextWPAPassword.setText(wifi.WPA_Password);

            spinnerWEPAuthType.setSelection(wifi.WEP_AuthType);
            editTextWEPPassword.setText(wifi.WEP_Password);
        }
    }

    private void saveSettings(){
        {
            // A fresh config is enough here because every WiFi field that loadSettings reads is
            // set from a view below.
            ParamConfig config = new ParamConfig();
            ParamConfig.Param_WiFi wifi = config.wifi;

            {
                wifi.WiFiNetworkName = editTextWiFiNetworkName.getText().toString();
                wifi.Security_NONE_Checked = radioButtonWiFiSecureNONE.isChecked();
                wifi.Security_WPA_Checked = radioButtonWiFiSecureWPA.isChecked();
                wifi.Security_WEP_Checked = radioButtonWiFiSecureWEP.isChecked();

                // getSelectedItemPosition gives the index that loadSettings later passes back to
                // setSelection.
                wifi.WPA_AuthType =  spinnerWPAAuthType.getSelectedItemPosition();
                wifi.WPA_EncryptMethod = spinnerWPAEncryptMethod.getSelectedItemPosition();
                // Both passwords are stored whichever security option is selected, so switching
                // options keeps the other option's text.
                wifi.WPA_Password = editTextWPAPassword.getText().toString();

                wifi.WEP_AuthType = spinnerWEPAuthType.getSelectedItemPosition();
                wifi.WEP_Password = editTextWEPPassword.getText().toString();
            }

            {
                ParamPreferencesSettings.saveParamConfigWiFi(this, config);
            }
        }
    }

}
