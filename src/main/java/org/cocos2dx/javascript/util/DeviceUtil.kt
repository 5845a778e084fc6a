/*
 * Reads device and app facts from Android: ids, build values, screen size class, network
 * addresses, root markers and locale. getDeviceInfoMsg joins them into one JSON text. Each value
 * is read fresh on every call, except the fallback device id, which is saved in preferences once.
 */
package org.cocos2dx.javascript.util

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Process
import android.provider.Settings
import java.io.File
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Locale
import java.util.UUID
import org.json.JSONObject

object DeviceUtil {
    /** ANDROID_ID, or where there is none a random id kept in the app's preferences. */
    fun getDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        val preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE)
        // The first call without an ANDROID_ID creates and saves the UUID, and later calls read it
        // back. The id stays the same until the app's data is cleared.
        return preferences.getString("deviceId", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("deviceId", it).apply() }
    }

    val phoneBrand: String get() = Build.BRAND
    val phoneModel: String get() = Build.MODEL
    val buildLevel: Int get() = Build.VERSION.SDK_INT
    val buildVersion: String get() = Build.VERSION.RELEASE
    val appProcessId: Int get() = Process.myPid()

    /**
     * Returns null when no running process has this pid, or when the system returns no list.
     */
    fun getAppProcessName(context: Context, pid: Int): String? =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .runningAppProcesses?.firstOrNull { it.pid == pid }?.processName

    /**
     * The masked size class is compared with LARGE, so large (3) and xlarge (4) count as a tablet,
     * while normal (2) does not.
     */
    fun isPad(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE

    /** The first IPv4 address off the loopback, or "0.0.0.0" with no network. */
    val ipAddress: String?
        get() = runCatching {
            // Takes the first IPv4 address in interface order. When none exists, first throws;
            // runCatching turns that, or a null interface list, into the fallback.
            NetworkInterface.getNetworkInterfaces().toList().filter { !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }.first { it is Inet4Address }.hostAddress
        }.getOrNull() ?: "0.0.0.0"

    /** The Wi-Fi MAC, or Android's placeholder "02:00:00:00:00:00" where it can't be read. */
    val macAddress: String?
        get() = NetworkInterface.getByName("wlan0")?.hardwareAddress
            ?.joinToString(":") { "%02x".format(it) } ?: "02:00:00:00:00:00"

    /**
     * Root is inferred from an su binary at any of these five fixed paths; one existing file is
     * enough.
     */
    val isRootEnv: Boolean
        get() = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su")
            .any { File(it).exists() }

    fun getSystemCountry(context: Context): String? = context.resources.configuration.locale.country

    val systemLanguage: String? get() = Locale.getDefault().language

    /** The device's values as one JSON text, for the device login. */
    fun getDeviceInfoMsg(context: Context): String = JSONObject()
        .put("deviceId", getDeviceId(context)).put("brand", phoneBrand).put("model", phoneModel)
        .put("apiLevel", buildLevel).put("version", buildVersion).put("isPad", isPad(context))
        .put("ip", ipAddress).put("mac", macAddress).put("root", isRootEnv)
        .put("country", getSystemCountry(context)).put("language", systemLanguage).toString()
}
