// Stand-in for a receipt/label printer (a device, so not in this repository): a plain Java program
// that the app's ports reach on loopback, speaking the SDK stand-in's wire format (DSCommProto).
package standin.printer;

import com.lvrenyang.dsprint.DSCommProto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Listens on TCP (data, settings, parameter read) and UDP (status query, network search). Keeps
 * its parameters in memory, applies every setting it receives, answers from them, and prints on
 * its PrintStream what a printer prints: the self-test page and the text of print jobs.
 */
public class StandInPrinter {

    /** The status answer's PARAM_READABLE flag; a test turns it off. */
    public volatile boolean paramReadable = true;

    private final String address;
    private final int tcpPort;
    private final int udpPort;
    private final PrintStream paper;
    /** Sorted, so the parameter block and the self-test page list them by key. */
    private final Map<String, String> parameters = new TreeMap<>();
    private ServerSocket server;
    private DatagramSocket udp;

    public StandInPrinter(String address, int tcpPort, int udpPort, PrintStream out) {
        this.address = address;
        this.tcpPort = tcpPort;
        this.udpPort = udpPort;
        this.paper = out;
        parameters.put("system.model", "Stand-in 80");
        parameters.put("system.serial", "00000001");
        parameters.put("system.manufacturer", "Stand-in");
        parameters.put("network.name", "Stand-in printer");
        parameters.put("blackmark.mode", "off");
        parameters.put("label.mode", "off");
    }

    public static void main(String[] args) throws Exception {
        String address = args.length > 0 ? args[0] : "127.0.0.1";
        int tcpPort = args.length > 1 ? Integer.parseInt(args[1]) : 9100;
        int udpPort = args.length > 2 ? Integer.parseInt(args[2]) : 5100;
        new StandInPrinter(address, tcpPort, udpPort, System.out).start();
        System.out.println("Stand-in printer listening on " + address + ", TCP " + tcpPort + ", UDP " + udpPort);
        // The listening threads are daemons: wait here until the process is stopped.
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        server = new ServerSocket(tcpPort, 50, InetAddress.getByName(address));
        udp = new DatagramSocket(new InetSocketAddress(address, udpPort));
        daemon(this::acceptLoop);
        daemon(this::udpLoop);
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // Closed anyway.
        }
        udp.close();
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "StandInPrinter");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptLoop() {
        try {
            while (true) {
                Socket socket = server.accept();
                daemon(() -> {
                    try (Socket connection = socket) {
                        serve(connection.getInputStream(), connection.getOutputStream());
                    } catch (IOException e) {
                        // The connection ended.
                    }
                });
            }
        } catch (IOException e) {
            // stop() closed the server socket.
        }
    }

    /**
     * Each datagram is served as a stream of its own; what serve answers goes back to the sender.
     */
    private void udpLoop() {
        byte[] buffer = new byte[65536];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                serve(new ByteArrayInputStream(buffer, 0, packet.getLength()), answer);
                if (answer.size() > 0) udp.send(new DatagramPacket(answer.toByteArray(), answer.size(), packet.getSocketAddress()));
            }
        } catch (IOException e) {
            // stop() closed the socket.
        }
    }

    /**
     * The one stream handler: requests (DSCommProto.REQUEST_HEAD ...) are answered on out; the
     * self-test (0x12 0x54) and print data go to the paper; ESC @, FS &amp;, ESC 9 n and GS V n are
     * taken as commands and FF (0x0C) ends a page. Returns at the end of the stream, or when it
     * breaks (a closed socket or pipe).
     */
    public void serve(InputStream in, OutputStream out) {
        DataInputStream input = new DataInputStream(in);
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try {
            for (int b; (b = input.read()) >= 0; ) {
                if (b == DSCommProto.REQUEST_HEAD[0]) {
                    if (input.read() == DSCommProto.REQUEST_HEAD[1] && input.read() == DSCommProto.REQUEST_HEAD[2]) request(input, out);
                } else if (b == 0x12) {
                    if (input.read() == 0x54) printSelfTest();
                } else if (b == 0x1B || b == 0x1D) {
                    int command = input.read();
                    if (command == '9' || command == 'V') input.read();
                } else if (b == 0x1C) {
                    input.read();
                } else if (b == 0x0C) {
                    printPage(page);
                } else if (b == '\n' || b >= ' ') {
                    page.write(b);
                }
            }
        } catch (IOException e) {
            // The stream broke: the same as its end.
        }
        if (page.size() > 0) printPage(page);
    }

    private void request(DataInputStream in, OutputStream out) throws IOException {
        int command = in.read();
        if (command == DSCommProto.CMD_SET) {
            String key = DSCommProto.ReadField(in);
            String value = DSCommProto.ReadField(in);
            synchronized (parameters) {
                parameters.put(key, value);
            }
        } else if (command == DSCommProto.CMD_STATUS) {
            answer(out, command, "READY;MODEL=" + parameter("system.model") + ";SERIAL=" + parameter("system.serial")
                    + ";PARAM_READABLE=" + (paramReadable ? 1 : 0));
        } else if (command == DSCommProto.CMD_READ) {
            answer(out, command, parameterLines());
        } else if (command == DSCommProto.CMD_SEARCH) {
            answer(out, command, parameter("network.name"));
        }
    }

    private static void answer(OutputStream out, int command, String text) throws IOException {
        out.write(DSCommProto.Answer(command, text));
        out.flush();
    }

    private String parameter(String key) {
        synchronized (parameters) {
            return parameters.get(key);
        }
    }

    private String parameterLines() {
        StringBuilder lines = new StringBuilder();
        synchronized (parameters) {
            parameters.forEach((key, value) -> lines.append(key).append('=').append(value).append('\n'));
        }
        return lines.toString();
    }

    private void printSelfTest() {
        synchronized (paper) {
            paper.println("======== SELF-TEST PAGE ========");
            paper.print(parameterLines());
            paper.println("======== END OF SELF-TEST ========");
            paper.flush();
        }
    }

    private void printPage(ByteArrayOutputStream page) {
        synchronized (paper) {
            paper.println("-------- PAGE --------");
            String text = new String(page.toByteArray(), StandardCharsets.UTF_8);
            paper.print(text.endsWith("\n") ? text : text + "\n");
            paper.println("-------- CUT --------");
            paper.flush();
        }
        page.reset();
    }
}
