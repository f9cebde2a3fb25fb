// Stand-in for the support library's SharedPreferences wrapper (the caller's spelling "contaisKey" is kept).
package com.miHoYo.support.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps booleans in one private preferences file; a missing key reads as false.
 */
object PreferenceTools {
    private const val NAME = "combo_sdk_preferences"

    private fun prefs(context: Context): SharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun contaisKey(context: Context, key: String): Boolean = prefs(context).contains(key)

    @JvmStatic
    fun getBoolean(context: Context, key: String): Boolean = prefs(context).getBoolean(key, false)

    @JvmStatic
    fun saveBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }
}
