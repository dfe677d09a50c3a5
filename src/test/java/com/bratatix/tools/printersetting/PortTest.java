/*
 * Runs one round trip for each port type other than NET. The port is selected, the settings screen
 * prints the self-test page, and the System screen sets a manufacturer and reads it back. The COM
 * test uses socat to bridge a pseudo-terminal to the printer's TCP port. The Bluetooth test joins
 * a printer to the streams of a shadow RFCOMM socket. The USB test hands a printer to a shadowed
 * USB connection through a static field.
 */
package com.bratatix.tools.printersetting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.bratatix.tools.printersetting.activitys.Param.ParamSystemActivity;
import com.bratatix.tools.printersetting.activitys.PortParam;
import com.lvrenyang.dsprint.DSUSBPrinterDiscover;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.UUID;

import standin.printer.StandInPrinter;

/**
 * Each port type other than NET (PrinterTaskTest, ParamScreensTest) carries a set and a read: COM
 * through a socat pty, Bluetooth and USB over Robolectric's shadow streams.
 */
public class PortTest extends PrinterTestBase {

    /** The self-test page and a setting (the System screen's manufacturer) go out; it reads back. */
    private void setAndRead(PortParam port) throws InterruptedException {
        select(port);
        String info = run(settingsScreen(), R.id.buttonPrintSelfTestPage);
        assertTrue(info, info.endsWith("Sent data"));
        awaitPaper("SELF-TEST PAGE");
        ParamSystemActivity system = open(ParamSystemActivity.class);
        // The port type is put into the value, so each read shows a value that only that port
        // could have written.
        type(system, R.id.editTextPrinterManufacturer, "Maker on " + port.m_portType);
        assertTrue(run(system, R.id.buttonSetPrinterManufacturer).endsWith("Sent data"));
        String parameters = read(system, R.id.btnReadParam);
        assertTrue(parameters, parameters.contains("\nsystem.manufacturer=Maker on " + port.m_portType + "\n"));
    }

    private StandInPrinter printerOffTheNetwork() {
        // Auto-flush is on, so everything the printer writes reaches paper as soon as it is
        // written, where awaitPaper looks for it.
        return new StandInPrinter("127.0.0.1", 0, 0, new PrintStream(paper, true));
    }

    @Test
    public void comPortThroughAPty() throws Exception {
        startPrinter(5100);
        File tty = new File(Files.createTempDirectory("com").toFile(), "ttyPrinter");
        // socat creates a raw pty without echo, links it at tty, and relays it to TCP port 9100 on
        // the loopback.
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + tty, "tcp:127.0.0.1:9100").start();
        try {
            // Polls every 20 ms, for up to 5 s, for the link to appear; if it never does, the run
            // goes on and fails at the self-test.
            for (long end = System.currentTimeMillis() + 5000; !tty.exists() && System.currentTimeMillis() < end; ) Thread.sleep(20);
            PortParam port = new PortParam();
            port.m_portType = PortParam.PortType_COM;
            port.m_comPortDevicePath = tty.getPath();
            setAndRead(port);
        } finally {
            // Destroyed even when the test fails, so the relay process does not outlive the test.
            socat.destroy();
        }
    }

    @Test
    public void bluetoothOverTheShadowSocket() throws Exception {
        // Granted first, so the Bluetooth connection that the port opens is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket shadow = shadowOf(socket);
        // The printer reads what the app writes to the socket and answers into the socket's input.
        serveWhileOpen(printerOffTheNetwork(), shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
        PortParam port = new PortParam();
        port.m_portType = PortParam.PortType_BTSPP;
        port.m_btsppPortBluetoothAddress = "AA:BB:CC:DD:EE:FF";
        setAndRead(port);
    }

    @Test
    @Config(shadows = UsbPrinters.PrinterOnUsbConnection.class)
    public void usbOverTheShadowConnection() throws Exception {
        // Static so that the shadow class, which Robolectric creates itself, can reach the
        // printer; cleared in finally so that later tests start without it.
        UsbPrinters.printer = printerOffTheNetwork();
        try {
            UsbPrinters.attach();
            PortParam port = new PortParam();
            port.m_portType = PortParam.PortType_USB;
            // The first device discovered, which attach has just made present.
            port.m_usbPrinterDevice = DSUSBPrinterDiscover.GetUSBPrinterDevices(RuntimeEnvironment.getApplication()).get(0);
            setAndRead(port);
        } finally {
            UsbPrinters.printer = null;
        }
    }
}
