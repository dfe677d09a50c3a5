// Stand-in for the printer SDK's common port interface (com.lvrenyang.dsio), written from the
// app's calls: what ParamSettingRunnable and the SDK stand-in's protocol classes use of a port.
package com.lvrenyang.dsio;

/**
 * A port to a printer, whatever carries the bytes.
 */
public interface DSIOCommonInterface {

    /**
     * Returns count when all bytes were written, -1 on failure.
     */
    int Write(byte[] buffer, int offset, int count);

    /**
     * Waits up to timeoutMs for bytes. Returns the number read (at most count), 0 when none came
     * in time, -1 when the port is not open.
     */
    int Read(byte[] buffer, int offset, int count, int timeoutMs);

    boolean IsOpened();

    void Close();
}
