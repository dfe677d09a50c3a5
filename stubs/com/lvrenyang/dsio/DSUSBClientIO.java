// Stand-in for the printer SDK's USB port (com.lvrenyang.dsio.DSUSBClientIO), written from the
// app's calls: UsbManager / UsbDeviceConnection on the device's printer-class interface.
package com.lvrenyang.dsio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes with bulk OUT transfers. Reads with one UsbRequest on the bulk IN endpoint, queued for one
 * packet at a time (getMaxPacketSize) and awaited with requestWait on the receiving thread.
 */
public class DSUSBClientIO extends DSIO {

    private UsbDeviceConnection connection;
    private UsbEndpoint bulkIn;
    private UsbEndpoint bulkOut;
    private UsbRequest request;

    public boolean Open(UsbDevice device, Context context) {
        UsbInterface printer = null;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) printer = device.getInterface(i);
        }
        if (printer == null) return false;
        for (int i = 0; i < printer.getEndpointCount(); i++) {
            UsbEndpoint endpoint = printer.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) bulkIn = endpoint;
            else bulkOut = endpoint;
        }
        connection = getUsbManager(context).openDevice(device);
        if (connection == null) return false;
        if (!connection.claimInterface(printer, true)) {
            connection.close();
            return false;
        }
        final UsbInterface claimed = printer;
        request = new UsbRequest();
        request.initialize(connection, bulkIn);
        return opened(() -> {
            request.close();
            connection.releaseInterface(claimed);
            connection.close();
        }, null, null);
    }

    @Override
    protected int receive(byte[] buffer) throws IOException {
        ByteBuffer packet = ByteBuffer.wrap(buffer, 0, bulkIn.getMaxPacketSize());
        if (!request.queue(packet) || connection.requestWait() == null) return -1;
        return packet.position();
    }

    @Override
    protected void send(byte[] buffer, int offset, int count) throws IOException {
        if (connection.bulkTransfer(bulkOut, buffer, offset, count, 5000) != count) throw new IOException("bulk OUT transfer failed");
    }

    public static boolean CheckUsbDevicePermission(UsbDevice device, Context context) {
        return getUsbManager(context).hasPermission(device);
    }

    /**
     * Asks the user; the answer comes later as a broadcast (mutable: the system adds the result to
     * it) that nothing here waits for.
     */
    public static void RequestUsbDevicePermission(UsbDevice device, Context context) {
        PendingIntent intent = PendingIntent.getBroadcast(context, 0,
                new Intent(context.getPackageName() + ".USB_PERMISSION").setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);
        getUsbManager(context).requestPermission(device, intent);
    }

    private static UsbManager getUsbManager(Context context) {
        return (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }
}
