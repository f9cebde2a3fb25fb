/*
 * Parses the runtime settings JSON text once at construction and answers typed lookups on it.
 * These cover plain string values, values under "ext", the Vietnam flags, the consent flag and the
 * required game name. Each lookup can be redirected through the companion's RuntimeDirector.
 */
package com.landaren.combo.config

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

/**
 * Runtime configuration
 */
data class RuntimeConfig(
    private val configString: String
) {
    /**
     * Malformed text throws JSONException here, so construction fails instead of a later lookup.
     */
    private val runtimeJson = JSONObject(configString)

    private val extensionJson = runtimeJson.optJSONObject("ext") ?: JSONObject()

    fun extensionValue(key: String): String? {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, key) as String?
        }
        // optString gives "" for a missing key and the string form of non-string values, so a
        // missing value and an empty value both return null.
        val res = extensionJson.optString(key)
        return if (res == "") null else res
    }

    fun vietnamRunTimeConfig(): VietnamRuntimeConfig {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, *ArrayHelper.EMPTY) as VietnamRuntimeConfig
        }
        return try {
            // optBoolean returns false for a missing key, and a missing section makes both flags
            // false through the elvis defaults.
            val configJson = runtimeJson.optJSONObject("vietnam-configuration")
            VietnamRuntimeConfig(
                enableLogo18 = configJson?.optBoolean("enable_logo_18") ?: false,
                enableLoginSkinChange = configJson?.optBoolean("enable_login_skin_change")
                    ?: false
            )
        } catch (e: Exception) {
            VietnamRuntimeConfig(enableLogo18 = false, enableLoginSkinChange = false)
        }
    }

    fun defaultConsentConfig(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Boolean
        }
        return try {
            val consentConfig = runtimeJson.optJSONObject("consent")
            consentConfig?.optBoolean("skip_consent") ?: false
        } catch (e: Throwable) {
            false
        }
    }

    fun load(key: String): String? {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            return director.invocationDispatch(3, this, key) as String?
        }
        // This uses the same mapping as extensionValue, but on the top-level object.
        val res = runtimeJson.optString(key)
        return if (res == "") null else res
    }

    fun game(): String {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String
        }
        // Throws NullPointerException when "game" is absent or empty, because load maps both to
        // null.
        return load("game")!!
    }

    companion object {
        // Hotfix redirection hook, assigned by the hotfix runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
