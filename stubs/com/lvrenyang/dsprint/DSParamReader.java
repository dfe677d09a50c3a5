// Stand-in for the printer SDK's parameter reader (com.lvrenyang.dsprint.DSParamReader), written
// from the app's calls, on the wire format in DSCommProto.
package com.lvrenyang.dsprint;

import com.lvrenyang.dsio.DSIOCommonInterface;

public class DSParamReader {

    /**
     * Returns the printer's parameter block ("key=value" lines), or null when it does not come in
     * time.
     */
    public static byte[] ReadAllParametersByteArray(DSIOCommonInterface io, int timeoutMs) {
        return DSCommProto.Exchange(io, DSCommProto.CMD_READ, timeoutMs);
    }
}
