// Stand-in for the printer SDK's network printer search (com.lvrenyang.dsprint.DSNETPrinterDiscover),
// written from the app's needs (the NET select screen): a DSCommProto CMD_SEARCH query on UDP.
package com.lvrenyang.dsprint;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends the search query to UDP port 5100 of the address in the system property
 * "dsprint.net.search.address" (127.0.0.1 when unset; never a broadcast) and reports each answer
 * that comes within 1.5 s as one printer. The listeners are called on the search thread.
 */
public class DSNETPrinterDiscover {

    public interface OnPrinterDiscoveredListener {
        void onPrinterDiscovered(DSNETPrinterDevice printerDevice);
    }

    public interface OnPrinterDiscoverThreadListener {
        void onPrinterDiscoverThreadStarted();

        void onPrinterDiscoverThreadFinished();
    }

    private static final int SEARCH_PORT = 5100;
    private static final int SEARCH_WINDOW_MS = 1500;

    private OnPrinterDiscoveredListener discoveredListener;
    private OnPrinterDiscoverThreadListener threadListener;
    /** The socket of the running search, null when none runs. */
    private volatile DatagramSocket socket;

    public DSNETPrinterDiscover() {
    }

    public boolean isDiscovering() {
        return socket != null;
    }

    public void setOnPrinterDiscoveredListener(OnPrinterDiscoveredListener listener) {
        discoveredListener = listener;
    }

    public void setOnPrinterDiscoverThreadListener(OnPrinterDiscoverThreadListener listener) {
        threadListener = listener;
    }

    public void startDiscover() {
        try {
            socket = new DatagramSocket();
        } catch (IOException e) {
            return;
        }
        final DatagramSocket searching = socket;
        new Thread(() -> search(searching), "DSNETPrinterDiscover").start();
    }

    /**
     * Closing the socket ends the search thread's wait.
     */
    public void stopDiscover() {
        DatagramSocket searching = socket;
        if (searching != null) searching.close();
    }

    private void search(DatagramSocket searching) {
        threadListener.onPrinterDiscoverThreadStarted();
        try {
            byte[] query = DSCommProto.Request(DSCommProto.CMD_SEARCH);
            InetAddress address = InetAddress.getByName(System.getProperty("dsprint.net.search.address", "127.0.0.1"));
            searching.send(new DatagramPacket(query, query.length, address, SEARCH_PORT));
            long deadline = System.currentTimeMillis() + SEARCH_WINDOW_MS;
            byte[] buffer = new byte[1024];
            for (long left = SEARCH_WINDOW_MS; left > 0; left = deadline - System.currentTimeMillis()) {
                searching.setSoTimeout((int) left);
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                searching.receive(answer);
                DSNETPrinterDevice printerDevice = new DSNETPrinterDevice();
                // The answer is CMD_SEARCH and the name field.
                printerDevice.networkName = DSCommProto.ReadField(new DataInputStream(new ByteArrayInputStream(buffer, 1, answer.getLength() - 1)));
                printerDevice.ipAddress = answer.getAddress().getHostAddress();
                discoveredListener.onPrinterDiscovered(printerDevice);
            }
        } catch (IOException e) {
            // The window ended (a receive timed out) or stopDiscover closed the socket.
        }
        searching.close();
        if (socket == searching) socket = null;
        threadListener.onPrinterDiscoverThreadFinished();
    }
}
