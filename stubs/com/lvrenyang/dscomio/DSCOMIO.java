// Stand-in for the printer SDK's serial port (com.lvrenyang.dscomio.DSCOMIO), written from the
// app's calls: the device node opened for reading and writing (here a pty that socat links to the
// stand-in printer).
package com.lvrenyang.dscomio;

import com.lvrenyang.dsio.DSIO;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DSCOMIO extends DSIO {

    private FileInputStream deviceIn;

    /**
     * baudrate is not applied: Java cannot set a line speed, and a pty has none. The node is opened
     * for reading first, which fails when it does not exist (opening for writing would create a
     * file).
     */
    public boolean Open(String devicePath, int baudrate) {
        try {
            FileInputStream in = new FileInputStream(devicePath);
            FileOutputStream out = new FileOutputStream(devicePath);
            deviceIn = in;
            return opened(() -> {
                in.close();
                out.close();
            }, in, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads only what is there: closing a device node does not end a read that waits on it, and
     * such a read would take bytes meant for the next open.
     */
    @Override
    protected int receive(byte[] buffer) throws IOException {
        int available = deviceIn.available();
        return available > 0 ? deviceIn.read(buffer, 0, Math.min(available, buffer.length)) : 0;
    }
}
