/*
 * Lets the user pick which network settings to send to a printer (Ethernet addressing, Wi-Fi
 * addressing, printer network name) and fill in their values. The views are filled from stored
 * Param_Network values in onCreate and written back on pause, on each checkbox change and before
 * sending. Each checkbox shows or hides its block of fields, and also adds or removes a fixed
 * setting name in a stored order list kept through ParamPreferencesSettings. The send button
 * saves, reloads the stored config and joins one command block per checked section into a single
 * array for ParamSettingUtils.setParam.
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
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.tools.printersetting.R;
import com.bratatix.tools.printersetting.activitys.ParamSettingUtils;
import com.lvrenyang.dsio.DSByteArrayListIO;

import java.util.ArrayList;
import java.util.List;

public class ParamNetworkActivity extends AppCompatActivity {
    /**
     * Registered with ParamSettingUtils as soon as it is found, and removed again in onDestroy.
     */
    private TextView tvInfo;

    /**
     * Each section pairs a checkbox that decides whether it is sent with a layout that is visible
     * only while the box is checked.
     */
    private CheckBox checkBoxEthernetNetworkInterfaceInformation;
    private LinearLayout linearLayoutEthernetNetworkInterfaceInformation;
    /**
     * saveSettings reads only the fixed-IP button of each pair, so any state with it unchecked is
     * stored as DHCP.
     */
    private RadioButton radioButtonEthernetFixedIP;
    private RadioButton radioButtonEthernetDHCP;
    private EditText editTextEthernetIPAddress;
    private EditText editTextEthernetNetmask;
    private EditText editTextEthernetGateway;
    private EditText editTextEthernetMainDNS;
    private EditText editTextEthernetSecondDNS;

    private CheckBox checkBoxWiFiNetworkInterfaceInformation;
    private LinearLayout linearLayoutWiFiNetworkInterfaceInformation;
    private RadioButton radioButtonWiFiFixedIP;
    private RadioButton radioButtonWiFiDHCP;
    private EditText editTextWiFiIPAddress;
    private EditText editTextWiFiNetmask;
    private EditText editTextWiFiGateway;
    private EditText editTextWiFiMainDNS;
    private EditText editTextWiFiSecondDNS;

    private CheckBox checkBoxPrinterNetworkName;
    private LinearLayout linearLayoutPrinterNetworkName;
    private EditText editTextPrinterNetworkName;
    /**
     * Sends every checked section in one call.
     */
    private Button btnSetParam;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_network_activity_layout);

        tvInfo = findViewById(R.id.tvInfo);
        ParamSettingUtils.addTextViewInfo(tvInfo);
        btnSetParam = findViewById(R.id.btnSetParam);

        btnSetParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Save then reload, so the bytes come from stored values that match the views.
                saveSettings();
                ParamConfig config = new ParamConfig();
                ParamPreferencesSettings.loadParamConfigNetwork(context,config);
                ParamConfig.Param_Network param_network = config.network;

                // Blocks are added in a fixed order, Ethernet then Wi-Fi then name, without
                // consulting the order list; with no box checked the list is empty and setParam
                // still runs.
                List<byte[]> bytes = new ArrayList<byte[]>();
                // E.g. Ethernet and name checked, Wi-Fi not: two blocks, Ethernet first and name
                // second, joined into one array.
                if (param_network.bSetEthernetNetworkInterfaceInformation) {
                    bytes.add(param_network.GetEthernetNetworkInterfaceInformationSettingData());
                }
                if (param_network.bSetWiFiNetworkInterfaceInformation) {
                    bytes.add(param_network.GetWiFiNetworkInterfaceInformationSettingData());
                }
                if (param_network.bSetPrinterNetworkName) {
                    bytes.add(param_network.GetPrinterNetworkNameSettingData());
                }
                ParamSettingUtils.setParam(
                        context,
                        DSByteArrayListIO.ByteArrayListToByteArray(bytes)
                );
            }
        });

        findViewById(R.id.btnReadParam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamSettingUtils.readParam(v.getContext());
            }
        });

        checkBoxEthernetNetworkInterfaceInformation = findViewById(R.id.checkBoxEthernetNetworkInterfaceInformation);
        linearLayoutEthernetNetworkInterfaceInformation = findViewById(R.id.linearLayoutEthernetNetworkInterfaceInformation);
        radioButtonEthernetFixedIP = findViewById(R.id.radioButtonEthernetFixedIP);
        radioButtonEthernetDHCP = findViewById(R.id.radioButtonEthernetDHCP);
        editTextEthernetIPAddress = findViewById(R.id.editTextEthernetIPAddress);
        editTextEthernetNetmask = findViewById(R.id.editTextEthernetNetmask);
        editTextEthernetGateway = findViewById(R.id.editTextEthernetGateway);
        editTextEthernetMainDNS = findViewById(R.id.editTextEthernetMainDNS);
        editTextEthernetSecondDNS = findViewById(R.id.editTextEthernetSecondDNS);

        checkBoxWiFiNetworkInterfaceInformation = findViewById(R.id.checkBoxWiFiNetworkInterfaceInformation);
        linearLayoutWiFiNetworkInterfaceInformation = findViewById(R.id.linearLayoutWiFiNetworkInterfaceInformation);
        radioButtonWiFiFixedIP = findViewById(R.id.radioButtonWiFiFixedIP);
        radioButtonWiFiDHCP = findViewById(R.id.radioButtonWiFiDHCP);
        editTextWiFiIPAddress = findViewById(R.id.editTextWiFiIPAddress);
        editTextWiFiNetmask = findViewById(R.id.editTextWiFiNetmask);
        editTextWiFiGateway = findViewById(R.id.editTextWiFiGateway);
        editTextWiFiMainDNS = findViewById(R.id.editTextWiFiMainDNS);
        editTextWiFiSecondDNS = findViewById(R.id.editTextWiFiSecondDNS);

        checkBoxPrinterNetworkName = findViewById(R.id.checkBoxPrinterNetworkName);
        linearLayoutPrinterNetworkName = findViewById(R.id.linearLayoutPrinterNetworkName);
        editTextPrinterNetworkName = findViewById(R.id.editTextPrinterNetworkName);

        // Runs before the checkbox listeners are attached, so its setChecked calls neither touch
        // the order list nor save.
        loadSettings();

        checkBoxEthernetNetworkInterfaceInformation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hiding keeps the fields' text, which is still saved and sent again once the box
                // is checked.
                linearLayoutEthernetNetworkInterfaceInformation.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                ParamConfig config = new ParamConfig();
                // The order list is stored apart from the network config and is loaded fresh on
                // each change.
                ParamPreferencesSettings.loadParamConfigOrder(buttonView.getContext(),config);
                String settingName = ParamConfig.Param_Network.Title_Param_Network_SetEthernetNetworkInterfaceInformation_FullName;
                // Removing the name, then adding it back only when checked, drops it from the
                // stored order on uncheck and records it again on check.
                config.order.remove(settingName);
                if(isChecked){
                    config.order.add(settingName);
                }
                ParamPreferencesSettings.saveParamConfigOrder(buttonView.getContext(),config);
                // Stores the checkbox state at once instead of waiting for onPause.
                saveSettings();
            }
        });

        checkBoxWiFiNetworkInterfaceInformation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                linearLayoutWiFiNetworkInterfaceInformation.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                ParamConfig config = new ParamConfig();
                ParamPreferencesSettings.loadParamConfigOrder(buttonView.getContext(),config);
                String settingName = ParamConfig.Param_Network.Title_Param_Network_SetWiFiNetworkInterfaceInformation_FullName;
                config.order.remove(settingName);
                if(isChecked){
                    config.order.add(settingName);
                }
                ParamPreferencesSettings.saveParamConfigOrder(buttonView.getContext(),config);
                saveSettings();
            }
        });

        checkBoxPrinterNetworkName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                linearLayoutPrinterNetworkName.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                ParamConfig config = new ParamConfig();
                ParamPreferencesSettings.loadParamConfigOrder(buttonView.getContext(),config);
                String settingName = ParamConfig.Param_Network.Title_Param_Network_SetPrinterNetworkName_FullName;
                config.order.remove(settingName);
                if(isChecked){
                    config.order.add(settingName);
                }
                ParamPreferencesSettings.saveParamConfigOrder(buttonView.getContext(),config);
                saveSettings();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in onCreate.
        ParamSettingUtils.removeTextViewInfo(tvInfo);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stores the views whenever the screen leaves the foreground.
        saveSettings();
    }

    /**
     * Sets the visibility directly, since the listeners that would normally do it are not attached
     * yet.
     */
    private void loadSettings(){
        ParamConfig config = new ParamConfig();
        ParamPreferencesSettings.loadParamConfigNetwork(this,config);
        ParamConfig.Param_Network param_network = config.network;
        checkBoxEthernetNetworkInterfaceInformation.setChecked(param_network.bSetEthernetNetworkInterfaceInformation);
        linearLayoutEthernetNetworkInterfaceInformation.setVisibility(param_network.bSetEthernetNetworkInterfaceInformation ? View.VISIBLE : View.GONE);
        // Only one button of the pair is set checked here; nothing in this method unchecks the
        // other.
        if (param_network.EthernetFixedIP) {
            radioButtonEthernetFixedIP.setChecked(true);
        }else {
            radioButtonEthernetDHCP.setChecked(true);
        }
        editTextEthernetIPAddress.setText(param_network.EthernetIPAddress);
        editTextEthernetNetmask.setText(param_network.EthernetNetMask);
        editTextEthernetGateway.setText(param_network.EthernetGateway);
        editTextEthernetMainDNS.setText(param_network.EthernetMainDNS);
        editTextEthernetSecondDNS.setText(param_network.EthernetSecondDNS);

        checkBoxWiFiNetworkInterfaceInformation.setChecked(param_network.bSetWiFiNetworkInterfaceInformation);
        linearLayoutWiFiNetworkInterfaceInformation.setVisibility(param_network.bSetWiFiNetworkInterfaceInformation ? View.VISIBLE : View.GONE);
        if (param_network.WiFiFixedIP) {
            radioButtonWiFiFixedIP.setChecked(true);
        }else {
            radioButtonWiFiDHCP.setChecked(true);
        }
        editTextWiFiIPAddress.setText(param_network.WiFiIPAddress);
        editTextWiFiNetmask.setText(param_network.WiFiNetMask);
        editTextWiFiGateway.setText(param_network.WiFiGateway);
        editTextWiFiMainDNS.setText(param_network.WiFiMainDNS);
        editTextWiFiSecondDNS.setText(param_network.WiFiSecondDNS);

        checkBoxPrinterNetworkName.setChecked(param_network.bSetPrinterNetworkName);
        linearLayoutPrinterNetworkName.setVisibility(param_network.bSetPrinterNetworkName ? View.VISIBLE : View.GONE);
        editTextPrinterNetworkName.setText(param_network.PrinterNetworkName);
    }

    /**
     * Starts from a new ParamConfig instead of the stored one, so every stored network field comes
     * from the views, empty text included.
     */
    private void saveSettings(){
        ParamConfig config = new ParamConfig();
        ParamConfig.Param_Network param_network = config.network;

        param_network.bSetEthernetNetworkInterfaceInformation = checkBoxEthernetNetworkInterfaceInformation.isChecked();
        // Only the fixed-IP button is read; when it is unchecked, false is stored whatever the
        // DHCP button shows.
        param_network.EthernetFixedIP = radioButtonEthernetFixedIP.isChecked();
        // Address fields are stored as raw text, with no format check in this class.
        param_network.EthernetIPAddress = editTextEthernetIPAddress.getText().toString();
        param_network.EthernetNetMask = editTextEthernetNetmask.getText().toString();
        param_network.EthernetGateway = editTextEthernetGateway.getText().toString();
        param_network.EthernetMainDNS = editTextEthernetMainDNS.getText().toString();
        param_network.EthernetSecondDNS = editTextEthernetSecondDNS.getText().toString();


        param_network.bSetWiFiNetworkInterfaceInformation = checkBoxWiFiNetworkInterfaceInformation.isChecked();
        param_network.WiFiFixedIP = radioButtonWiFiFixedIP.isChecked();
        param_network.WiFiIPAddress = editTextWiFiIPAddress.getText().toString();
        param_network.WiFiNetMask = editTextWiFiNetmask.getText().toString();
        param_network.WiFiGateway = editTextWiFiGateway.getText().toString();
        param_network.WiFiMainDNS = editTextWiFiMainDNS.getText().toString();
        param_network.WiFiSecondDNS = editTextWiFiSecondDNS.getText().toString();

        param_network.bSetPrinterNetworkName = checkBoxPrinterNetworkName.isChecked();
        param_network.PrinterNetworkName = editTextPrinterNetworkName.getText().toString();

        // Writes only the network section; the order list is saved separately by the checkbox
        // listeners.
        ParamPreferencesSettings.saveParamConfigNetwork(this,config);
    }
}
