package com.bratatix.tools.printersetting;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.bratatix.tools.printersetting.activitys.Param.*;
import com.bratatix.tools.printersetting.activitys.Param.ParamConfig.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Jobs 9-19: the parameter menu and the twelve parameter screens, against the stand-in printer. */
public class ParamScreensTest extends PrinterTestBase {

    /** As the app starts: the settings screen makes the runnable, a NET printer is selected. */
    @Before
    public void netPrinterSelected() throws Exception {
        settingsScreen();
        select(netPort("127.0.0.1"));
        startPrinter(5100);
    }

    @Test
    public void menuOpensEachOfTheTwelveScreens() {
        Object[][] rows = {{"Black mark", ParamBlackmarkActivity.class}, {"Bluetooth", ParamBluetoothActivity.class},
                {"Cutter", ParamCutterActivity.class}, {"DIP", ParamDIPActivity.class}, {"Flash", ParamFlashActivity.class},
                {"Label", ParamLabelActivity.class}, {"Network", ParamNetworkActivity.class}, {"RTC", ParamRTCActivity.class},
                {"System", ParamSystemActivity.class}, {"USB", ParamUsbActivity.class}, {"Voice", ParamVoiceActivity.class},
                {"Wi-Fi", ParamWiFiActivity.class}};
        ParamMenuActivity menu = open(ParamMenuActivity.class);
        ListView list = menu.findViewById(R.id.listViewParamMenu);
        // Exactly twelve rows are expected, so an extra or missing menu entry fails here before
        // any click.
        assertEquals(rows.length, list.getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], list.getItemAtPosition(i).toString());
            // getNextStartedActivity consumes the intent it returns, so each click is checked
            // against its own row only.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            assertEquals(((Class<?>) rows[i][1]).getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void blackmarkSendsMillimetresAsDotsAtTheDpiTestPrintsAndKeepsItsFields() throws Exception {
        ActivityController<ParamBlackmarkActivity> controller = Robolectric.buildActivity(ParamBlackmarkActivity.class).setup();
        ParamBlackmarkActivity screen = controller.get();
        // At the default DPI, the 100 mm paper height comes out as 799 dots.
        fill(screen, R.id.editTextPaperHeight, "100", R.id.editTextBlackmarkBottomToPaperHeadDistance, "15",
                R.id.editTextTestContent, "Mark test\nline 2");
        sends(screen, R.id.buttonEnableBlackmarkMode, R.id.buttonSetPaperHeight);
        has(read(screen, R.id.btnReadParam), "blackmark.mode=on", "blackmark.paper_height_dots=799");

        ((Spinner) screen.findViewById(R.id.spinnerDPI)).setSelection(1);
        // The DPI spinner now stands at position 1, which the reopened screen shows as 300. So 100
        // mm × 300 / 25.4 = 1181.1 gives 1181 dots, and 15 mm gives 177.2, so 177.
        sends(screen, R.id.buttonTestPrintWithoutHeadPositioning, R.id.buttonDisableBlackmarkMode,
                R.id.buttonSetPaperHeight, R.id.buttonSetBlackmarkBottomToPaperHeadDistance);
        has(read(screen, R.id.btnReadParam), "blackmark.mode=off", "blackmark.paper_height_dots=1181",
                "blackmark.mark_bottom_to_head_dots=177");
        // The test print frames the typed content, with its newline kept, between a page marker
        // and a cut marker.
        String page = "-------- PAGE --------\nMark test\nline 2\n-------- CUT --------\n";
        awaitPaper(page);
        // This is equality, not contains, so the paper must hold only this page: the mode and
        // distance commands put nothing on it.
        assertEquals(page, paper.toString());

        // The old instance is destroyed, so DPI, distance and test content must all come back from
        // storage.
        screen = reopen(controller);
        assertEquals("300", ((Spinner) screen.findViewById(R.id.spinnerDPI)).getSelectedItem().toString());
        assertEquals("15", text(screen, R.id.editTextBlackmarkBottomToPaperHeadDistance));
        assertEquals("Mark test\nline 2", text(screen, R.id.editTextTestContent));
    }

    @Test
    public void bluetoothSendsOnlyCheckedGroupsAndOrdersThemAsChecked() {
        ParamBluetoothActivity screen = open(ParamBluetoothActivity.class);
        fill(screen, R.id.editTextBluetoothName, "BT-Shop", R.id.editTextBluetoothPassword, "4321",
                R.id.editTextBluetoothDeviceClassB0, "1F", R.id.editTextBluetoothDeviceClassB1, "2e",
                R.id.editTextBluetoothDeviceClassB2, "3D", R.id.editTextBluetoothAddressB0, "01",
                R.id.editTextBluetoothAddressB1, "02", R.id.editTextBluetoothAddressB2, "03",
                R.id.editTextBluetoothAddressB3, "A4", R.id.editTextBluetoothAddressB4, "B5", R.id.editTextBluetoothAddressB5, "C6");
        // Address is checked before device class, so the order lists them in click order.
        click(screen, R.id.checkBoxBluetoothAddress, R.id.checkBoxBluetoothDeviceClass);
        String info = Param_Bluetooth.Title_Param_Bluetooth_SetBluetoothInformation_FullName;
        String deviceClass = Param_Bluetooth.Title_Param_Bluetooth_SetBluetoothDeviceClass_FullName;
        String address = Param_Bluetooth.Title_Param_Bluetooth_SetBluetoothAddress_FullName;
        assertEquals(asList(address, deviceClass), order());
        sends(screen, R.id.btnSetParam);
        String read = read(screen, R.id.btnReadParam);
        // Hex bytes are upper-cased and joined, so 1F, 2e and 3D become 1F2E3D; the six address
        // bytes are joined with colons.
        has(read, "bluetooth.device_class=1F2E3D", "bluetooth.address=01:02:03:A4:B5:C6", "bluetooth.address_auto_increase=off");
        // The information group was never checked, so no name line may reach the printer.
        assertFalse(read, read.contains("bluetooth.name"));

        // Unchecking drops a group from the order, checking it again puts it last.
        click(screen, R.id.checkBoxBluetoothInformation, R.id.checkBoxBluetoothAddress);
        // The address box was cleared and information was checked, so information is appended
        // after device class.
        assertEquals(asList(deviceClass, info), order());
        click(screen, R.id.checkBoxBluetoothAddress);
        assertEquals(asList(deviceClass, info, address), order());
        type(screen, R.id.editTextBluetoothAddressB5, "C7");
        sends(screen, R.id.btnSetParam);
        // Only now, with the information group checked, do name and password reach the printer; B5
        // changed from C6 to C7.
        has(read(screen, R.id.btnReadParam), "bluetooth.name=BT-Shop", "bluetooth.password=4321", "bluetooth.address=01:02:03:A4:B5:C7");

        // An empty address byte is refused: the stored and the printer's address stay.
        type(screen, R.id.editTextBluetoothAddressB2, "");
        // An empty byte fails to parse, so nothing goes out and the read must still show the C7
        // address.
        refuses(screen, R.id.btnSetParam, "bluetooth.address=01:02:03:A4:B5:C7");
        ParamConfig config = new ParamConfig();
        ParamPreferencesSettings.loadParamConfigBluetooth(screen, config);
        // The stored byte is still 3, from the 03 typed earlier, so a refused commit writes
        // nothing to storage either.
        assertEquals(3, config.bluetooth.BluetoothAddressB2);
    }

    @Test
    public void cutterStepsAreSentAndTheBoxKeepsItsStateWhenReopened() {
        ActivityController<ParamCutterActivity> controller = Robolectric.buildActivity(ParamCutterActivity.class).setup();
        ParamCutterActivity screen = controller.get();
        // One click checks the step group, and it becomes the whole order.
        click(screen, R.id.checkBoxCutterStep);
        assertEquals(asList(Param_Cutter.Title_Param_Cutter_SetCutterStep_FullName), order());
        fill(screen, R.id.editTextReturnStep, "12", R.id.editTextFullCutStep, "34", R.id.editTextHalfCutStep, "56");
        sends(screen, R.id.btnSetParam);
        has(read(screen, R.id.btnReadParam), "cutter.return_step=12", "cutter.full_cut_step=34", "cutter.half_cut_step=56");

        // A second click clears the box before the screen is left, so after the reopen both the
        // box and the order must be empty.
        click(screen, R.id.checkBoxCutterStep);
        screen = reopen(controller);
        assertFalse(((CheckBox) screen.findViewById(R.id.checkBoxCutterStep)).isChecked());
        assertEquals(asList(), order());
    }

    @Test
    public void dipSwitchesAreSentAsTwoBanks() {
        ParamDIPActivity screen = open(ParamDIPActivity.class);
        // Bank 1 has switches 1 and 3 on and bank 2 has switches 2 and 8 on. Read left to right as
        // switch 1 to 8, they give 10100000 and 01000001.
        click(screen, R.id.checkBoxDIPSwitch, R.id.checkBoxDIP1_1, R.id.checkBoxDIP1_3, R.id.checkBoxDIP2_2, R.id.checkBoxDIP2_8);
        sends(screen, R.id.btnSetParam);
        has(read(screen, R.id.btnReadParam), "dip.bank1_switches_1_to_8=10100000", "dip.bank2_switches_1_to_8=01000001");
    }

    @Test
    public void flashRtcAndVoiceKeepTheirOptionFollowTheOrderAndSendEmptyData() {
        Object[][] screens = {
                {ParamFlashActivity.class, R.id.checkBoxFlashUUID, Param_Flash.Title_Param_Flash_SetFlashUUID_FullName},
                {ParamRTCActivity.class, R.id.checkBoxRTCTime, Param_RTC.Title_Param_RTC_SetRTCTime_FullName},
                {ParamVoiceActivity.class, R.id.checkBoxVoiceVolume, Param_Voice.Title_Param_Voice_SetVoiceVolume_FullName}};
        // All screens share one order list, so each screen's option is appended after those of the
        // screens before it.
        List<String> checked = new ArrayList<>();
        for (Object[] s : screens) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup();
            Activity screen = controller.get();
            click(screen, (int) s[1]);
            checked.add((String) s[2]);
            assertEquals(checked, order());
            // The first commit's set button sends an empty list: the runnable refuses it.
            assertTrue(run(screen, R.id.btnSetParam).endsWith("Parameter data is empty"));
            // Only the voice screen has a value field here, and the 7 must survive the reopen.
            if (s[0] == ParamVoiceActivity.class) type(screen, R.id.editTextVoiceVolume, "7");
            screen = reopen(controller);
            assertTrue(((CheckBox) screen.findViewById((int) s[1])).isChecked());
            if (s[0] == ParamVoiceActivity.class) assertEquals("7", text(screen, R.id.editTextVoiceVolume));
        }
        // Clearing the RTC box on a newly opened screen drops only its entry, which leaves flash
        // and then voice.
        click(open(ParamRTCActivity.class), R.id.checkBoxRTCTime);
        assertEquals(asList(screens[0][2], screens[2][2]), order());
    }

    @Test
    public void labelButtonsReachThePrinter() {
        ActivityController<ParamLabelActivity> controller = Robolectric.buildActivity(ParamLabelActivity.class).setup();
        ParamLabelActivity screen = controller.get();
        ((Spinner) screen.findViewById(R.id.spinnerLabelCmdType)).setSelection(2);
        ((Spinner) screen.findViewById(R.id.spinnerLabelPositionAdjustmentDPI)).setSelection(1);
        // Decimal and negative millimetres: at the DPI picked at position 1, 1.5 and -2 must come
        // out as 18 and -24 dots.
        fill(screen, R.id.editTextLabelPrintPositionAdjustment, "1.5", R.id.editTextLabelTearPositionAdjustment, "-2");
        // Seven buttons, each its own task, and each must end with the data sent.
        sends(screen, R.id.btnEnableLabelMode, R.id.btnSetLabelCmdType, R.id.btnSetLabelPositionAdjustment,
                R.id.btnStudyLabelSensor_Reflect, R.id.btnEnableLabelPaperTakeOut, R.id.btnEnableLabelFeedBackWhenPowerOn,
                R.id.btnEnableLabelStudyWhenCoverClose);
        has(read(screen, R.id.btnReadParam), "label.mode=on", "label.cmd_type=2", "label.print_position_adjustment_dots=18",
                "label.tear_position_adjustment_dots=-24", "label.sensor_study=reflect", "label.paper_take_out=on",
                "label.feed_back_at_power_on=on", "label.study_at_cover_close=on");

        sends(screen, R.id.btnDisableLabelMode, R.id.btnStudyLabelSensor_Through, R.id.btnDisableLabelPaperTakeOut,
                R.id.btnDisableLabelFeedBackWhenPowerOn, R.id.btnDisableLabelStudyWhenCoverClose);
        has(read(screen, R.id.btnReadParam), "label.mode=off", "label.sensor_study=through", "label.paper_take_out=off",
                "label.feed_back_at_power_on=off", "label.study_at_cover_close=off");

        // Where the decimal separator is a comma, the stored adjustments are shown, kept and sent.
        Locale locale = Locale.getDefault();
        // Locale.setDefault applies to the whole JVM, so the finally restores it before any other
        // test can see it.
        Locale.setDefault(Locale.GERMANY);
        try {
            screen = reopen(controller);
            // The reopened screen shows the stored 1.5 and -2 under a comma-decimal locale. The
            // read afterwards must still give the same 18 and -24 dots.
            sends(screen, R.id.btnSetLabelPositionAdjustment);
        } finally {
            Locale.setDefault(locale);
        }
        has(read(screen, R.id.btnReadParam), "label.print_position_adjustment_dots=18", "label.tear_position_adjustment_dots=-24");
    }

    @Test
    public void networkSendsEthernetWifiAndName() {
        ParamNetworkActivity screen = open(ParamNetworkActivity.class);
        // The fixed-IP radio is clicked only for Ethernet, so Wi-Fi reports fixed_ip=off.
        click(screen, R.id.checkBoxEthernetNetworkInterfaceInformation, R.id.radioButtonEthernetFixedIP,
                R.id.checkBoxWiFiNetworkInterfaceInformation, R.id.checkBoxPrinterNetworkName);
        fill(screen, R.id.editTextEthernetIPAddress, "192.0.2.50", R.id.editTextEthernetNetmask, "255.255.255.0",
                R.id.editTextEthernetGateway, "192.0.2.1", R.id.editTextEthernetMainDNS, "192.0.2.2",
                R.id.editTextEthernetSecondDNS, "192.0.2.8", R.id.editTextWiFiIPAddress, "198.51.100.9",
                R.id.editTextPrinterNetworkName, "Shop printer");
        sends(screen, R.id.btnSetParam);
        has(read(screen, R.id.btnReadParam), "ethernet.fixed_ip=on", "ethernet.ip=192.0.2.50", "ethernet.netmask=255.255.255.0",
                "ethernet.gateway=192.0.2.1", "ethernet.main_dns=192.0.2.2", "ethernet.second_dns=192.0.2.8",
                "wlan.fixed_ip=off", "wlan.ip=198.51.100.9", "network.name=Shop printer");
    }

    @Test
    public void systemSendsModelWithSerialAndManufacturer() {
        ParamSystemActivity screen = open(ParamSystemActivity.class);
        fill(screen, R.id.editTextPrinterModel, "Model-7", R.id.editTextPrinterSerial, "SN42", R.id.editTextPrinterManufacturer, "Acme");
        // Model and serial go out together from one button, and manufacturer from another.
        sends(screen, R.id.buttonSetPrinterModelAndSerial, R.id.buttonSetPrinterManufacturer);
        has(read(screen, R.id.btnReadParam), "system.model=Model-7", "system.serial=SN42", "system.manufacturer=Acme");
    }

    @Test
    public void usbSendsNamesHexVidPidAndDiskUrl() {
        ParamUsbActivity screen = open(ParamUsbActivity.class);
        click(screen, R.id.checkBoxUsbName, R.id.checkBoxUsbVidPid, R.id.checkBoxUsbDiskUrl);
        fill(screen, R.id.editTextUsbManufactureName, "Acme", R.id.editTextUsbDeviceName, "Receipt 80",
                R.id.editTextUsbVid, "1a2b", R.id.editTextUsbPid, "FF", R.id.editTextUsbDiskUrl, "http://printer.local/disk");
        sends(screen, R.id.btnSetParam);
        // Hex input is upper-cased and padded to four digits, so FF becomes 00FF.
        has(read(screen, R.id.btnReadParam), "usb.manufacturer_name=Acme", "usb.device_name=Receipt 80",
                "usb.vid=1A2B", "usb.pid=00FF", "usb.disk_url=http://printer.local/disk");

        // A VID that is not hex is refused: the stored and the printer's VID stay.
        type(screen, R.id.editTextUsbVid, "12G4");
        // G is not a hex digit, so the commit stops before anything is sent.
        refuses(screen, R.id.btnSetParam, "usb.vid=1A2B");
        ParamConfig config = new ParamConfig();
        ParamPreferencesSettings.loadParamConfigUsb(screen, config);
        assertEquals(0x1A2B, config.usb.UsbVid);
    }

    @Test
    public void wifiSendsNameWithNoneWpaAndWepSecurity() {
        ParamWiFiActivity screen = open(ParamWiFiActivity.class);
        fill(screen, R.id.editTextWiFiNetworkName, "Office", R.id.editTextWPAPassword, "wpa-secret", R.id.editTextWEPPassword, "wep01");
        sends(screen, R.id.btnSetParam);
        // No security radio has been clicked, so the typed passwords stay unsent and the password
        // line is empty.
        has(read(screen, R.id.btnReadParam), "wifi.network_name=Office", "wifi.security=NONE", "wifi.password=");

        click(screen, R.id.radioButtonWiFiSecureWPA);
        ((Spinner) screen.findViewById(R.id.spinnerWPAAuthType)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spinnerWPAEncryptMethod)).setSelection(2);
        sends(screen, R.id.btnSetParam);
        // Spinner positions 1 and 2 pick WPA2-PSK and TKIP/AES, and the WPA password now goes out.
        has(read(screen, R.id.btnReadParam), "wifi.security=WPA", "wifi.auth_type=WPA2-PSK",
                "wifi.encrypt_method=TKIP/AES", "wifi.password=wpa-secret");

        click(screen, R.id.radioButtonWiFiSecureWEP);
        ((Spinner) screen.findViewById(R.id.spinnerWEPAuthType)).setSelection(1);
        sends(screen, R.id.btnSetParam);
        // WEP carries no encryption method, so that line is empty, and the WEP password replaces
        // the WPA one.
        has(read(screen, R.id.btnReadParam), "wifi.security=WEP", "wifi.auth_type=SHARED", "wifi.encrypt_method=", "wifi.password=wep01");
    }

    /** Leaves the screen as Back does (pause, stop, destroy) and opens it again. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T reopen(ActivityController<T> controller) {
        // The old instance is taken down fully first, so the reopened screen has only what was
        // stored to go on.
        controller.pause().stop().destroy();
        // controller.get() still returns the destroyed activity, which is used here only for its
        // class.
        return open((Class<T>) controller.get().getClass());
    }

    private static void fill(Activity screen, Object... idsAndTexts) {
        // Arguments come as id and text pairs. An odd count throws on the missing text, and an id
        // that is not an Integer fails the cast.
        for (int i = 0; i < idsAndTexts.length; i += 2) type(screen, (int) idsAndTexts[i], (String) idsAndTexts[i + 1]);
    }

    private static void click(Activity screen, int... ids) {
        // performClick on a CheckBox toggles it, so clicking the same id twice restores its state.
        for (int id : ids) screen.findViewById(id).performClick();
    }

    /** Clicks each button in turn; each task must end with the data sent. */
    private static void sends(Activity screen, int... buttonIds) {
        for (int id : buttonIds) {
            String info = run(screen, id);
            // The task text is the assertion message, so a failure shows how the task ended.
            assertTrue(info, info.endsWith("Sent data"));
        }
    }

    /** A field that does not parse: nothing is sent, the screen says so, the printer keeps its line. */
    private static void refuses(Activity screen, int buttonId, String kept) {
        String info = run(screen, buttonId);
        assertTrue(info, info.endsWith("nothing was sent"));
        has(read(screen, R.id.btnReadParam), kept);
    }

    /** Each "key=value" is a whole line of the parameter text. */
    private static void has(String parameters, String... lines) {
        // Wrapping in newlines keeps usb.vid=1A2B from matching usb.vid=1A2BC. A line at the very
        // start or end of the text, with no newline beside it, would not match.
        for (String line : lines) assertTrue(line + " in " + parameters, parameters.contains("\n" + line + "\n"));
    }

    private static List<String> order() {
        ParamConfig config = new ParamConfig();
        // Loaded through the application context, so it sees what any screen has stored.
        ParamPreferencesSettings.loadParamConfigOrder(RuntimeEnvironment.getApplication(), config);
        return config.order;
    }
}
