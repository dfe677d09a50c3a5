/*
 * Runs the main printer tool screen. From here the user picks a printer connection (serial, USB,
 * network or Bluetooth SPP) on separate selection screens, prints a self-test page, reads printer
 * parameters or opens the parameter menu. The printer work goes through the static
 * ParamSettingUtils. onCreate sets it up with this activity and registers tvInfo for its output,
 * and onDestroy stops its thread and unregisters tvInfo. onResume reloads the saved port from
 * AppSettings, so the port label shows a choice made on a selection screen once the user returns.
 */
package com.bratatix.tools.printersetting.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.tools.printersetting.R;
import com.bratatix.tools.printersetting.activitys.Param.ParamMenuActivity;
import com.bratatix.tools.printersetting.settings.AppSettings;

public class ParamSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ParamSettingActivity";

    private Button buttonSelectCOMPrinter;
    private Button buttonSelectUSBPrinter;
    private Button buttonSelectNETPrinter;
    private Button buttonSelectBTSPPPrinter;
    private TextView tvPort;
    private Button buttonPrintSelfTestPage;
    private Button buttonReadPrinterParam;
    private Button buttonEnterParamSetting;
    private TextView tvInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.param_setting_activity_layout);

        buttonSelectCOMPrinter = findViewById(R.id.buttonSelectCOMPrinter);
        buttonSelectUSBPrinter = findViewById(R.id.buttonSelectUSBPrinter);
        buttonSelectNETPrinter = findViewById(R.id.buttonSelectNETPrinter);
        buttonSelectBTSPPPrinter = findViewById(R.id.buttonSelectBTSPPPrinter);
        tvPort = findViewById(R.id.tvPort);
        buttonPrintSelfTestPage = findViewById(R.id.buttonPrintSelfTestPage);
        buttonReadPrinterParam = findViewById(R.id.buttonReadPrinterParam);
        buttonEnterParamSetting = findViewById(R.id.buttonEnterParamSetting);
        tvInfo = findViewById(R.id.tvInfo);


        buttonSelectCOMPrinter.setOnClickListener(this);
        buttonSelectUSBPrinter.setOnClickListener(this);
        buttonSelectNETPrinter.setOnClickListener(this);
        buttonSelectBTSPPPrinter.setOnClickListener(this);
        buttonPrintSelfTestPage.setOnClickListener(this);
        buttonReadPrinterParam.setOnClickListener(this);
        buttonEnterParamSetting.setOnClickListener(this);

        try {
            // Puts the app name and version name in the title, for example "Name-1.2". Any failure
            // is printed and the default title stays.
            setTitle(getString(R.string.app_name) + "-" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Sets up ParamSettingUtils with this activity before tvInfo is registered to show its
        // messages.
        ParamSettingUtils.initParamSettingRunnable(this);
        ParamSettingUtils.addTextViewInfo(tvInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ParamSettingUtils thread when this screen is destroyed, and unregisters the
        // view registered in onCreate.
        ParamSettingUtils.stopThread();
        ParamSettingUtils.removeTextViewInfo(tvInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on each return from a selection screen, so the port label is
        // refreshed after every change.
        loadSettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view == buttonSelectCOMPrinter) {
            // Each of the four selection buttons closes the current port before opening its
            // screen.
            ParamSettingUtils.closePort();
            startActivity(new Intent(ParamSettingActivity.this, SelectCOMPrinterActivity.class));

        } else if (view == buttonSelectUSBPrinter) {
            ParamSettingUtils.closePort();
            startActivity(new Intent(ParamSettingActivity.this, SelectUSBPrinterActivity.class));

        } else if (view == buttonSelectNETPrinter) {
            ParamSettingUtils.closePort();
            startActivity(new Intent(ParamSettingActivity.this, SelectNETPrinterActivity.class));

        } else if (view == buttonSelectBTSPPPrinter) {
            ParamSettingUtils.closePort();
            startActivity(new Intent(ParamSettingActivity.this, SelectBTSPPPrinterActivity.class));

        } else if (view == buttonPrintSelfTestPage) {
            // Sends this fixed two-byte sequence through the same setParam path used to write
            // parameters.
            ParamSettingUtils.setParam(this, new byte[]{0x12, 0x54});

        } else if (view == buttonReadPrinterParam) {
            ParamSettingUtils.readParam(this);

        } else if (view == buttonEnterParamSetting) {
            // Opens the parameter menu without closing the port, unlike the selection buttons.
            startActivity(new Intent(ParamSettingActivity.this, ParamMenuActivity.class));
        }
    }

    private void loadSettings() {
        loadPortSettings();
    }

    private void loadPortSettings() {
        PortParam param = new PortParam();
        AppSettings.loadSelecedPrinterPortParam(this, param);
        // A null or empty port type means no printer has been saved yet.
        if (param.m_portType == null || param.m_portType.isEmpty()) {
            tvPort.setText(getString(R.string.printer_not_selected_please_select_printer_first));
        } else {
            // The port details come from PortParam's string form and appear on a new line under
            // the label.
            tvPort.setText(getString(R.string.selected_printer) + ":" + "\n" + param);
        }
    }
}
