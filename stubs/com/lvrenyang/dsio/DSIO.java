// Stand-in for the printer SDK's port base class (com.lvrenyang.dsio.DSIO), written from the app's
// calls: ParamSettingRunnable keeps a `new DSIO()` (a port that is not open) and points it at the
// real ports, which share this plumbing.
package com.lvrenyang.dsio;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream plumbing shared by the ports. An open port has a receiving thread that collects what
 * arrives, so Read can wait with a timeout on any kind of port. The thread lives as long as the
 * port: a pipe (Robolectric's Bluetooth socket and USB request) refuses data for a reader thread
 * that has ended, and the app reads each task on a new thread.
 */
public class DSIO implements DSIOCommonInterface {

    private volatile Closeable port;
    private InputStream inputStream;
    private OutputStream outputStream;
    /** Received bytes that Read has not taken yet; also the lock Read waits on. */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /**
     * Called by a port once it is connected. Stream ports pass their streams; the others pass
     * null and override receive and send.
     */
    protected boolean opened(Closeable port, InputStream inputStream, OutputStream outputStream) {
        synchronized (received) {
            received.reset();
        }
        this.inputStream = inputStream;
        this.outputStream = outputStream;
        this.port = port;
        Thread thread = new Thread(() -> receiveLoop(port), "DSIO receiver");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    /**
     * Stops when this port is closed or reopened, or when receive fails.
     */
    private void receiveLoop(Closeable openedPort) {
        byte[] buffer = new byte[65536];
        try {
            for (int n; port == openedPort && (n = receive(buffer)) >= 0; ) {
                if (n == 0) {
                    Thread.sleep(10);
                    continue;
                }
                synchronized (received) {
                    received.write(buffer, 0, n);
                    received.notifyAll();
                }
            }
        } catch (IOException | InterruptedException e) {
            // The port was closed or broke: Read then times out.
        }
    }

    /**
     * Waits for what the port receives: the count, 0 when nothing came (the loop above then waits a
     * little), -1 at the end. Closing a socket ends a read that waits on it.
     */
    protected int receive(byte[] buffer) throws IOException {
        return inputStream.read(buffer);
    }

    protected void send(byte[] buffer, int offset, int count) throws IOException {
        outputStream.write(buffer, offset, count);
        outputStream.flush();
    }

    @Override
    public int Write(byte[] buffer, int offset, int count) {
        if (!IsOpened()) return -1;
        try {
            send(buffer, offset, count);
            return count;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public int Read(byte[] buffer, int offset, int count, int timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            try {
                for (long left = timeoutMs; IsOpened() && received.size() == 0 && left > 0; left = deadline - System.currentTimeMillis()) {
                    received.wait(left);
                }
            } catch (InterruptedException e) {
                return -1;
            }
            if (!IsOpened()) return -1;
            byte[] all = received.toByteArray();
            int n = Math.min(count, all.length);
            System.arraycopy(all, 0, buffer, offset, n);
            received.reset();
            received.write(all, n, all.length - n);
            return n;
        }
    }

    @Override
    public boolean IsOpened() {
        return port != null;
    }

    @Override
    public void Close() {
        Closeable closing = port;
        port = null;
        try {
            if (closing != null) closing.close();
        } catch (IOException e) {
            // Closed anyway as far as this port is concerned.
        }
        synchronized (received) {
            received.notifyAll();
        }
    }
}
