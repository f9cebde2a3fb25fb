package com.landaren.platform.account.sdk

import android.content.Context

/** Keeps the web tokens with the time they expire at (ms); expire is given in seconds. */
object PorteTokenManager {

    private const val SP_NAME = "porte_token"

    fun saveCookieToken(token: String, expire: Long) = save("cookie_token", token, expire)

    fun saveLToken(token: String, expire: Long) = save("ltoken", token, expire)

    private fun save(key: String, token: String, expire: Long) {
        PorteInfo.applicationContext?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)?.edit()
            ?.putString(key, token)
            ?.putLong("${key}_expire", System.currentTimeMillis() + expire * 1000)
            ?.apply()
    }
}
