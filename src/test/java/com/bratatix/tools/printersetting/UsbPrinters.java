package com.bratatix.tools.printersetting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import standin.printer.StandInPrinter;

/**
 * A USB printer for the tests: a device with a printer-class interface attached to UsbManager and,
 * through the shadow below, the stand-in printer on the streams of the connection the app opens.
 */
public class UsbPrinters {

    /** Set by a test that wants the printer on the USB connection. */
    static volatile StandInPrinter printer;

    /** The IN endpoint's packet size is 1: Robolectric completes a request only once it is full. */
    static void attach() {
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 1, 0);
        UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface printerInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printerInterface.setEndpoints(new Parcelable[]{in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 0);
        configuration.setInterfaces(new Parcelable[]{printerInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5720, 0, 0, 0, "Maker", "USB printer", "1.0",
                new UsbConfiguration[]{configuration}, "SN42", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN42";
                    }
                });
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
    }

    /**
     * Serves the printer on a connection once the app claims its interface, which is when
     * Robolectric makes the connection's outgoing stream.
     */
    @Implements(UsbDeviceConnection.class)
    public static class PrinterOnUsbConnection extends ShadowUsbDeviceConnection {
        @Implementation
        protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
            boolean claimed = super.claimInterface(usbInterface, force);
            if (printer == null) return claimed;
            final InputStream outgoing = getOutgoingDataStream();
            PrinterTestBase.serveWhileOpen(printer, new InputStream() {
                /** Reads only what is there: bulkTransfer never flushes its pipe. */
                @Override
                public int read() throws IOException {
                    while (outgoing.available() == 0) {
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            return -1;
                        }
                    }
                    return outgoing.read();
                }
            }, new OutputStream() {
                @Override
                public void write(int b) {
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    writeIncomingData(Arrays.copyOfRange(b, off, off + len));
                }

                /** writeIncomingData never flushes the pipe that the app's UsbRequest reads. */
                @Override
                public void flush() throws IOException {
                    Object request = ReflectionHelpers.getField(ReflectionHelpers.getField(PrinterOnUsbConnection.this, "dataListener"), "this$0");
                    ((OutputStream) ReflectionHelpers.getField(request, "incomingDataPipedOutputStream")).flush();
                }
            });
            return claimed;
        }
    }
}
