// Stand-in for the printer SDK's UDP port (com.lvrenyang.dsio.DSUDPClientIO), written from the
// app's calls: a DatagramSocket that the runnable uses for the network printer's status query.
package com.lvrenyang.dsio;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * Each Write is one datagram to the remote address; received datagrams queue up for Read.
 */
public class DSUDPClientIO extends DSIO {

    private DatagramSocket socket;
    private InetSocketAddress remote;

    public boolean Open(String localIp, int localPort, String remoteIp, int remotePort) {
        try {
            socket = new DatagramSocket(new InetSocketAddress(localIp, localPort));
            remote = new InetSocketAddress(remoteIp, remotePort);
            return opened(socket, null, null);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected int receive(byte[] buffer) throws IOException {
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        socket.receive(packet);
        return packet.getLength();
    }

    @Override
    protected void send(byte[] buffer, int offset, int count) throws IOException {
        socket.send(new DatagramPacket(buffer, offset, count, remote));
    }
}
