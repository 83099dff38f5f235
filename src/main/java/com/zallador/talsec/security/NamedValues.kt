/*
 * Pairs a name with an optional string array and renders both in toString.
 */
package com.zallador.talsec.security

import java.util.Arrays

data class NamedValues(
    val name: String,
    val value: Array<String>?
) {
    override fun toString(): String {
        // Arrays.toString prints "null" for a null array. The generated equals compares arrays by
        // reference.
        return StringDecoder.decodeHexString("") + name + StringDecoder.xorDecode(StringDecoder.hexToBytes("")) + Arrays.toString(value) + ""
    }
}
