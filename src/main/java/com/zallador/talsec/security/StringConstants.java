package com.zallador.talsec.security;

public final class StringConstants {

    public final static String STRING_A = StringDecoder.decodeHexString("");
    public final static String STRING_B = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    public final static String STRING_C = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    public final static String STRING_D = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    public final static String STRING_E = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    public final static String STRING_F = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));

    public final static String[] STRINGS_G = {
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes(""))
    };

    public final static String[] STRINGS_H = {
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes(""))
    };

    public final static String[] STRINGS_I = {
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes(""))
    };

    public final static String[] STRINGS_J = {
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes(""))
    };

    public final static String[] STRINGS_K = {
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes(""))
    };

    public final static String[] STRINGS_L = {
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes(""))
    };

    public static final String[] EMPTY_STRINGS = new String[0];
}
