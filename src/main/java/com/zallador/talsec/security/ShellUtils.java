package com.zallador.talsec.security;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Helpers for running commands and reading their output.
 */
public class ShellUtils {
    public static String readStream(InputStream input) {
        try {
            return new Scanner(input).useDelimiter(StringDecoder.decodeHexString(""))
                    .next().trim();
        } catch (NoSuchElementException ex) {
            return null;
        }
    }

    public static String tryReadCommand(String cmd) {
        try {
            return readCommandOutput(cmd);
        } catch (Exception e) {
            return null;
        }
    }

    public static String readCommandOutput(String cmd) throws IOException {
        try (InputStream stream = execCommand(cmd)) {
            if (stream != null) {
                return readStream(stream);
            }
            return null;
        }
    }

    /**
     * Invokes a static String lookup method via reflection and parses the result as an int.
     * Returns 0 if the lookup fails or returns nothing.
     */
    public static Integer getReflectedInt(String key) {
        try {
            Class<?> c = Class.forName(StringDecoder.decodeHexString(""));
            Object stringValue = c.getMethod(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), String.class).invoke
                    (null, key);
            if (stringValue instanceof String) {
                return Integer.parseInt((String) stringValue);
            }
        } catch (Exception e) {
            //ignore here
        }
        return 0;
    }

    public static InputStream execCommand(String command) throws IOException {
        // Run the command
        Process process = Runtime.getRuntime().exec(command);
        if (process == null) {
            return null;
        }
        // Return the process output
        return process.getInputStream();
    }
}
