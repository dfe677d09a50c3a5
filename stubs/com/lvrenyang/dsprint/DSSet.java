// Stand-in for the printer SDK's setting commands (com.lvrenyang.dsprint.DSSet), written from the
// app's calls (the Black mark, Label and System screens and ParamConfig). Each setting is sent as
// DSCommProto CMD_SET requests, one per parameter key.
package com.lvrenyang.dsprint;

import com.lvrenyang.dsio.DSByteArrayListIO;
import com.lvrenyang.dsio.DSIOCommonInterface;

/**
 * Every call writes its requests in one Write and returns whether all bytes were written.
 */
public class DSSet {

    /**
     * keysAndValues alternate: key, value, key, value ...
     */
    private static boolean set(DSIOCommonInterface io, Object... keysAndValues) {
        byte[][] requests = new byte[keysAndValues.length / 2][];
        for (int i = 0; i < requests.length; i++) {
            requests[i] = DSCommProto.Request(DSCommProto.CMD_SET, keysAndValues[2 * i].toString(), keysAndValues[2 * i + 1].toString());
        }
        byte[] data = DSByteArrayListIO.ByteArraysToByteArray(requests);
        return io.Write(data, 0, data.length) == data.length;
    }

    private static String onOff(boolean on) {
        return on ? "on" : "off";
    }

    public static boolean Setting_BlackMarker_EnableBlackMarkerMode(DSIOCommonInterface io) {
        return set(io, "blackmark.mode", onOff(true));
    }

    public static boolean Setting_BlackMarker_DisableBlackMarkerMode(DSIOCommonInterface io) {
        return set(io, "blackmark.mode", onOff(false));
    }

    public static boolean Setting_BlackMark_SetBlackMarkPaperHeightDots(DSIOCommonInterface io, int dots) {
        return set(io, "blackmark.paper_height_dots", dots);
    }

    public static boolean Setting_BlackMark_SetBlackMarkBottomToPaperHeadDistanceDots(DSIOCommonInterface io, int dots) {
        return set(io, "blackmark.mark_bottom_to_head_dots", dots);
    }

    public static boolean Setting_Label_EnableLabelMode(DSIOCommonInterface io) {
        return set(io, "label.mode", onOff(true));
    }

    public static boolean Setting_Label_DisableLabelMode(DSIOCommonInterface io) {
        return set(io, "label.mode", onOff(false));
    }

    public static boolean Setting_Label_StudyLabelSensor_6CFE(DSIOCommonInterface io) {
        return set(io, "label.sensor_study", "reflect");
    }

    public static boolean Setting_Label_StudyLabelSensor_6C00(DSIOCommonInterface io) {
        return set(io, "label.sensor_study", "through");
    }

    public static boolean Setting_Label_EnableLabelPaperTakeOutFunction(DSIOCommonInterface io) {
        return set(io, "label.paper_take_out", onOff(true));
    }

    public static boolean Setting_Label_DisableLabelPaperTakeOutFunction(DSIOCommonInterface io) {
        return set(io, "label.paper_take_out", onOff(false));
    }

    public static boolean Setting_Label_EnableLabelFeedBackWhenPowerOnFunction(DSIOCommonInterface io) {
        return set(io, "label.feed_back_at_power_on", onOff(true));
    }

    public static boolean Setting_Label_DisableLabelFeedBackWhenPowerOnFunction(DSIOCommonInterface io) {
        return set(io, "label.feed_back_at_power_on", onOff(false));
    }

    public static boolean Setting_Label_EnableLabelStudyWhenCoverCloseFunction(DSIOCommonInterface io) {
        return set(io, "label.study_at_cover_close", onOff(true));
    }

    public static boolean Setting_Label_DisableLabelStudyWhenCoverCloseFunction(DSIOCommonInterface io) {
        return set(io, "label.study_at_cover_close", onOff(false));
    }

    public static boolean Setting_Label_SetLabelCmdType(DSIOCommonInterface io, int cmdType) {
        return set(io, "label.cmd_type", cmdType);
    }

    /**
     * The adjustments go out in dots at the given DPI.
     */
    public static boolean Setting_Label_SetLabelPositionAdjustment(DSIOCommonInterface io, float dpi, float printAdjustmentMM, float tearAdjustmentMM) {
        return set(io, "label.print_position_adjustment_dots", Math.round(printAdjustmentMM * dpi / 25.4),
                "label.tear_position_adjustment_dots", Math.round(tearAdjustmentMM * dpi / 25.4));
    }

    public static boolean Setting_PTP_SetSystemInformation(DSIOCommonInterface io, String model, String serial) {
        return set(io, "system.model", model, "system.serial", serial);
    }

    public static boolean Setting_Basic_SetPrinterManufacturer(DSIOCommonInterface io, String manufacturer) {
        return set(io, "system.manufacturer", manufacturer);
    }

    public static boolean Setting_Bluetooth_SetBluetoothInformation(DSIOCommonInterface io, String name, String password) {
        return set(io, "bluetooth.name", name, "bluetooth.password", password);
    }

    /**
     * The class bytes in the order given, as hex.
     */
    public static boolean Setting_Bluetooth_SetBluetoothDeviceClass(DSIOCommonInterface io, int b0, int b1, int b2) {
        return set(io, "bluetooth.device_class", String.format("%02X%02X%02X", b0, b1, b2));
    }

    public static boolean Setting_Bluetooth_SetBluetoothAddress(DSIOCommonInterface io, int b0, int b1, int b2, int b3, int b4, int b5, boolean autoIncreaseAfterSetting) {
        return set(io, "bluetooth.address", String.format("%02X:%02X:%02X:%02X:%02X:%02X", b0, b1, b2, b3, b4, b5),
                "bluetooth.address_auto_increase", onOff(autoIncreaseAfterSetting));
    }

    public static boolean Setting_Cutter_SetCutterStep(DSIOCommonInterface io, int returnStep, int fullCutStep, int halfCutStep) {
        return set(io, "cutter.return_step", returnStep, "cutter.full_cut_step", fullCutStep, "cutter.half_cut_step", halfCutStep);
    }

    /**
     * Bit i-1 of a bank is its switch i; each bank is stored as eight 0/1 digits, switch 1 first.
     */
    public static boolean Setting_DIP_SetDIPSwitch(DSIOCommonInterface io, int dip1, int dip2) {
        return set(io, "dip.bank1_switches_1_to_8", switches(dip1), "dip.bank2_switches_1_to_8", switches(dip2));
    }

    private static String switches(int bank) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            digits.append((bank >> i) & 1);
        }
        return digits.toString();
    }

    public static boolean Setting_Network_SetEthernetNetworkInterfaceInformation(DSIOCommonInterface io, boolean fixedIP, String ip, String netmask, String gateway, String mainDNS, String secondDNS) {
        return setNetworkInterface(io, "ethernet.", fixedIP, ip, netmask, gateway, mainDNS, secondDNS);
    }

    public static boolean Setting_Network_SetWiFiNetworkInterfaceInformation(DSIOCommonInterface io, boolean fixedIP, String ip, String netmask, String gateway, String mainDNS, String secondDNS) {
        return setNetworkInterface(io, "wlan.", fixedIP, ip, netmask, gateway, mainDNS, secondDNS);
    }

    private static boolean setNetworkInterface(DSIOCommonInterface io, String section, boolean fixedIP, String ip, String netmask, String gateway, String mainDNS, String secondDNS) {
        return set(io, section + "fixed_ip", onOff(fixedIP), section + "ip", ip, section + "netmask", netmask,
                section + "gateway", gateway, section + "main_dns", mainDNS, section + "second_dns", secondDNS);
    }

    public static boolean Setting_Network_SetPrinterNetworkName(DSIOCommonInterface io, String name) {
        return set(io, "network.name", name);
    }

    public static boolean Setting_Usb_SetUsbName(DSIOCommonInterface io, String manufactureName, String deviceName) {
        return set(io, "usb.manufacturer_name", manufactureName, "usb.device_name", deviceName);
    }

    public static boolean Setting_Usb_SetUsbVidPid(DSIOCommonInterface io, int vid, int pid) {
        return set(io, "usb.vid", String.format("%04X", vid), "usb.pid", String.format("%04X", pid));
    }

    public static boolean Setting_Usb_SetUsbDiskUrl(DSIOCommonInterface io, String url) {
        return set(io, "usb.disk_url", url);
    }

    /**
     * security is "NONE", "WPA" or "WEP"; the values it does not use may be "".
     */
    public static boolean Setting_WiFi_SetWiFiInformation(DSIOCommonInterface io, String networkName, String security, String authType, String encryptMethod, String password) {
        return set(io, "wifi.network_name", networkName, "wifi.security", security, "wifi.auth_type", authType,
                "wifi.encrypt_method", encryptMethod, "wifi.password", password);
    }
}
