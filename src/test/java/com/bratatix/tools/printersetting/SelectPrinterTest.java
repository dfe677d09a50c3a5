/*
 * Tests each select screen that the settings screen opens. Each test clicks a select button on a
 * settings activity, builds the activity that the click started, and then fills its form or taps
 * its first list row. After the select screen finishes, the test pauses and resumes the settings
 * screen and checks the port text in tvPort. The USB test needs UsbPrinters.attach first, the NET
 * test needs a printer answering on UDP port 5100, and the Bluetooth test feeds discovery
 * broadcasts by hand.
 */
package com.bratatix.tools.printersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatix.tools.printersetting.activitys.ParamSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 3-6: each select screen, opened from the settings screen, saves the printer shown on return. */
public class SelectPrinterTest extends PrinterTestBase {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh settings activity that
     * is already set up.
     */
    private final ActivityController<ParamSettingActivity> settings = Robolectric.buildActivity(ParamSettingActivity.class).setup();

    /** Clicks a select button and builds the screen it starts. */
    private Activity selectScreen(int buttonId) throws Exception {
        settings.get().findViewById(buttonId).performClick();
        // Robolectric only records the started intent, so the target activity is built here from
        // that intent, which keeps any extras it carries.
        Intent intent = shadowOf(settings.get()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Taps the first row of the list, then returns to the settings screen. */
    private String pickFirstAndReturn(Activity screen) {
        ListView list = screen.findViewById(R.id.listViewPrinterDevice);
        // Clicks position 0 with id 0, using a row view taken from the adapter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(screen.isFinishing());
        // Pausing and resuming puts the settings screen through onResume again before tvPort is
        // read.
        settings.pause().resume();
        return text(settings.get(), R.id.tvPort);
    }

    private static String row(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvPrinterDeviceName)).getText().toString();
    }

    @Test
    public void comFormSavesPathAndBaudrateButNotABadBaudrate() throws Exception {
        Activity form = selectScreen(R.id.buttonSelectCOMPrinter);
        assertEquals("9600", text(form, R.id.editTextCOMBaudrate));
        type(form, R.id.editTextCOMDevicePath, "/dev/ttyS1");
        // "fast" is not a number, so the save is refused and the form must stay open.
        type(form, R.id.editTextCOMBaudrate, "fast");
        form.findViewById(R.id.buttonSaveCOMPrinter).performClick();
        assertFalse(form.isFinishing());
        type(form, R.id.editTextCOMBaudrate, "115200");
        form.findViewById(R.id.buttonSaveCOMPrinter).performClick();
        assertTrue(form.isFinishing());
        settings.pause().resume();
        assertEquals("Selected printer:\nCOM: /dev/ttyS1,115200", text(settings.get(), R.id.tvPort));
        // Reopening the COM form must show the path that was just saved.
        assertEquals("/dev/ttyS1", text(selectScreen(R.id.buttonSelectCOMPrinter), R.id.editTextCOMDevicePath));
    }

    @Test
    public void usbScreenListsAttachedPrintersAndSavesTheTappedOne() throws Exception {
        UsbPrinters.attach();
        Activity screen = selectScreen(R.id.buttonSelectUSBPrinter);
        assertEquals("Selected printer:\nUSB: USB printer SN42 VID:0483 PID:5720", pickFirstAndReturn(screen));
    }

    @Test
    public void netSearchFindsThePrinterAndSavesItsAddress() throws Exception {
        // The printer answers the NET search on UDP port 5100.
        startPrinter(5100);
        Activity screen = selectScreen(R.id.buttonSelectNETPrinter);
        ListView list = screen.findViewById(R.id.listViewPrinterDevice);
        // Results arrive from another thread and are posted to the main looper. Idling the looper
        // lets them reach the list, and the wait gives up after 5 seconds.
        for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Stand-in printer", row(list));
        assertEquals("Selected printer:\nNET: 127.0.0.1", pickFirstAndReturn(screen));
    }

    @Test
    public void bluetoothDiscoveryListsFoundPrintersOnceAndSavesTheTappedOne() throws Exception {
        Activity screen = selectScreen(R.id.buttonSelectBTSPPPrinter);
        // Opening the screen must start Bluetooth discovery.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
        BluetoothClass printerClass = ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 0x040680));
        // The same device is reported twice, with RSSI -70 and then -60. The list keeps one row,
        // and that row shows the later value, -60.
        for (short rssi : new short[]{-70, -60}) {
            screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_NAME, "BT printer").putExtra(BluetoothDevice.EXTRA_RSSI, rssi)
                    .putExtra(BluetoothDevice.EXTRA_CLASS, printerClass));
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = screen.findViewById(R.id.listViewPrinterDevice);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("BT printer(RSSI:-60,TYPE:040680)", row(list));
        assertEquals("Selected printer:\nBTSPP: AA:BB:CC:DD:EE:FF", pickFirstAndReturn(screen));
    }
}
