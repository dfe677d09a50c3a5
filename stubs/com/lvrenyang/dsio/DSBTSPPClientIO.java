// Stand-in for the printer SDK's Bluetooth SPP port (com.lvrenyang.dsio.DSBTSPPClientIO), written
// from the app's calls: an RFCOMM socket of BluetoothAdapter on the serial port profile.
package com.lvrenyang.dsio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public class DSBTSPPClientIO extends DSIO {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * timeoutMs is not applied: BluetoothSocket.connect has no timeout and returns or fails on its
     * own.
     */
    public boolean Open(String bluetoothAddress, int timeoutMs) {
        try {
            BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bluetoothAddress)
                    .createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            return opened(socket, socket.getInputStream(), socket.getOutputStream());
        } catch (IOException e) {
            return false;
        }
    }
}
