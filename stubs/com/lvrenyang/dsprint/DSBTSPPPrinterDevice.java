// Stand-in for the printer SDK's Bluetooth printer descriptor
// (com.lvrenyang.dsprint.DSBTSPPPrinterDevice), written from the app's calls.
package com.lvrenyang.dsprint;

import java.util.List;

public class DSBTSPPPrinterDevice {

    public String bluetoothName;
    public String bluetoothAddress;
    public int bluetoothRssi;
    public int bluetoothClass;

    /**
     * -1 when no printer in the list has that address.
     */
    public static int indexOfPrinterByAddress(List<DSBTSPPPrinterDevice> printers, String address) {
        for (int i = 0; i < printers.size(); i++) {
            if (printers.get(i).bluetoothAddress.equals(address)) return i;
        }
        return -1;
    }
}
