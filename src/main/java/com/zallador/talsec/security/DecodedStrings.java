/*
 * Holds text constants that are all built when the class is first initialized, by running hex
 * input through StringDecoder. Single strings, fixed-length string arrays and an array of
 * NamedValues entries are exposed as public static final fields for other classes to read. Each
 * NamedValues entry pairs a decoded name with either a decoded value array or null. Static fields
 * are filled in declaration order during class initialization. An unchecked exception from any
 * decoding call therefore surfaces as an ExceptionInInitializerError on the first use of the
 * class, not when a particular field is read.
 */
package com.zallador.talsec.security;

public final class DecodedStrings {
    /**
     * Unlike every other field, this passes the hex text straight to decodeHexString without the
     * hexToBytes step, so it relies on a form of decodeHexString that accepts a String.
     */
    public static final String empty = StringDecoder.decodeHexString(
            "");
    /**
     * This and each following single value take two steps: hexToBytes converts the hex text, then
     * decodeHexString turns that result into the String stored in the field.
     */
    public static final String secondValue = StringDecoder.decodeHexString(
            StringDecoder.hexToBytes(""));
    public static final String thirdValue = StringDecoder.decodeHexString(
            StringDecoder.hexToBytes(""));
    public static final String fourthValue = StringDecoder.decodeHexString(
            StringDecoder.hexToBytes(""));
    public static final String fifthValue = StringDecoder.decodeHexString(
            StringDecoder.hexToBytes(""));
    public static final String sixthValue = StringDecoder.decodeHexString(
            StringDecoder.hexToBytes(""));
    public static final String seventhValue = StringDecoder.decodeHexString(
            StringDecoder.hexToBytes(""));
    public static final String eighthValue = StringDecoder.decodeHexString(
            StringDecoder.hexToBytes(""));
    public static final String ninthValue = StringDecoder.decodeHexString(
            StringDecoder.hexToBytes(""));
    public static final String tenthValue = StringDecoder.decodeHexString(
            StringDecoder.hexToBytes(""));
    /**
     * This is the last single value; because static initializers run in textual order, every
     * single value exists before any of the arrays below is built.
     */
    public static final String eleventhValue = StringDecoder.decodeHexString(
            StringDecoder.hexToBytes(""));
    /**
     * This array has ten entries, each decoded independently. An entry's position is fixed only by
     * its place in the initializer, so inserting or reordering entries shifts every later index
     * for any code that reads the array by position.
     */
    public static final String[] firstList = {
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes(""))};
    /**
     * This array has five entries, decoded the same way as firstList.
     */
    public static final String[] secondList = {
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes(""))};
    /**
     * This array has eight entries; each element is its own hexToBytes-then-decode call, so one
     * entry can be changed without touching the others.
     */
    public static final String[] thirdList = {
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes(""))};
    /**
     * This array has nine entries, built in the same two-step form.
     */
    public static final String[] fourthList = {
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes(""))};
    /**
     * This array has seven entries; it is a separate array from sixthList, even though both have
     * the same length.
     */
    public static final String[] fifthList = {
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes(""))};
    /**
     * This array has seven entries. Changing it has no effect on fifthList, since each array
     * literal creates its own array.
     */
    public static final String[] sixthList = {
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes(""))};
    /**
     * This array has four entries, built in the same two-step form.
     */
    public static final String[] seventhList = {
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes(""))};
    /**
     * This array has eighteen NamedValues entries, each with a decoded name. The first thirteen
     * carry decoded value arrays of one to five elements. The last five pass null instead of an
     * array, so any reader of the values must allow for a missing list, not just an empty one.
     */
    public static final NamedValues[] ruleEntries = {
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.decodeHexString(
                            StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.decodeHexString(
                            StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.decodeHexString(
                            StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.decodeHexString(
                            StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.decodeHexString(
                            StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.decodeHexString(
                            StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes("")),
                            StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes("")),
                            StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes("")),
                            StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes("")),
                            StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes("")),
                            StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes("")),
                            StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes("")),
                            StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes("")),
                            StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.decodeHexString(
                            StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes("")),
                            StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes("")),
                            StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes("")),
                            StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes("")),
                            StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes("")),
                            StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes("")),
                            StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes("")),
                            StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")), null),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")), null),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")), null),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")), null),
            new NamedValues(StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")), null)
    };
    /**
     * This array has two entries and is the last field initialized, after ruleEntries.
     */
    public static final String[] eighthList = {
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")),
            StringDecoder.decodeHexString(
                    StringDecoder.hexToBytes("")
            )
    };
}
