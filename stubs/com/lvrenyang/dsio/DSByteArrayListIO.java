// Stand-in for the printer SDK's in-memory port (com.lvrenyang.dsio.DSByteArrayListIO), written
// from the app's calls: the parameter screens write DSSet commands into it to collect their bytes.
package com.lvrenyang.dsio;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Every Write is kept in the write buffer, open or not (the Black mark and System screens never
 * open it), and is also added to the list it was opened on (the Label screen).
 */
public class DSByteArrayListIO extends DSIO {

    private final ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
    private List<byte[]> list;

    public DSByteArrayListIO() {
    }

    public boolean Open(List<byte[]> list) {
        this.list = list;
        return true;
    }

    @Override
    public int Write(byte[] buffer, int offset, int count) {
        writeBuffer.write(buffer, offset, count);
        if (list != null) list.add(Arrays.copyOfRange(buffer, offset, offset + count));
        return count;
    }

    @Override
    public boolean IsOpened() {
        return list != null;
    }

    @Override
    public void Close() {
        list = null;
    }

    public byte[] GetWriteBufferByteArray() {
        return writeBuffer.toByteArray();
    }

    public static byte[] ByteArrayListToByteArray(List<byte[]> list) {
        return ByteArraysToByteArray(list.toArray(new byte[0][]));
    }

    public static byte[] ByteArraysToByteArray(byte[][] arrays) {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (byte[] array : arrays) {
            joined.write(array, 0, array.length);
        }
        return joined.toByteArray();
    }
}
