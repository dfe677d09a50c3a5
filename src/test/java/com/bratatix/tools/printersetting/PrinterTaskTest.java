/*
 * Covers the self-test print and the parameter read on a NET printer. It also covers the ways a
 * task ends without success: no selection, a port that does not open, a busy task, a silent status
 * port, unreadable parameters and empty data. Most checks compare only the part of the info text
 * that lastLine cuts out.
 */
package com.bratatix.tools.printersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratatix.tools.printersetting.activitys.Param.ParamFlashActivity;
import com.bratatix.tools.printersetting.activitys.ParamSettingActivity;
import com.bratatix.tools.printersetting.activitys.ParamSettingUtils;
import com.bratatix.tools.printersetting.activitys.PortParam;

import org.junit.Test;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Locale;

/**
 * Jobs 7 and 8 on a network printer (UDP status, TCP data), and the error paths that every task
 * rests on.
 */
public class PrinterTaskTest extends PrinterTestBase {

    private static String lastLine(String info) {
        // Keeps what follows the first ": ", so "x: Sent data" gives "Sent data"; with no ": ",
        // indexOf gives -1 and the cut starts at index 1.
        return info.substring(info.indexOf(": ") + 2);
    }

    @Test
    public void selfTestPagePrintsWithTheParameters() throws Exception {
        startPrinter(5100);
        select(netPort("127.0.0.1"));
        assertEquals("Sent data", lastLine(run(settingsScreen(), R.id.buttonPrintSelfTestPage)));
        // The page opens with its title and then lists the parameters in plain key=value form,
        // black mark mode first.
        awaitPaper("======== SELF-TEST PAGE ========\nblackmark.mode=off\n");
    }

    @Test
    public void readParametersAsPlainTextOrBySectionInChinese() throws Exception {
        startPrinter(5100);
        select(netPort("127.0.0.1"));
        ParamSettingActivity screen = settingsScreen();
        String plain = read(screen, R.id.buttonReadPrinterParam);
        assertTrue(plain, plain.contains("Parameters:\nblackmark.mode=off\n"));
        Locale locale = Locale.getDefault();
        try {
            // Under the Chinese locale the same read groups keys under section headers, so
            // blackmark.mode=off becomes [blackmark] and then an indented mode: off.
            Locale.setDefault(Locale.CHINA);
            String chinese = read(screen, R.id.buttonReadPrinterParam);
            assertTrue(chinese, chinese.contains("Parameters:\n[blackmark]\n  mode: off\n"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void noPrinterSelectedOrAPortThatDoesNotOpen() throws Exception {
        // Nothing is selected and no printer has been started. The first press fails at the
        // selection check, and the NET press after it fails at the connect.
        ParamSettingActivity screen = settingsScreen();
        assertEquals("Printer not selected, please select a printer first", lastLine(run(screen, R.id.buttonPrintSelfTestPage)));

        select(netPort("127.0.0.1"));
        assertEquals("Connect network printer failed: 127.0.0.1", lastLine(run(screen, R.id.buttonPrintSelfTestPage)));

        PortParam com = new PortParam();
        com.m_portType = PortParam.PortType_COM;
        com.m_comPortDevicePath = "/nonexistent/ttyS9";
        select(com);
        assertEquals("Open COM device failed: /nonexistent/ttyS9", lastLine(run(screen, R.id.buttonReadPrinterParam)));

        PortParam usb = new PortParam();
        usb.m_portType = PortParam.PortType_USB;
        select(usb);
        // A USB port with no device set and none attached.
        assertEquals("USB printer not found", lastLine(run(screen, R.id.buttonReadPrinterParam)));
    }

    /** The status query goes unanswered while the first task runs: a second task is refused. */
    @Test
    public void aSecondTaskIsRefusedAndASilentPrinterFailsTheCommunicationTest() throws Exception {
        startPrinter(5101);
        select(netPort("127.0.0.1"));
        // Port 5100 is bound here while the printer was started on 5101, so the status query
        // reaches a socket that never answers; try-with-resources frees the port afterwards.
        try (DatagramSocket silent = new DatagramSocket(5100, InetAddress.getByName("127.0.0.1"))) {
            ParamSettingActivity screen = settingsScreen();
            screen.findViewById(R.id.buttonPrintSelfTestPage).performClick();
            // Idles the main looper between polls so that posted info updates land; the loop has
            // no timeout.
            while (!text(screen, R.id.tvInfo).endsWith("Testing communication")) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            screen.findViewById(R.id.buttonReadPrinterParam).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The second click comes while the first task is still waiting for the status reply.
            assertEquals("A task is running, please wait", lastLine(text(screen, R.id.tvInfo)));
            awaitTask();
            assertEquals("Communication test failed", lastLine(text(screen, R.id.tvInfo)));
        }
        // The failed communication test ended the task before any print data was sent.
        assertTrue(paper.toString().isEmpty());
    }

    @Test
    public void unreadableParametersAndEmptyDataAreReported() throws Exception {
        // paramReadable is cleared on the returned printer before any read.
        startPrinter(5100).paramReadable = false;
        select(netPort("127.0.0.1"));
        ParamSettingActivity screen = settingsScreen();
        String info = run(screen, R.id.buttonReadPrinterParam);
        // The message is followed by further text that starts with READY;.
        assertTrue(info, info.contains("The printer's parameters are not readable\nREADY;"));

        ParamFlashActivity flash = open(ParamFlashActivity.class);
        // The set button on this flash screen finds nothing to send and reports that.
        assertEquals("Parameter data is empty", lastLine(run(flash, R.id.btnSetParam)));
        ParamSettingUtils.removeTextViewInfo(flash.findViewById(R.id.tvInfo));
    }
}
