/*
 * Supplies shared static strings and string arrays. Each value is produced once, at class
 * initialization, by passing a literal through StringDecoder. The class has no methods of its own,
 * so all of its work is the static initializer that runs the first time any field is read. Callers
 * only read these fields and keep no other state here.
 */
package com.zallador.talsec.security;

/**
 * None of these fields is a compile-time constant, so reading any one of them from another class
 * initializes this class and runs all 98 decode calls together. If any single decode throws, the
 * JVM raises ExceptionInInitializerError, and later uses of the class fail with
 * NoClassDefFoundError. With no declared constructor, Java supplies a public no-argument one.
 */
public final class StringConstants {

    /**
     * STRING_A is the only value whose literal goes straight into decodeHexString. The other five
     * single strings and every array element are first passed through hexToBytes, and its result
     * is then decoded.
     */
    public final static String STRING_A = StringDecoder.decodeHexString("");
    public final static String STRING_B = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    public final static String STRING_C = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    public final static String STRING_D = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    public final static String STRING_E = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    public final static String STRING_F = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));

    /**
     * FILE_NAMES has three entries, so valid indices run from 0 to 2. Java evaluates array
     * initializer elements left to right, so decode calls run, and results sit, in the order
     * written.
     */
    public final static String[] FILE_NAMES = {
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes(""))
    };

    /**
     * LOOKUP_PREFIXES also has three entries, indices 0 to 2. Code that pairs it by index with
     * FILE_NAMES depends on both keeping the same length and order.
     */
    public final static String[] LOOKUP_PREFIXES = {
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes(""))
    };

    /**
     * PROTECTED_PATHS has six entries, indices 0 to 5. Only the array reference is final, so any
     * code that reads it by position depends on the entry order kept here.
     */
    public final static String[] PROTECTED_PATHS = {
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(StringDecoder.hexToBytes(""))
    };

    /**
     * SUSPICIOUS_PATHS has sixteen entries, indices 0 to 15. Inserting or removing one shifts the
     * position of every entry after it.
     */
    public final static String[] SUSPICIOUS_PATHS = {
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

    /**
     * SEARCH_DIRS has twelve entries, indices 0 to 11, decoded in the listed order during the same
     * initializer as every other field.
     */
    public final static String[] SEARCH_DIRS = {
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

    /**
     * SUSPICIOUS_NAMES is the largest table, with 52 entries and indices 0 to 51. Its decodes
     * account for more than half of the 98 run when this class initializes, so this table carries
     * most of that one-time cost.
     */
    public final static String[] SUSPICIOUS_NAMES = {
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

    /**
     * A shared zero-length array: with no slots it cannot be changed. One instance can therefore
     * be passed or returned wherever an empty String array is needed without allocating another.
     */
    public static final String[] EMPTY_STRINGS = new String[0];
}
