// Stand-in for the printer SDK's network printer descriptor
// (com.lvrenyang.dsprint.DSNETPrinterDevice), written from the app's calls.
package com.lvrenyang.dsprint;

public class DSNETPrinterDevice {

    public String networkName;
    public String ipAddress;
}
