package com.bratatix.tools.printersetting.settings;

import android.content.Context;

import com.bratatix.tools.printersetting.activitys.PortParam;
import com.bratatix.tools.printersetting.common.PreferencesSettings;

/**
 * The selected printer port, kept across restarts. Every field is stored, not just those of the
 * current type, so switching the type back finds the earlier values again.
 */
public class AppSettings {

    private static final String PreferencesFile = "AppSettings";
    private static final String Section_Port = "SelectedPrinterPort";
    /**
     * The USB device descriptor gets its own section: the runnable finds the attached device again
     * from its vendor, product and serial.
     */
    private static final String Section_UsbDevice = "SelectedPrinterPort.UsbPrinterDevice";

    /**
     * Fields never saved keep the values param already has, so a new PortParam loads with an
     * empty type, that is "not selected".
     */
    public static void loadSelecedPrinterPortParam(Context context, PortParam param) {
        PreferencesSettings.ReadFields(context, PreferencesFile, Section_Port, param);
        PreferencesSettings.ReadFields(context, PreferencesFile, Section_UsbDevice, param.m_usbPrinterDevice);
    }

    public static void saveSelectedPrinterPortParam(Context context, PortParam param) {
        PreferencesSettings.SaveFields(context, PreferencesFile, Section_Port, param);
        PreferencesSettings.SaveFields(context, PreferencesFile, Section_UsbDevice, param.m_usbPrinterDevice);
    }
}
