// Stand-in for the printer SDK's USB printer lookup (com.lvrenyang.dsprint.DSUSBPrinterDiscover),
// written from the app's calls, on UsbManager's list of attached devices.
package com.lvrenyang.dsprint;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class DSUSBPrinterDiscover {

    /**
     * The attached device with the descriptor's vendor id, product id and serial number, or null.
     */
    public static UsbDevice GetUSBDeviceFromUSBPrinterDevice(Context context, DSUSBPrinterDevice printerDevice) {
        for (UsbDevice device : getUsbManager(context).getDeviceList().values()) {
            DSUSBPrinterDevice attached = toPrinterDevice(device);
            if (attached.vendorId == printerDevice.vendorId && attached.productId == printerDevice.productId
                    && attached.serialNumber.equals(printerDevice.serialNumber)) return device;
        }
        return null;
    }

    /**
     * The attached devices that have a USB printer-class interface.
     */
    public static List<DSUSBPrinterDevice> GetUSBPrinterDevices(Context context) {
        List<DSUSBPrinterDevice> printers = new ArrayList<>();
        for (UsbDevice device : getUsbManager(context).getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    printers.add(toPrinterDevice(device));
                    break;
                }
            }
        }
        return printers;
    }

    /**
     * Missing strings become "", as in a new descriptor, so that a saved one compares equal.
     */
    private static DSUSBPrinterDevice toPrinterDevice(UsbDevice device) {
        DSUSBPrinterDevice printerDevice = new DSUSBPrinterDevice();
        printerDevice.deviceName = device.getDeviceName();
        printerDevice.vendorId = device.getVendorId();
        printerDevice.productId = device.getProductId();
        printerDevice.manufacturerName = orEmpty(device.getManufacturerName());
        printerDevice.productName = orEmpty(device.getProductName());
        printerDevice.serialNumber = orEmpty(device.getSerialNumber());
        return printerDevice;
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    private static UsbManager getUsbManager(Context context) {
        return (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }
}
