/*
 * Reads the whole ini file into memory once, in the constructor, then answers lookups from that
 * map. Each entry is keyed as section + "/" + key, so getValue must build the same form. Keys that
 * come before any section header are stored with only the leading slash.
 */
package com.pelredor.lib;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * An ini file of the game's: "[Section]" lines, then "key=value" lines; ";" and "#" start comments.
 */
public class SIniReader {
    /**
     * When a section repeats a key, the value read last wins.
     */
    private final Map<String, String> values = new HashMap<>();

    public SIniReader(String szPath, String szCharset) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(szPath), szCharset))) {
            String section = "";
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).trim();
                } else if (line.contains("=") && !line.startsWith(";") && !line.startsWith("#")) {
                    // Splits at the first '=', so a value may itself hold '='. For example,
                    // "a=b=c" gives key a and value "b=c".
                    int eq = line.indexOf('=');
                    values.put(section + "/" + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
    }

    /** the value, or null */
    public String getValue(String szSection, String szKey) {
        return values.get(szSection + "/" + szKey);
    }
}
