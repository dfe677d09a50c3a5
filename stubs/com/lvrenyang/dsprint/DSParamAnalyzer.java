// Stand-in for the printer SDK's parameter analyzer (com.lvrenyang.dsprint.DSParamAnalyzer),
// written from the app's calls: turns the block that DSParamReader reads into text.
package com.lvrenyang.dsprint;

import java.nio.charset.StandardCharsets;

public class DSParamAnalyzer {

    public static class ParamUtils {

        /**
         * The block's own "key=value" lines.
         */
        public static String ParametersByteArrayToString(byte[] data) {
            return new String(data, StandardCharsets.UTF_8);
        }

        /**
         * One "[section]" heading per key prefix (keys are "section.description"), then
         * "description: value" lines. The block is sorted by key, so each section comes once.
         */
        public static String ParametersByteArrayToSectionDescValueString(byte[] data) {
            StringBuilder text = new StringBuilder();
            String section = "";
            for (String line : ParametersByteArrayToString(data).split("\n")) {
                int dot = line.indexOf('.');
                int equals = line.indexOf('=');
                if (dot < 0 || equals < dot) continue;
                if (!line.substring(0, dot).equals(section)) {
                    section = line.substring(0, dot);
                    text.append('[').append(section).append("]\n");
                }
                text.append("  ").append(line.substring(dot + 1, equals).replace('_', ' '))
                        .append(": ").append(line.substring(equals + 1)).append('\n');
            }
            return text.toString();
        }
    }
}
