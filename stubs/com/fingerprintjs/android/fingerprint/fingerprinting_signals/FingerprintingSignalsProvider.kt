// Stand-in for fingerprintjs-android (not served here): reads each signal from the device (Build,
// Settings, system services); a signal that can't be read has a null value.
package com.fingerprintjs.android.fingerprint.fingerprinting_signals

import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraManager
import android.media.MediaCodecList
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.view.InputDevice
import java.io.File
import java.security.Security
import java.util.Locale
import java.util.TimeZone

class FingerprintingSignalsProvider(private val context: Context) {
    private val resolver = context.contentResolver

    private fun <T> signal(name: String, read: () -> T?): FingerprintingSignal<T> =
        FingerprintingSignal(name, try { read() } catch (e: Exception) { null })

    private fun global(key: String) = signal(key) { Settings.Global.getString(resolver, key) }
    private fun secure(key: String) = signal(key) { Settings.Secure.getString(resolver, key) }
    private fun system(key: String) = signal(key) { Settings.System.getString(resolver, key) }

    val manufacturerNameSignal by lazy { signal("manufacturer") { Build.MANUFACTURER } }
    val modelNameSignal by lazy { signal("model") { Build.MODEL } }
    val totalRamSignal by lazy {
        signal("totalRam") {
            ActivityManager.MemoryInfo().also { context.getSystemService(ActivityManager::class.java)!!.getMemoryInfo(it) }.totalMem
        }
    }
    val totalInternalStorageSpaceSignal by lazy { signal("totalStorage") { StatFs(Environment.getDataDirectory().path).totalBytes } }
    val procCpuInfoSignal by lazy { signal("cpuInfo") { File("/proc/cpuinfo").readText() } }
    val sensorsSignal by lazy {
        signal("sensors") { context.getSystemService(SensorManager::class.java)!!.getSensorList(Sensor.TYPE_ALL).map { it.name } }
    }
    val inputDevicesSignal by lazy { signal("inputDevices") { InputDevice.getDeviceIds().map { InputDevice.getDevice(it)?.name } } }
    val batteryFullCapacitySignal by lazy {
        signal("batteryCapacity") {
            // The charge counter is the remaining charge in microampere-hours, so this value
            // follows the charge level, unlike the library's full design capacity.
            context.getSystemService(BatteryManager::class.java)!!.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
        }
    }
    val batteryHealthSignal by lazy {
        signal("batteryHealth") {
            context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)
        }
    }
    val glesVersionSignal by lazy {
        signal("glesVersion") { context.getSystemService(ActivityManager::class.java)!!.deviceConfigurationInfo.reqGlEsVersion }
    }
    val abiTypeSignal by lazy { signal("abi") { Build.SUPPORTED_ABIS.firstOrNull() } }
    val coresCountSignal by lazy { signal("cores") { Runtime.getRuntime().availableProcessors() } }
    val cameraListSignal by lazy { signal("cameras") { context.getSystemService(CameraManager::class.java)!!.cameraIdList.toList() } }
    val androidVersionSignal by lazy { signal("androidVersion") { Build.VERSION.RELEASE } }
    val sdkVersionSignal by lazy { signal("sdkVersion") { Build.VERSION.SDK_INT } }
    val kernelVersionSignal by lazy { signal("kernel") { System.getProperty("os.version") } }
    val encryptionStatusSignal by lazy {
        signal("encryption") { context.getSystemService(DevicePolicyManager::class.java)!!.storageEncryptionStatus }
    }
    val securityProvidersSignal by lazy { signal("securityProviders") { Security.getProviders().map { it.name } } }
    val codecListSignal by lazy { signal("codecs") { MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.map { it.name } } }
    val adbEnabledSignal by lazy { global(Settings.Global.ADB_ENABLED) }
    val developmentSettingsEnabledSignal by lazy { global(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED) }
    val transitionAnimationScaleSignal by lazy { global(Settings.Global.TRANSITION_ANIMATION_SCALE) }
    val windowAnimationScaleSignal by lazy { global(Settings.Global.WINDOW_ANIMATION_SCALE) }
    val accessibilityEnabledSignal by lazy { secure(Settings.Secure.ACCESSIBILITY_ENABLED) }
    val defaultInputMethodSignal by lazy { secure(Settings.Secure.DEFAULT_INPUT_METHOD) }
    val touchExplorationEnabledSignal by lazy { secure(Settings.Secure.TOUCH_EXPLORATION_ENABLED) }
    val alarmAlertPathSignal by lazy { system(Settings.System.ALARM_ALERT) }
    val dateFormatSignal by lazy { system(Settings.System.DATE_FORMAT) }
    val endButtonBehaviourSignal by lazy { system("end_button_behavior") }
    val fontScaleSignal by lazy { system(Settings.System.FONT_SCALE) }
    val screenOffTimeoutSignal by lazy { system(Settings.System.SCREEN_OFF_TIMEOUT) }
    val time12Or24Signal by lazy { system(Settings.System.TIME_12_24) }
    val ringtoneSourceSignal by lazy { system(Settings.System.RINGTONE) }
    val isPinSecurityEnabledSignal by lazy { signal("deviceSecure") { context.getSystemService(KeyguardManager::class.java)!!.isDeviceSecure } }
    val fingerprintSensorStatusSignal by lazy {
        signal("fingerprintSensor") { context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) }
    }
    val availableLocalesSignal by lazy { signal("locales") { Locale.getAvailableLocales().map { it.toLanguageTag() } } }
    val regionCountrySignal by lazy { signal("country") { Locale.getDefault().country } }
    val timezoneSignal by lazy { signal("timezone") { TimeZone.getDefault().id } }
    val defaultLanguageSignal by lazy { signal("language") { Locale.getDefault().language } }
    val systemApplicationsListSignal by lazy {
        signal("systemApps") {
            context.packageManager.getInstalledApplications(0)
                .filter { it.flags and ApplicationInfo.FLAG_SYSTEM != 0 }
                .map { it.packageName }
                .sorted()
        }
    }
}
