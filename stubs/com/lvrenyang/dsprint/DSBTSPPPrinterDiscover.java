// Stand-in for the printer SDK's Bluetooth printer search (com.lvrenyang.dsprint.DSBTSPPPrinterDiscover),
// written from the app's calls, on BluetoothAdapter discovery and its broadcasts.
package com.lvrenyang.dsprint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports each device that discovery finds (ACTION_FOUND) until discovery finishes or is stopped.
 * The listeners are called on the main thread.
 */
public class DSBTSPPPrinterDiscover {

    public interface OnPrinterDiscoveredListener {
        void onPrinterDiscovered(DSBTSPPPrinterDevice printerDevice);
    }

    public interface OnPrinterDiscoverThreadListener {
        void onPrinterDiscoverThreadStarted();

        void onPrinterDiscoverThreadFinished();
    }

    private final Context context;
    private OnPrinterDiscoveredListener discoveredListener;
    private OnPrinterDiscoverThreadListener threadListener;
    private boolean discovering;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                stopDiscover();
                return;
            }
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BluetoothClass bluetoothClass = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
            DSBTSPPPrinterDevice printerDevice = new DSBTSPPPrinterDevice();
            printerDevice.bluetoothName = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
            printerDevice.bluetoothAddress = device.getAddress();
            printerDevice.bluetoothRssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
            // BluetoothClass has no getter for its whole value (service bits included); its
            // hashCode is that value.
            printerDevice.bluetoothClass = bluetoothClass == null ? 0 : bluetoothClass.hashCode();
            discoveredListener.onPrinterDiscovered(printerDevice);
        }
    };

    public DSBTSPPPrinterDiscover(Context context) {
        this.context = context;
    }

    public boolean isDiscovering() {
        return discovering;
    }

    public void setOnPrinterDiscoveredListener(OnPrinterDiscoveredListener listener) {
        discoveredListener = listener;
    }

    public void setOnPrinterDiscoverThreadListener(OnPrinterDiscoverThreadListener listener) {
        threadListener = listener;
    }

    public void startDiscover() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);
        discovering = true;
        threadListener.onPrinterDiscoverThreadStarted();
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
    }

    /**
     * Does nothing when no search runs (the screen also stops when it is destroyed).
     */
    public void stopDiscover() {
        if (!discovering) return;
        discovering = false;
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        context.unregisterReceiver(receiver);
        threadListener.onPrinterDiscoverThreadFinished();
    }
}
