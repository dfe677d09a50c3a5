/*
 * Runs a network printer search as soon as the screen opens, and again from the search button,
 * collecting each printer the discoverer reports. The discoverer's callbacks are posted to the UI
 * thread before they touch the device list or the views. The device list backs the adapter, so a
 * row's position is also the list index used when a printer is tapped. The started and finished
 * callbacks switch between the search button and the stop button with the progress bar.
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
import com.lvrenyang.dsprint.DSNETPrinterDevice;
import com.lvrenyang.dsprint.DSNETPrinterDiscover;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the network printers that answer the search. Tapping one saves its IP address as the
 * selected port and closes the screen.
 */
public class SelectNETPrinterActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DSNETPrinterDiscover.OnPrinterDiscoveredListener, DSNETPrinterDiscover.OnPrinterDiscoverThreadListener {

    private Button btnSearchPrinter;
    private Button btnStopSearch;
    private ProgressBar progressBarSearchStatus;

    private List<DSNETPrinterDevice> printerDeviceList = new ArrayList<>();
    private DSNETPrinterDeviceListAdapter printerDeviceListAdapter;
    /**
     * One discoverer per screen; isDiscovering on it keeps a second search from starting while one
     * runs.
     */
    private DSNETPrinterDiscover printerDiscover = new DSNETPrinterDiscover();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_printer_activity_layout);
        btnSearchPrinter = findViewById(R.id.btnSearchPrinter);
        btnStopSearch = findViewById(R.id.btnStopSearch);
        progressBarSearchStatus = findViewById(R.id.progressBarSearchStatus);
        ListView listViewPrinterDevice = findViewById(R.id.listViewPrinterDevice);
        printerDeviceListAdapter = new DSNETPrinterDeviceListAdapter(this, printerDeviceList);
        listViewPrinterDevice.setAdapter(printerDeviceListAdapter);
        listViewPrinterDevice.setOnItemClickListener(this);
        btnSearchPrinter.setOnClickListener(this);
        btnStopSearch.setOnClickListener(this);
        // Both listeners are set before the first search starts in onCreate, so its results and
        // its started and finished status reach this screen.
        printerDiscover.setOnPrinterDiscoveredListener(this);
        printerDiscover.setOnPrinterDiscoverThreadListener(this);
        startSearchPrinter();
    }

    @Override
    protected void onDestroy() {
        // Stops the search so it does not keep running after the screen is gone.
        printerDiscover.stopDiscover();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == btnSearchPrinter) {
            startSearchPrinter();
        } else if (v == btnStopSearch) {
            printerDiscover.stopDiscover();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saved settings are loaded first, so the other port fields keep their values.
        PortParam portParam = new PortParam();
        AppSettings.loadSelecedPrinterPortParam(this, portParam);
        portParam.m_portType = PortParam.PortType_NET;
        // The adapter was built on printerDeviceList, so position indexes it directly: tapping the
        // third row gives position 2 and saves printerDeviceList.get(2).ipAddress.
        portParam.m_netPortIPAddress = printerDeviceList.get(position).ipAddress;
        AppSettings.saveSelectedPrinterPortParam(this, portParam);
        finish();
    }

    @Override
    public void onPrinterDiscovered(final DSNETPrinterDevice printerDevice) {
        // The list backs the adapter, so it only changes on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                printerDeviceList.add(printerDevice);
                printerDeviceListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPrinterDiscoverThreadStarted() {
        showSearching(true);
    }

    @Override
    public void onPrinterDiscoverThreadFinished() {
        showSearching(false);
    }

    /**
     * Does nothing if a search is already running. Results of the previous search are cleared.
     */
    private void startSearchPrinter() {
        if (printerDiscover.isDiscovering()) {
            return;
        }
        // Cleared and notified before the new search starts, so old rows are gone before new
        // results arrive; the adapter does not see a change to the list until notifyDataSetChanged
        // is called.
        printerDeviceList.clear();
        printerDeviceListAdapter.notifyDataSetChanged();
        printerDiscover.startDiscover();
    }

    private void showSearching(final boolean searching) {
        // Posted because it is called from the discoverer's thread callbacks, and views may only
        // be changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While searching, the search button is hidden and the stop button and progress
                // bar are shown; afterwards the reverse. The progress bar becomes INVISIBLE rather
                // than GONE, so it keeps its space in the layout.
                btnSearchPrinter.setVisibility(searching ? View.GONE : View.VISIBLE);
                btnStopSearch.setVisibility(searching ? View.VISIBLE : View.GONE);
                progressBarSearchStatus.setVisibility(searching ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }
}
