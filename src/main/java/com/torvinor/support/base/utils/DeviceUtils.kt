package com.torvinor.support.base.utils

import android.content.Context
import android.os.Build
import android.provider.Settings

object DeviceUtils {
    /** The name the user gave the device, else its model. */
    fun getUserName(context: Context): String =
        Settings.Global.getString(context.contentResolver, "device_name").takeUnless { it.isNullOrEmpty() }
            ?: Build.MODEL ?: ""
}
