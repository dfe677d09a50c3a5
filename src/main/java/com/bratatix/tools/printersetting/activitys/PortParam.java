/*
 * Holds the connection settings of one printer. m_portType, one of the four PortType_ strings,
 * picks which other fields apply, and toString formats those fields for display.
 */
package com.bratatix.tools.printersetting.activitys;

import com.lvrenyang.dsprint.DSUSBPrinterDevice;

public class PortParam {

    /**
     * Empty by default, which the job runner treats as no printer chosen.
     */
    public String m_portType = "";
    public String m_comPortDevicePath = "";
    public int m_comPortBaudrate = 9600;
    public DSUSBPrinterDevice m_usbPrinterDevice = new DSUSBPrinterDevice();
    public String m_netPortIPAddress = "";
    public String m_btsppPortBluetoothAddress = "";

    public static String PortType_COM = "COM";
    public static String PortType_USB = "USB";
    public static String PortType_NET = "NET";
    public static String PortType_BTSPP = "BTSPP";

    @Override
    public String toString() {
        if(m_portType.compareTo(PortType_COM)==0){
            return m_portType+": "+m_comPortDevicePath+","+m_comPortBaudrate;
        }
        else if(m_portType.compareTo(PortType_USB)==0){
            return m_portType+": "+m_usbPrinterDevice.getProductNameAndSerialNumberString()+" "+m_usbPrinterDevice.getVidPidString();
        }
        else if(m_portType.compareTo(PortType_NET)==0){
            return m_portType+": "+m_netPortIPAddress;
        }
        else if(m_portType.compareTo(PortType_BTSPP)==0){
            return m_portType+": "+m_btsppPortBluetoothAddress;
        }
        // Any other type, the empty default included, gives Unknown.
        return "Unknown";
    }
}
