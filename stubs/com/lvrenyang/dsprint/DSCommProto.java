// Stand-in for the printer SDK's communication protocol (com.lvrenyang.dsprint.DSCommProto),
// written from the app's calls. It also holds the stand-in's own small wire format, shared by
// DSSet, DSParamReader, DSNETPrinterDiscover and the stand-in printer (standin.printer).
package com.lvrenyang.dsprint;

import com.lvrenyang.dsio.DSIOCommonInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The wire format. A request is REQUEST_HEAD, one command byte, then the command's fields; a field
 * is a two-byte big-endian length and that many UTF-8 bytes. An answer is the request's command
 * byte and one field.
 * <ul>
 * <li>CMD_SET, fields key and value: the printer stores the parameter; no answer.</li>
 * <li>CMD_STATUS: answers the status text, e.g. "READY;MODEL=...;PARAM_READABLE=1".</li>
 * <li>CMD_READ: answers the parameter block, "key=value" lines sorted by key.</li>
 * <li>CMD_SEARCH (on UDP): answers the printer's network name.</li>
 * </ul>
 * Anything else that reaches the printer is print data.
 */
public class DSCommProto {

    public static final byte[] REQUEST_HEAD = {0x1F, 0x1B, 0x1F};
    public static final int CMD_SET = 'S';
    public static final int CMD_STATUS = 'Q';
    public static final int CMD_READ = 'R';
    public static final int CMD_SEARCH = 'N';
    /** The part of the status text that says the parameters can be read. */
    public static final String PARAM_READABLE = "PARAM_READABLE=1";

    public static byte[] Request(int command, String... fields) {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        request.write(REQUEST_HEAD, 0, REQUEST_HEAD.length);
        request.write(command);
        for (String field : fields) {
            byte[] encoded = Field(field);
            request.write(encoded, 0, encoded.length);
        }
        return request.toByteArray();
    }

    public static byte[] Answer(int command, String text) {
        byte[] field = Field(text);
        byte[] answer = new byte[1 + field.length];
        answer[0] = (byte) command;
        System.arraycopy(field, 0, answer, 1, field.length);
        return answer;
    }

    private static byte[] Field(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        byte[] field = new byte[2 + data.length];
        field[0] = (byte) (data.length >> 8);
        field[1] = (byte) data.length;
        System.arraycopy(data, 0, field, 2, data.length);
        return field;
    }

    public static String ReadField(DataInputStream in) throws IOException {
        byte[] data = new byte[in.readUnsignedShort()];
        in.readFully(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Sends a request without fields and returns its answer's field, or null when it does not come
     * within timeoutMs. An answer that came after its own exchange timed out is dropped: first
     * what is waiting, then any answer to another command.
     */
    static byte[] Exchange(DSIOCommonInterface io, int command, int timeoutMs) {
        byte[] late = new byte[1024];
        while (io.Read(late, 0, late.length, 0) > 0) {
        }
        byte[] request = Request(command);
        if (io.Write(request, 0, request.length) != request.length) return null;
        long deadline = System.currentTimeMillis() + timeoutMs;
        byte[] header = new byte[3];
        while (ReadFully(io, header, deadline)) {
            byte[] field = new byte[((header[1] & 0xFF) << 8) | (header[2] & 0xFF)];
            if (!ReadFully(io, field, deadline)) return null;
            if (header[0] == command) return field;
        }
        return null;
    }

    private static boolean ReadFully(DSIOCommonInterface io, byte[] buffer, long deadline) {
        for (int got = 0, n; got < buffer.length; got += n) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0 || (n = io.Read(buffer, got, buffer.length - got, (int) left)) <= 0) return false;
        }
        return true;
    }

    /**
     * Sends the status query up to tryCount times, waiting timeoutMs for each answer.
     */
    public static String CommTest(DSIOCommonInterface io, int timeoutMs, int tryCount) {
        for (int i = 0; i < tryCount; i++) {
            byte[] answer = Exchange(io, CMD_STATUS, timeoutMs);
            if (answer != null) return new String(answer, StandardCharsets.UTF_8);
        }
        return null;
    }

    public static boolean GetParamReadableFromCommTestResponse(String response) {
        return response.contains(PARAM_READABLE);
    }
}
