package com.bratatix.tools.printersetting.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.tools.printersetting.R;
import com.bratatix.tools.printersetting.settings.AppSettings;

/**
 * Form for a serial printer: the device path and the baud rate, prefilled from the saved port.
 * The save button stores them as the selected port and closes the screen.
 */
public class SelectCOMPrinterActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText editTextCOMDevicePath;
    private EditText editTextCOMBaudrate;

    // Loaded once, so the other port fields (USB device, IP, Bluetooth address) are saved back as
    // they were.
    private PortParam portParam = new PortParam();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_com_printer_activity_layout);
        editTextCOMDevicePath = findViewById(R.id.editTextCOMDevicePath);
        editTextCOMBaudrate = findViewById(R.id.editTextCOMBaudrate);
        findViewById(R.id.buttonSaveCOMPrinter).setOnClickListener(this);
        AppSettings.loadSelecedPrinterPortParam(this, portParam);
        editTextCOMDevicePath.setText(portParam.m_comPortDevicePath);
        editTextCOMBaudrate.setText(String.valueOf(portParam.m_comPortBaudrate));
    }

    @Override
    public void onClick(View v) {
        // A baud rate that is not a number saves nothing and keeps the screen open.
        try {
            portParam.m_comPortBaudrate = Integer.parseInt(editTextCOMBaudrate.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        portParam.m_portType = PortParam.PortType_COM;
        portParam.m_comPortDevicePath = editTextCOMDevicePath.getText().toString();
        AppSettings.saveSelectedPrinterPortParam(this, portParam);
        finish();
    }
}
