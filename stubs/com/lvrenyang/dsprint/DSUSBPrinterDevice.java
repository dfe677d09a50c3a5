// Stand-in for the printer SDK's USB printer descriptor (com.lvrenyang.dsprint.DSUSBPrinterDevice),
// written from the app's calls: what the USB select screen lists and PortParam saves.
package com.lvrenyang.dsprint;

/**
 * Enough of a USB device to find it again after a restart (vendor, product, serial).
 */
public class DSUSBPrinterDevice {

    public String deviceName = "";
    public int vendorId;
    public int productId;
    public String manufacturerName = "";
    public String productName = "";
    public String serialNumber = "";

    public DSUSBPrinterDevice() {
    }

    public String getProductNameAndSerialNumberString() {
        return productName + " " + serialNumber;
    }

    public String getVidPidString() {
        return String.format("VID:%04X PID:%04X", vendorId, productId);
    }
}
