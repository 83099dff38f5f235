package com.zallador.talsec.security;

/**
 * Simple decoder for hex-encoded XOR-obfuscated strings.
 */
public class StringDecoder {
    /**
     * XOR key applied by {@link #xorDecode(byte[])}.
     */
    public static byte[] key = {};

    public static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0, j = 0; i < hex.length(); i += 2, j++) {
            out[j] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return out;
    }

    public static String xorDecode(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return new String(out);
    }

    /**
     * Decode hex-encoded XOR string from obfuscated constants.
     *
     * @param hex hex-encoded bytes
     * @return decoded string
     */
    public static String decodeHexString(String hex) {
        return xorDecode(hexToBytes(hex));
    }

    /**
     * Decode XOR string from bytes already taken from hex.
     *
     * @param data encoded bytes
     * @return decoded string
     */
    public static String decodeHexString(byte[] data) {
        return xorDecode(data);
    }
}
