// Stand-in for the printer SDK's TCP port (com.lvrenyang.dsio.DSTCPClientIO), written from the
// app's calls: a java.net.Socket to the printer's raw data port.
package com.lvrenyang.dsio;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class DSTCPClientIO extends DSIO {

    public boolean Open(String ip, int port, int timeoutMs) {
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), timeoutMs);
            return opened(socket, socket.getInputStream(), socket.getOutputStream());
        } catch (IOException e) {
            return false;
        }
    }
}
