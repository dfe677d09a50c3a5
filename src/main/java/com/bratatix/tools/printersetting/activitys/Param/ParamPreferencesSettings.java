/*
 * Loads and saves ParamConfig through PreferencesSettings. Each section's load/save pair passes
 * that section's object and its key prefix, and the field-by-field work happens there. Loading
 * only overwrites fields that have a saved value, so the others keep whatever the passed config
 * holds; loading into a new ParamConfig gives defaults for unsaved ones. The order list is not a
 * stored field type, so it has its own pair of methods that keep it as one joined string.
 */
package com.bratatix.tools.printersetting.activitys.Param;

import android.content.Context;
import android.text.TextUtils;

import com.bratatix.tools.printersetting.common.PreferencesSettings;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps ParamConfig in one preferences file, each section under its own key prefix (e.g.
 * "wifi.WPA_Password"), so saving one screen's section leaves the others as they were stored.
 */
public class ParamPreferencesSettings {

    /**
     * Every section and the order list share this one file. Their keys differ by prefix, and the
     * order key has none.
     */
    private static final String PreferencesFile = "ParamConfig";
    /**
     * Saved with an empty section, so the key is plain "order". Section keys all contain a dot, so
     * none can equal it.
     */
    private static final String Key_Order = "order";
    /**
     * The order list is stored as one string; the titles are constants without line breaks.
     */
    private static final String OrderSeparator = "\n";

    /**
     * A section's load and save methods must use the same prefix string. Changing it leaves
     * earlier values under the old keys, and the section then loads as defaults.
     */
    public static void loadParamConfigBluetooth(Context context, ParamConfig config) {
        PreferencesSettings.ReadFields(context, PreferencesFile, "bluetooth", config.bluetooth);
    }

    public static void saveParamConfigBluetooth(Context context, ParamConfig config) {
        // Writes every stored field of the section in a single apply, including the b... checkbox
        // flags.
        PreferencesSettings.SaveFields(context, PreferencesFile, "bluetooth", config.bluetooth);
    }

    public static void loadParamConfigCutter(Context context, ParamConfig config) {
        PreferencesSettings.ReadFields(context, PreferencesFile, "cutter", config.cutter);
    }

    public static void saveParamConfigCutter(Context context, ParamConfig config) {
        PreferencesSettings.SaveFields(context, PreferencesFile, "cutter", config.cutter);
    }

    public static void loadParamConfigDIP(Context context, ParamConfig config) {
        PreferencesSettings.ReadFields(context, PreferencesFile, "dip", config.dip);
    }

    public static void saveParamConfigDIP(Context context, ParamConfig config) {
        PreferencesSettings.SaveFields(context, PreferencesFile, "dip", config.dip);
    }

    public static void loadParamConfigFlash(Context context, ParamConfig config) {
        PreferencesSettings.ReadFields(context, PreferencesFile, "flash", config.flash);
    }

    public static void saveParamConfigFlash(Context context, ParamConfig config) {
        PreferencesSettings.SaveFields(context, PreferencesFile, "flash", config.flash);
    }

    public static void loadParamConfigLabel(Context context, ParamConfig config) {
        PreferencesSettings.ReadFields(context, PreferencesFile, "label", config.label);
    }

    public static void saveParamConfigLabel(Context context, ParamConfig config) {
        PreferencesSettings.SaveFields(context, PreferencesFile, "label", config.label);
    }

    public static void loadParamConfigNetwork(Context context, ParamConfig config) {
        PreferencesSettings.ReadFields(context, PreferencesFile, "network", config.network);
    }

    public static void saveParamConfigNetwork(Context context, ParamConfig config) {
        PreferencesSettings.SaveFields(context, PreferencesFile, "network", config.network);
    }

    public static void loadParamConfigRTC(Context context, ParamConfig config) {
        PreferencesSettings.ReadFields(context, PreferencesFile, "rtc", config.rtc);
    }

    public static void saveParamConfigRTC(Context context, ParamConfig config) {
        PreferencesSettings.SaveFields(context, PreferencesFile, "rtc", config.rtc);
    }

    public static void loadParamConfigUsb(Context context, ParamConfig config) {
        PreferencesSettings.ReadFields(context, PreferencesFile, "usb", config.usb);
    }

    public static void saveParamConfigUsb(Context context, ParamConfig config) {
        PreferencesSettings.SaveFields(context, PreferencesFile, "usb", config.usb);
    }

    public static void loadParamConfigVoice(Context context, ParamConfig config) {
        PreferencesSettings.ReadFields(context, PreferencesFile, "voice", config.voice);
    }

    public static void saveParamConfigVoice(Context context, ParamConfig config) {
        PreferencesSettings.SaveFields(context, PreferencesFile, "voice", config.voice);
    }

    public static void loadParamConfigWiFi(Context context, ParamConfig config) {
        PreferencesSettings.ReadFields(context, PreferencesFile, "wifi", config.wifi);
    }

    public static void saveParamConfigWiFi(Context context, ParamConfig config) {
        PreferencesSettings.SaveFields(context, PreferencesFile, "wifi", config.wifi);
    }

    /**
     * Replaces config.order with the saved list, empty when none was saved.
     */
    public static void loadParamConfigOrder(Context context, ParamConfig config) {
        // With no saved key, the default "" comes back and is handled as an empty list.
        String order = PreferencesSettings.ReadString(context, PreferencesFile, "", Key_Order, "");
        config.order = new ArrayList<>();
        // This check is needed because "".split gives one empty string, which would add a blank
        // title.
        if (!order.isEmpty()) {
            // Example: "Param_Cutter.SetCutterStep\nParam_DIP.SetDIPSwitch" yields two entries in
            // saved order. split also drops trailing empty strings.
            Collections.addAll(config.order, order.split(OrderSeparator));
        }
    }

    public static void saveParamConfigOrder(Context context, ParamConfig config) {
        // Example: ["A", "B"] is saved as "A\nB". An empty list saves "", which loads back as an
        // empty list.
        PreferencesSettings.SaveString(context, PreferencesFile, "", Key_Order, TextUtils.join(OrderSeparator, config.order));
    }
}
