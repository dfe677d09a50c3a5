/*
 * Holds every parameter screen's values in one object of nested sections and turns settings into
 * printer command bytes. A screen edits its section's public fields, and ParamPreferencesSettings
 * loads and saves them field by field. Each Get...SettingData method wraps one DSSet call: it
 * passes the section's current field values into a fresh DSByteArrayListIO and returns what was
 * written there. The bytes therefore reflect the fields at the moment of the call. The order list
 * is not among the stored field types, so it is saved under its own key rather than with a
 * section.
 */
package com.bratatix.tools.printersetting.activitys.Param;

import com.lvrenyang.dsio.DSByteArrayListIO;
import com.lvrenyang.dsprint.DSSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the parameter screens type and check, one section per screen. ParamPreferencesSettings
 * stores each section on its own, so a screen saves a fresh ParamConfig holding only its section.
 * Each Get...SettingData builds one setting's bytes alone, so a screen sends just the checked
 * groups.
 */
public class ParamConfig {

    /**
     * Each section is created here because the preferences loader writes straight into these
     * objects' fields and needs a non-null object. Only a section's public, non-static boolean,
     * int, float and String fields are stored.
     */
    public Param_Bluetooth bluetooth = new Param_Bluetooth();
    public Param_Cutter cutter = new Param_Cutter();
    public Param_DIP dip = new Param_DIP();
    public Param_Flash flash = new Param_Flash();
    public Param_Label label = new Param_Label();
    public Param_Network network = new Param_Network();
    public Param_RTC rtc = new Param_RTC();
    public Param_Usb usb = new Param_Usb();
    public Param_Voice voice = new Param_Voice();
    public Param_WiFi wifi = new Param_WiFi();

    /**
     * The Title_..._FullName of each checked group, in the order the boxes were checked.
     */
    public List<String> order = new ArrayList<>();

    /**
     * Three groups that are checked on their own. Each b... flag goes with the fields below it and
     * with the title constant of the same name.
     */
    public static class Param_Bluetooth {
        /**
         * These exact strings are what the order list holds and what gets saved. Changing one
         * means entries saved earlier no longer equal the constant.
         */
        public static final String Title_Param_Bluetooth_SetBluetoothInformation_FullName = "Param_Bluetooth.SetBluetoothInformation";
        public static final String Title_Param_Bluetooth_SetBluetoothDeviceClass_FullName = "Param_Bluetooth.SetBluetoothDeviceClass";
        public static final String Title_Param_Bluetooth_SetBluetoothAddress_FullName = "Param_Bluetooth.SetBluetoothAddress";

        /**
         * A checkbox state, saved with the section like the values. The Get methods never read it,
         * so it has no effect on the bytes they build.
         */
        public boolean bSetBluetoothInformation = false;
        public String BluetoothName = "Printer";
        public String BluetoothPassword = "0000";

        public boolean bSetBluetoothDeviceClass = false;
        /**
         * 04 06 80 reads as class of device 0x040680, a printer: rendering service, imaging
         * major class, printer minor class.
         */
        public int BluetoothDeviceClassB0 = 0x04;
        public int BluetoothDeviceClassB1 = 0x06;
        public int BluetoothDeviceClassB2 = 0x80;

        public boolean bSetBluetoothAddress = false;
        /**
         * The six address bytes, all zero until set. They go to DSSet in field order B0 to B5,
         * followed by the auto-increase flag.
         */
        public int BluetoothAddressB0 = 0;
        public int BluetoothAddressB1 = 0;
        public int BluetoothAddressB2 = 0;
        public int BluetoothAddressB3 = 0;
        public int BluetoothAddressB4 = 0;
        public int BluetoothAddressB5 = 0;
        public boolean BluetoothAddressAutoIncreaseAfterSetting = false;

        /**
         * A new io is made per call, so the returned array holds only this setting's output and
         * nothing left over from an earlier call.
         */
        public byte[] GetBluetoothInformationSettingData() {
            DSByteArrayListIO io = new DSByteArrayListIO();
            DSSet.Setting_Bluetooth_SetBluetoothInformation(io, BluetoothName, BluetoothPassword);
            return io.GetWriteBufferByteArray();
        }

        public byte[] GetBluetoothDeviceClassSettingData() {
            DSByteArrayListIO io = new DSByteArrayListIO();
            DSSet.Setting_Bluetooth_SetBluetoothDeviceClass(io, BluetoothDeviceClassB0, BluetoothDeviceClassB1, BluetoothDeviceClassB2);
            return io.GetWriteBufferByteArray();
        }

        public byte[] GetBluetoothAddressSettingData() {
            DSByteArrayListIO io = new DSByteArrayListIO();
            DSSet.Setting_Bluetooth_SetBluetoothAddress(io, BluetoothAddressB0, BluetoothAddressB1, BluetoothAddressB2,
                    BluetoothAddressB3, BluetoothAddressB4, BluetoothAddressB5, BluetoothAddressAutoIncreaseAfterSetting);
            return io.GetWriteBufferByteArray();
        }
    }

    public static class Param_Cutter {
        public static final String Title_Param_Cutter_SetCutterStep_FullName = "Param_Cutter.SetCutterStep";

        /**
         * All three steps start at 0 and go to DSSet in the order return, full cut, half cut.
         */
        public boolean bSetCutterStep = false;
        public int ReturnStep = 0;
        public int FullCutStep = 0;
        public int HalfCutStep = 0;

        public byte[] GetCutterStepSettingData() {
            DSByteArrayListIO io = new DSByteArrayListIO();
            DSSet.Setting_Cutter_SetCutterStep(io, ReturnStep, FullCutStep, HalfCutStep);
            return io.GetWriteBufferByteArray();
        }
    }

    public static class Param_DIP {
        public static final String Title_Param_DIP_SetDIPSwitch_FullName = "Param_DIP.SetDIPSwitch";

        public boolean bSetDIPSwitch = false;
        /**
         * These fields have no initializer, so they default to false. A fresh section therefore
         * sends both banks as 0.
         */
        public boolean DIP1_1, DIP1_2, DIP1_3, DIP1_4, DIP1_5, DIP1_6, DIP1_7, DIP1_8;
        public boolean DIP2_1, DIP2_2, DIP2_3, DIP2_4, DIP2_5, DIP2_6, DIP2_7, DIP2_8;

        public byte[] GetDIPSwitchSettingData() {
            DSByteArrayListIO io = new DSByteArrayListIO();
            // Bank 1 is passed first. Example: with only DIP1_1 and DIP1_3 on, the first bank is 1
            // | 4 = 5; with all eight on, it is 255.
            DSSet.Setting_DIP_SetDIPSwitch(io,
                    Bits(DIP1_1, DIP1_2, DIP1_3, DIP1_4, DIP1_5, DIP1_6, DIP1_7, DIP1_8),
                    Bits(DIP2_1, DIP2_2, DIP2_3, DIP2_4, DIP2_5, DIP2_6, DIP2_7, DIP2_8));
            return io.GetWriteBufferByteArray();
        }

        /**
         * A bank goes out as one byte: switch i of the bank is bit i-1.
         */
        private static int Bits(boolean... switches) {
            // The only caller passes exactly eight switches per bank, so the result stays in 0 to
            // 255.
            int bits = 0;
            for (int i = 0; i < switches.length; i++) {
                if (switches[i]) bits |= 1 << i;
            }
            return bits;
        }
    }

    public static class Param_Flash {
        public static final String Title_Param_Flash_SetFlashUUID_FullName = "Param_Flash.SetFlashUUID";

        /**
         * This section keeps only the checkbox state; it has no values to send.
         */
        public boolean bSetFlashUUID = false;
    }

    public static class Param_Label {
        /**
         * A position in GetLabelCmdTypeList, sent as the command type.
         */
        public int LabelCmdType = 0;
        /**
         * Starts at 203 so that it matches the first DPI item, index 0.
         */
        public float LabelPositionAdjustmentDPI = 203;
        /**
         * In millimetres; the printer gets them as dots at LabelPositionAdjustmentDPI.
         */
        public float LabelPrintPositionAdjustment = 0;
        public float LabelTearPositionAdjustment = 0;

        /**
         * LabelCmdType stores a position in this list: 0 is TSPL, 1 is ZPL and 2 is CPCL.
         * Reordering the list makes a saved position name a different type.
         */
        public static List<String> GetLabelCmdTypeList() {
            return Arrays.asList("TSPL", "ZPL", "CPCL");
        }

        /**
         * Plain numbers, since the screen parses the selected item's text as the DPI.
         */
        public static List<String> GetLabelPositionAdjustmentDPIList() {
            return Arrays.asList("203", "300");
        }

        /**
         * The spinner position of a stored DPI; one not in the list selects the first item.
         */
        public static int DPIValueToLabelPositionAdjustmentDPIIndex(float dpi) {
            // Rounding first makes the text an integer, because String.valueOf(203f) would give
            // "203.0" and never match. Example: 300f gives "300", index 1; 299.6 rounds to 300,
            // also index 1; 250 makes indexOf return -1, so the result is 0.
            return Math.max(0, GetLabelPositionAdjustmentDPIList().indexOf(String.valueOf(Math.round(dpi))));
        }

        public byte[] GetLabelCmdTypeSettingData() {
            DSByteArrayListIO io = new DSByteArrayListIO();
            DSSet.Setting_Label_SetLabelCmdType(io, LabelCmdType);
            return io.GetWriteBufferByteArray();
        }

        public byte[] GetLabelPositionAdjustmentSettingData() {
            DSByteArrayListIO io = new DSByteArrayListIO();
            // The three floats go out exactly as stored; no rounding or conversion happens here.
            DSSet.Setting_Label_SetLabelPositionAdjustment(io, LabelPositionAdjustmentDPI, LabelPrintPositionAdjustment, LabelTearPositionAdjustment);
            return io.GetWriteBufferByteArray();
        }
    }

    public static class Param_Network {
        public static final String Title_Param_Network_SetEthernetNetworkInterfaceInformation_FullName = "Param_Network.SetEthernetNetworkInterfaceInformation";
        public static final String Title_Param_Network_SetWiFiNetworkInterfaceInformation_FullName = "Param_Network.SetWiFiNetworkInterfaceInformation";
        public static final String Title_Param_Network_SetPrinterNetworkName_FullName = "Param_Network.SetPrinterNetworkName";

        /**
         * Ethernet and Wi-Fi each have their own flag and field set, built by separate methods, so
         * either can be checked without the other.
         */
        public boolean bSetEthernetNetworkInterfaceInformation = false;
        /**
         * DHCP by default, so the addresses start empty: the user types the fixed ones.
         */
        public boolean EthernetFixedIP = false;
        public String EthernetIPAddress = "";
        public String EthernetNetMask = "";
        public String EthernetGateway = "";
        public String EthernetMainDNS = "";
        public String EthernetSecondDNS = "";

        public boolean bSetWiFiNetworkInterfaceInformation = false;
        public boolean WiFiFixedIP = false;
        public String WiFiIPAddress = "";
        public String WiFiNetMask = "";
        public String WiFiGateway = "";
        public String WiFiMainDNS = "";
        public String WiFiSecondDNS = "";

        public boolean bSetPrinterNetworkName = false;
        public String PrinterNetworkName = "Printer";

        public byte[] GetEthernetNetworkInterfaceInformationSettingData() {
            DSByteArrayListIO io = new DSByteArrayListIO();
            // The address strings are passed whatever the FixedIP flag says, so in DHCP mode DSSet
            // still receives them, empty unless the user typed something.
            DSSet.Setting_Network_SetEthernetNetworkInterfaceInformation(io, EthernetFixedIP,
                    EthernetIPAddress, EthernetNetMask, EthernetGateway, EthernetMainDNS, EthernetSecondDNS);
            return io.GetWriteBufferByteArray();
        }

        public byte[] GetWiFiNetworkInterfaceInformationSettingData() {
            DSByteArrayListIO io = new DSByteArrayListIO();
            DSSet.Setting_Network_SetWiFiNetworkInterfaceInformation(io, WiFiFixedIP,
                    WiFiIPAddress, WiFiNetMask, WiFiGateway, WiFiMainDNS, WiFiSecondDNS);
            return io.GetWriteBufferByteArray();
        }

        public byte[] GetPrinterNetworkNameSettingData() {
            DSByteArrayListIO io = new DSByteArrayListIO();
            DSSet.Setting_Network_SetPrinterNetworkName(io, PrinterNetworkName);
            return io.GetWriteBufferByteArray();
        }
    }

    public static class Param_RTC {
        public static final String Title_Param_RTC_SetRTCTime_FullName = "Param_RTC.SetRTCTime";

        /**
         * Only the checkbox state is kept for this group.
         */
        public boolean bSetRTCTime = false;
    }

    public static class Param_Usb {
        public static final String Title_Param_Usb_SetUsbName_FullName = "Param_Usb.SetUsbName";
        public static final String Title_Param_Usb_SetUsbVidPid_FullName = "Param_Usb.SetUsbVidPid";
        public static final String Title_Param_Usb_SetUsbDiskUrl_FullName = "Param_Usb.SetUsbDiskUrl";

        public boolean bSetUsbName = false;
        public String UsbManufactureName = "Printer";
        public String UsbDeviceName = "USB Printer";

        public boolean bSetUsbVidPid = false;
        /**
         * Both start at 0 and are passed to DSSet unchanged.
         */
        public int UsbVid = 0;
        public int UsbPid = 0;

        public boolean bSetUsbDiskUrl = false;
        public String UsbDiskUrl = "";

        public byte[] GetUsbNameSettingData() {
            DSByteArrayListIO io = new DSByteArrayListIO();
            DSSet.Setting_Usb_SetUsbName(io, UsbManufactureName, UsbDeviceName);
            return io.GetWriteBufferByteArray();
        }

        public byte[] GetUsbVidPidSettingData() {
            DSByteArrayListIO io = new DSByteArrayListIO();
            DSSet.Setting_Usb_SetUsbVidPid(io, UsbVid, UsbPid);
            return io.GetWriteBufferByteArray();
        }

        public byte[] GetUsbDiskUrlSettingData() {
            DSByteArrayListIO io = new DSByteArrayListIO();
            DSSet.Setting_Usb_SetUsbDiskUrl(io, UsbDiskUrl);
            return io.GetWriteBufferByteArray();
        }
    }

    public static class Param_Voice {
        public static final String Title_Param_Voice_SetVoiceVolume_FullName = "Param_Voice.SetVoiceVolume";

        /**
         * The volume starts at 0 and is stored as an int along with its flag.
         */
        public boolean bSetVoiceVolume = false;
        public int VoiceVolume = 0;
    }

    public static class Param_WiFi {
        public String WiFiNetworkName = "";
        /**
         * One flag per radio button; an open network until another is chosen.
         */
        public boolean Security_NONE_Checked = true;
        /**
         * If the WPA and WEP flags are both true, the WPA branch wins in
         * GetWiFiInformationSettingData. Security_NONE_Checked is never read there: open mode is
         * simply the fallback.
         */
        public boolean Security_WPA_Checked = false;
        public boolean Security_WEP_Checked = false;
        /**
         * Positions in the lists below, as the spinners give them.
         */
        public int WPA_AuthType = 0;
        public int WPA_EncryptMethod = 0;
        public String WPA_Password = "";
        public int WEP_AuthType = 0;
        public String WEP_Password = "";

        public static List<String> GetWPAAuthTypeList() {
            // Item texts are passed to DSSet as they are written here, so their spelling is part
            // of the command. The order must match the spinner positions stored in WPA_AuthType.
            return Arrays.asList("WPA-PSK", "WPA2-PSK", "WPA/WPA2-PSK");
        }

        public static List<String> GetWPAEncryptMethodList() {
            return Arrays.asList("TKIP", "AES", "TKIP/AES");
        }

        public static List<String> GetWEPAuthTypeList() {
            return Arrays.asList("OPEN", "SHARED");
        }

        /**
         * Sends the item texts at the stored positions, and only the fields of the chosen
         * security; neither WPA nor WEP checked means an open network.
         */
        public byte[] GetWiFiInformationSettingData() {
            DSByteArrayListIO io = new DSByteArrayListIO();
            if (Security_WPA_Checked) {
                // Example: WPA_AuthType 1 and WPA_EncryptMethod 2 send "WPA2-PSK" and "TKIP/AES",
                // followed by WPA_Password.
                DSSet.Setting_WiFi_SetWiFiInformation(io, WiFiNetworkName, "WPA", ItemAt(GetWPAAuthTypeList(), WPA_AuthType),
                        ItemAt(GetWPAEncryptMethodList(), WPA_EncryptMethod), WPA_Password);
            } else if (Security_WEP_Checked) {
                // WEP offers no encryption-method choice, so that argument is an empty string.
                DSSet.Setting_WiFi_SetWiFiInformation(io, WiFiNetworkName, "WEP", ItemAt(GetWEPAuthTypeList(), WEP_AuthType), "", WEP_Password);
            } else {
                // Only the network name is sent. Auth type, method and password are empty,
                // whatever the WPA or WEP fields hold.
                DSSet.Setting_WiFi_SetWiFiInformation(io, WiFiNetworkName, "NONE", "", "", "");
            }
            return io.GetWriteBufferByteArray();
        }

        /**
         * A spinner with nothing selected stores -1, which sends no item.
         */
        private static String ItemAt(List<String> list, int position) {
            // A position past the end also gives an empty string. For example, 3 in the two-item
            // WEP list sends "".
            return position >= 0 && position < list.size() ? list.get(position) : "";
        }
    }
}
