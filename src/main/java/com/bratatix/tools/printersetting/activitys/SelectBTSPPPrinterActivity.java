/*
 * Screen that searches for Bluetooth SPP printers and saves the one tapped as the selected
 * printer. A search starts on create and again from the search button. Found devices are merged
 * into printerDeviceList by address on the UI thread. The discovery thread callbacks swap the
 * search and stop buttons and show or hide the progress bar. Tapping an entry loads the saved port
 * settings, changes only the type and the Bluetooth address, saves them and closes the screen, and
 * destroying the screen stops any search.
 */
package com.bratatix.tools.printersetting.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.tools.printersetting.R;
import com.bratatix.tools.printersetting.settings.AppSettings;
import com.lvrenyang.dsprint.DSBTSPPPrinterDevice;
import com.lvrenyang.dsprint.DSBTSPPPrinterDiscover;

import java.util.ArrayList;
import java.util.List;

public class SelectBTSPPPrinterActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button btnSearchPrinter;
    private Button btnStopSearch;
    private ProgressBar progressBarSearchStatus;
    private ListView listViewPrinterDevice;

    /**
     * Backs the list view; changed only on the UI thread, each time followed by
     * notifyDataSetChanged.
     */
    private List<DSBTSPPPrinterDevice> printerDeviceList = new ArrayList<>();
    private DSBTSPPPrinterDeviceListAdapter printerDeviceListAdapter;
    private DSBTSPPPrinterDiscover printerDiscover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_printer_activity_layout);
        btnSearchPrinter = findViewById(R.id.btnSearchPrinter);
        btnStopSearch = findViewById(R.id.btnStopSearch);
        progressBarSearchStatus = findViewById(R.id.progressBarSearchStatus);
        listViewPrinterDevice = findViewById(R.id.listViewPrinterDevice);
        printerDeviceListAdapter = new DSBTSPPPrinterDeviceListAdapter(this, printerDeviceList);
        listViewPrinterDevice.setAdapter(printerDeviceListAdapter);
        listViewPrinterDevice.setOnItemClickListener(this);
        btnSearchPrinter.setOnClickListener(this);
        btnStopSearch.setOnClickListener(this);
        printerDiscover = new DSBTSPPPrinterDiscover(this);
        startSearchPrinter();
    }

    @Override
    protected void onDestroy() {
        stopSearchPrinter();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == btnSearchPrinter) {
            startSearchPrinter();
        } else if (v == btnStopSearch) {
            stopSearchPrinter();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DSBTSPPPrinterDevice printerDevice = printerDeviceList.get(position);
        PortParam portParam = new PortParam();
        // Loading first keeps the other saved port fields (serial, USB, network) while the type
        // switches to Bluetooth.
        AppSettings.loadSelecedPrinterPortParam(this, portParam);
        portParam.m_portType = PortParam.PortType_BTSPP;
        portParam.m_btsppPortBluetoothAddress = printerDevice.bluetoothAddress;
        AppSettings.saveSelectedPrinterPortParam(this, portParam);
        finish();
    }

    private void startSearchPrinter() {
        // A press while a search runs is ignored and keeps the current list.
        if (printerDiscover.isDiscovering()) {
            return;
        }
        // Both listeners are set before startDiscover, so the first callbacks already have a
        // target.
        printerDiscover.setOnPrinterDiscoveredListener(new DSBTSPPPrinterDiscover.OnPrinterDiscoveredListener() {
            @Override
            public void onPrinterDiscovered(final DSBTSPPPrinterDevice printerDevice) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A printer reported again with the same address replaces its entry in
                        // place instead of being listed twice.
                        int i = DSBTSPPPrinterDevice.indexOfPrinterByAddress(printerDeviceList, printerDevice.bluetoothAddress);
                        if (i == -1) {
                            printerDeviceList.add(printerDevice);
                        } else {
                            printerDeviceList.set(i, printerDevice);
                        }
                        printerDeviceListAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        printerDiscover.setOnPrinterDiscoverThreadListener(new DSBTSPPPrinterDiscover.OnPrinterDiscoverThreadListener() {
            @Override
            public void onPrinterDiscoverThreadStarted() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnSearchPrinter.setVisibility(View.GONE);
                        btnStopSearch.setVisibility(View.VISIBLE);
                        progressBarSearchStatus.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onPrinterDiscoverThreadFinished() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnSearchPrinter.setVisibility(View.VISIBLE);
                        btnStopSearch.setVisibility(View.GONE);
                        // INVISIBLE rather than GONE keeps the bar's space in the layout.
                        progressBarSearchStatus.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
        // Old results are cleared only when a new search actually starts.
        printerDeviceList.clear();
        printerDeviceListAdapter.notifyDataSetChanged();
        printerDiscover.startDiscover();
    }

    private void stopSearchPrinter() {
        printerDiscover.stopDiscover();
    }
}
