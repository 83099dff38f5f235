/*
 * Holds a fixed table of device profiles and reports which of them match the device the code runs
 * on. Each DeviceProfile sets one or two of eight match fields, plus assumedEmulatorBrand.
 * matchesAll compares each set field against android.os.Build values or against entries read from
 * a key/value properties file. A profile matches only when every set field matched.
 * getMatchingProfiles runs that check over the whole table, and toJson turns a profile's set
 * fields into a JSON object.
 */
package com.zallador.talsec.security

import android.os.Build
import java.io.File
import java.util.Scanner
import org.json.JSONException
import org.json.JSONObject

class EmulatorProfiles {

    /**
     * All strings are decoded once, when an EmulatorProfiles instance is built. Every entry sets
     * one or two match fields; assumedEmulatorBrand is never compared, it only labels the entry.
     */
    @JvmField
    val profiles: List<DeviceProfile> = listOf(
        DeviceProfile(device = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(product = StringDecoder.decodeHexString(""), release = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(device = StringDecoder.decodeHexString(""), release = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(product = StringDecoder.decodeHexString(""), release = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(product = StringDecoder.decodeHexString(""), release = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(model = StringDecoder.decodeHexString(""), release = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(model = StringDecoder.decodeHexString(""), release = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),

        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(cpuAbi = StringDecoder.decodeHexString(""), model = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),

        DeviceProfile(hardware = StringDecoder.decodeHexString(""), cpuInfo = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(hardware = StringDecoder.decodeHexString(""), cpuInfo = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(hardware = StringDecoder.decodeHexString(""), cpuInfo = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(hardware = StringDecoder.decodeHexString(""), cpuInfo = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(board = StringDecoder.decodeHexString(""), cpuInfo = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString("")),
        DeviceProfile(board = StringDecoder.decodeHexString(""), cpuInfo = StringDecoder.decodeHexString(""), assumedEmulatorBrand = StringDecoder.decodeHexString(""))
    )

    /**
     * Each call runs matchesAll on every profile afresh. It re-reads Build values, reopens the
     * properties file for profiles with cpuInfo, and overwrites each profile's matchCount. The
     * result keeps table order and is empty when nothing matches.
     */
    fun getMatchingProfiles(): List<DeviceProfile> = profiles
        .filter { it.matchesAll() }

    /**
     * Fields left null are skipped both when matching and when counting. assumedEmulatorBrand is
     * in neither.
     */
    class DeviceProfile(
            val product: String? = null,
            val hardware: String? = null,
            val board: String? = null,
            val cpuAbi: String? = null,
            val device: String? = null,
            val model: String? = null,
            val release: String? = null,
            val cpuInfo: String? = null,
            var assumedEmulatorBrand: String? = null
    ) {
        /**
         * Holds the number of set fields that matched in the most recent matchesAll call, and
         * stays 0 until the first call.
         */
        @JvmField
        var matchCount = 0
        /**
         * Computed once at construction. The counted fields are all val, so the value cannot
         * drift; assumedEmulatorBrand is var but is not counted.
         */
        @JvmField
        val nonNullCount = countNonNullFields()

        /**
         * These values are decoded once, when the companion object is first used.
         */
        internal companion object {
            @JvmField val propertyKey1 = StringDecoder.decodeHexString("")
            @JvmField val propertyKey2 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            @JvmField val propertyKey3 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            @JvmField val propertyKey4 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            @JvmField val propertyKey5 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            @JvmField val propertyKey6 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            @JvmField val propertyKey7 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            @JvmField val propertyKey8 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            @JvmField val propertyKey9 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            @JvmField val propertyKey10 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            @JvmField val propertyKey11 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            @JvmField val propertyKey12 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            @JvmField val propertyKey13 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
        }

        // A profile matches when every non-null field matches the current device.
        fun matchesAll(): Boolean {
            // The same profile can be checked many times. Without this reset, counts from earlier
            // calls would add up and the equality below would stop holding.
            matchCount = 0
            product?.let { if (productContains(it)) matchCount++ }
            hardware?.let { if (hardwareContains(it)) matchCount++ }
            board?.let { if (boardContains(it)) matchCount++ }
            cpuAbi?.let { if (abiSupported(it)) matchCount++ }
            device?.let { if (deviceEquals(it)) matchCount++ }
            model?.let { if (modelEquals(it)) matchCount++ }
            release?.let { if (releaseEquals(it)) matchCount++ }
            cpuInfo?.let { if (propsContain(it)) matchCount++ }

            // Example: a profile with model and release set has nonNullCount 2. If both match, 2
            // == 2 gives true; if only the model matches, 1 != 2 gives false. A profile with no
            // match fields set has 0 == 0 and so matches every device.
            return matchCount == nonNullCount
        }

        /**
         * Checks the same eight fields as matchesAll and toJson. Adding a field means updating all
         * three, or the count and the match will disagree.
         */
        fun countNonNullFields(): Int {
            var count = 0
            if (product != null) count += 1
            if (hardware != null) count += 1
            if (board != null) count += 1
            if (cpuAbi != null) count += 1
            if (device != null) count += 1
            if (model != null) count += 1
            if (release != null) count += 1
            if (cpuInfo != null) count += 1

            return count
        }

        /**
         * Only set fields get a key, and assumedEmulatorBrand is never written. A JSONException is
         * swallowed, leaving the object with whatever keys were put before it.
         */
        fun toJson() = JSONObject().apply {
            try {
                if (product != null)
                    put(StringDecoder.decodeHexString(""), product)
                if (hardware != null)
                    put(StringDecoder.decodeHexString(""), hardware)
                if (board != null)
                    put(StringDecoder.decodeHexString(""), board)
                if (cpuAbi != null)
                    put(StringDecoder.decodeHexString(""), cpuAbi)
                if (device != null)
                    put(StringDecoder.decodeHexString(""), device)
                if (model != null)
                    put(StringDecoder.decodeHexString(""), model)
                if (release != null)
                    put(StringDecoder.decodeHexString(""), release)
                if (cpuInfo != null)
                    put(StringDecoder.decodeHexString(""), cpuInfo)
            } catch (e: JSONException) {
            }
        }

        // Reads "key<separator>value" lines into a map, trimming both sides.
        fun readBuildProps(): MutableMap<String, String> {
            val map = mutableMapOf<String, String>()
            try {
                // The file is opened again on every call. Any exception, such as a missing or
                // unreadable file, ends the read and returns the entries collected so far, often
                // an empty map.
                Scanner(File(StringDecoder.decodeHexString(""))).use { buildpropScan ->
                    while (buildpropScan.hasNextLine()) {
                        val line = buildpropScan.nextLine()
                        // Lines without the separator give one piece and are skipped. If the
                        // separator appears twice, only the text between the first and second
                        // occurrence is kept as the value.
                        val key_og = line.split(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))
                        if (key_og.size > 1) {
                            // Trimming with it <= ' ' strips spaces and control characters from
                            // both ends. When a key repeats, the later line overwrites the earlier
                            // one.
                            val key = key_og[0].trim { it <= ' ' }
                            val value = key_og[1].trim { it <= ' ' }
                            map[key] = value
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return map
        }

        /**
         * Reads the properties once per call and looks up three keys. The result is true if any
         * present value contains the text as a substring; missing keys are simply skipped.
         */
        fun propsContain(value: String): Boolean {
            var foundIt = false
            val props = readBuildProps()
            props[StringDecoder.decodeHexString("")]?.let {
                if (it.contains(value)) foundIt = true
            }
            props[StringDecoder.xorDecode(StringDecoder.hexToBytes(""))]?.let {
                if (it.contains(value)) foundIt = true
            }
            props[StringDecoder.xorDecode(StringDecoder.hexToBytes(""))]?.let {
                if (it.contains(value)) foundIt = true
            }

            return foundIt
        }

        fun boardContains(value: String): Boolean {
            try {
                // Substring match, so a board value that only contains the text still counts. A
                // missing field is caught below and treated as no match.
                return Build.BOARD?.contains(value) ?: false
            }
            catch (e: NoSuchFieldError) {
                // These decoded values are discarded; the method then falls through to return
                // false.
                StringDecoder.decodeHexString("")
                StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            }
            return false
        }

        fun hardwareContains(value: String): Boolean {
            try {
                // Substring match on the hardware string; a missing field yields false.
                return Build.HARDWARE?.contains(value) ?: false
            }
            catch (e: NoSuchFieldError) {
                StringDecoder.decodeHexString("")
                StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            }
            return false
        }

        fun productContains(value: String): Boolean {
            try {
                // Substring match on the product string; a missing field yields false.
                return Build.PRODUCT?.contains(value) ?: false
            }
            catch (e: NoSuchFieldError) {
                StringDecoder.decodeHexString("")
                StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            }
            return false
        }

        fun abiSupported(value: String): Boolean {
            try {
                // Unlike the checks above, this is exact equality against each listed ABI, not a
                // substring match. SUPPORTED_ABIS exists only from API 21, and on older platforms
                // the NoSuchFieldError is caught and the result is false.
                return Build.SUPPORTED_ABIS?.contains(value) ?: false
            }
            catch (e: NoSuchFieldError) {
                StringDecoder.decodeHexString("")
                StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            }
            return false
        }

        fun deviceEquals(value: String): Boolean {
            try {
                // Exact, case-sensitive comparison with the device name.
                return value == Build.DEVICE
            }
            catch (e: NoSuchFieldError) {
                StringDecoder.decodeHexString("")
                StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            }
            return false
        }

        fun modelEquals(value: String): Boolean {
            try {
                // Exact, case-sensitive comparison with the model name.
                return value == Build.MODEL
            }
            catch (e: NoSuchFieldError) {
                StringDecoder.decodeHexString("")
                StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            }
            return false
        }

        fun releaseEquals(value: String): Boolean {
            try {
                // Exact string comparison, so a release of "10" does not match the text "10.0".
                return Build.VERSION.RELEASE == value
            }
            catch (e: NoSuchFieldError) {
                StringDecoder.decodeHexString("")
                StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            }
            return false
        }

    }

}
