/*
 * Reads and writes single strings in a named private SharedPreferences file; a missing key reads
 * as null, and writes are applied asynchronously.
 */
package com.landaren.platform.utilities

import android.content.Context

object PreferenceUtils {

    fun getString(context: Context, spName: String, key: String): String? =
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, null)

    fun saveString(context: Context, spName: String, key: String, value: String) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}
