package com.bratatix.tools.printersetting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatix.tools.printersetting.activitys.ParamSettingActivity;
import com.bratatix.tools.printersetting.activitys.ParamSettingRunnable;
import com.bratatix.tools.printersetting.activitys.ParamSettingUtils;
import com.bratatix.tools.printersetting.activitys.PortParam;
import com.bratatix.tools.printersetting.settings.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import standin.printer.StandInPrinter;

/**
 * What the tests share: the stand-in printer on 127.0.0.1 (TCP 9100, UDP 5100, the ports that the
 * app's NET port uses), the settings screen that joins the runnable, and waiting for its task.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PrinterTestBase {

    protected final ByteArrayOutputStream paper = new ByteArrayOutputStream();
    protected StandInPrinter printer;
    /** Marks the test that serving threads belong to; they stop when it ends. */
    private static volatile Object currentTest;

    @Before
    public void markTest() {
        currentTest = this;
    }

    protected StandInPrinter startPrinter(int udpPort) throws Exception {
        StandInPrinter started = new StandInPrinter("127.0.0.1", 9100, udpPort, new PrintStream(paper, true));
        started.start();
        return printer = started;
    }

    /** The app leaves COM, USB and Bluetooth ports open for the next task: close them. */
    @After
    public void stopPrinter() {
        currentTest = null;
        ParamSettingUtils.closePort();
        if (printer != null) printer.stop();
    }

    /**
     * Serves the printer on a port's streams on a thread of its own until the test ends. serve
     * returns when a task's thread ends (Robolectric's pipes break then), so it is called again.
     */
    protected static void serveWhileOpen(StandInPrinter printer, InputStream in, OutputStream out) {
        Object test = currentTest;
        Thread thread = new Thread(() -> {
            while (currentTest == test) printer.serve(in, out);
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** The printer prints on its own thread: waits until the paper shows the text. */
    protected void awaitPaper(String text) throws InterruptedException {
        for (int i = 0; i < 500 && !paper.toString().contains(text); i++) Thread.sleep(10);
        assertTrue(paper.toString(), paper.toString().contains(text));
    }

    /** Saves the port as a select screen does. */
    protected static void select(PortParam port) {
        AppSettings.saveSelectedPrinterPortParam(RuntimeEnvironment.getApplication(), port);
    }

    protected static PortParam netPort(String address) {
        PortParam port = new PortParam();
        port.m_portType = PortParam.PortType_NET;
        port.m_netPortIPAddress = address;
        return port;
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static ParamSettingActivity settingsScreen() {
        return open(ParamSettingActivity.class);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks a button that starts a task, waits for the task and returns tvInfo's text. */
    protected static String run(Activity screen, int buttonId) {
        screen.findViewById(buttonId).performClick();
        awaitTask();
        return text(screen, R.id.tvInfo);
    }

    /** Clicks a read button and returns the text of the read dialog. */
    protected static String read(Activity screen, int buttonId) {
        screen.findViewById(buttonId).performClick();
        awaitTask();
        return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.tvInfo)).getText().toString();
    }

    /** Waits until the runnable's thread has finished, then shows what it posted. */
    protected static void awaitTask() {
        try {
            Field field = ParamSettingUtils.class.getDeclaredField("paramSettingRunnable");
            field.setAccessible(true);
            ParamSettingRunnable runnable = (ParamSettingRunnable) field.get(null);
            long deadline = System.currentTimeMillis() + 30000;
            while (runnable.isThreadRunning() && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
