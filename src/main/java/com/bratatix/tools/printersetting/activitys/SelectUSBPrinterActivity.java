package com.bratatix.tools.printersetting.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.tools.printersetting.R;
import com.bratatix.tools.printersetting.settings.AppSettings;
import com.lvrenyang.dsprint.DSUSBPrinterDevice;
import com.lvrenyang.dsprint.DSUSBPrinterDiscover;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the attached USB printers. Tapping one saves it as the selected port and closes the
 * screen. The list is read at once, so the layout's stop button and progress bar stay hidden.
 */
public class SelectUSBPrinterActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private List<DSUSBPrinterDevice> printerDeviceList = new ArrayList<>();
    private DSUSBPrinterDeviceListAdapter printerDeviceListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_printer_activity_layout);
        ListView listViewPrinterDevice = findViewById(R.id.listViewPrinterDevice);
        printerDeviceListAdapter = new DSUSBPrinterDeviceListAdapter(this, printerDeviceList);
        listViewPrinterDevice.setAdapter(printerDeviceListAdapter);
        listViewPrinterDevice.setOnItemClickListener(this);
        findViewById(R.id.btnSearchPrinter).setOnClickListener(this);
        listPrinters();
    }

    /**
     * The search button is the only view with this listener: it lists the attached printers again.
     */
    @Override
    public void onClick(View v) {
        listPrinters();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saved settings are loaded first, so the other port fields keep their values.
        PortParam portParam = new PortParam();
        AppSettings.loadSelecedPrinterPortParam(this, portParam);
        portParam.m_portType = PortParam.PortType_USB;
        portParam.m_usbPrinterDevice = printerDeviceList.get(position);
        AppSettings.saveSelectedPrinterPortParam(this, portParam);
        finish();
    }

    private void listPrinters() {
        printerDeviceList.clear();
        printerDeviceList.addAll(DSUSBPrinterDiscover.GetUSBPrinterDevices(this));
        printerDeviceListAdapter.notifyDataSetChanged();
    }
}
