package com.landaren.platform.utilities

object XDeviceUtils {

    /** Reads a system property through the hidden SystemProperties; null when it cannot be read. */
    fun getSystemProperty(key: String): String? = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, key) as String?
    } catch (e: Exception) {
        null
    }
}
