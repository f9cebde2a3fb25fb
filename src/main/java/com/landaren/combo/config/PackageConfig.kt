/*
 * Wraps a JSON object that is built once from the context by packageConfigFrom and hands out
 * either the whole object or its account and hotfix sections. Each accessor first offers the call
 * to the companion's RuntimeDirector.
 */
package com.landaren.combo.config

import android.content.Context
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class PackageConfig(context: Context) {
    /**
     * Evaluated on the first access of packageConfig, then cached for the lifetime of the
     * instance.
     */
    private val packageConfigLazy = lazy {
        packageConfigFrom(context)
    }

    /**
     * Returns the cached object itself, so a caller's changes show up in accountConfig and
     * hotFixConfig.
     */
    fun packageConfig(): JSONObject {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, *ArrayHelper.EMPTY) as JSONObject
        }
        return packageConfig
    }

    fun accountConfig(): JSONObject {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, *ArrayHelper.EMPTY) as JSONObject
        }
        // A missing key or a non-object value yields a new empty JSONObject. That object is not
        // stored, so any edits to it are lost.
        return packageConfig.opt(ACCOUNT_MODULE) as? JSONObject ?: JSONObject()
    }

    fun hotFixConfig(): JSONObject {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            return director.invocationDispatch(3, this, *ArrayHelper.EMPTY) as JSONObject
        }
        // Uses the same fallback as accountConfig, keyed by HOTFIX.
        return packageConfig.opt(HOTFIX) as? JSONObject ?: JSONObject()
    }

    private val packageConfig: JSONObject
        get() {
            val director = m__m
            return if (director != null && director.isRedirect(0)) {
                director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as JSONObject
            } else {
                packageConfigLazy.value
            }
        }

    companion object {
        // Hotfix redirection hook, assigned by the hotfix runtime
        @JvmField
        var m__m: RuntimeDirector? = null

        const val PACKAGE_CONFIG_NAME = "sdk/package_config.json"

        const val ACCOUNT_MODULE = "account-mdk-cn"

        const val HOTFIX = "combo-hotfix"
    }
}
