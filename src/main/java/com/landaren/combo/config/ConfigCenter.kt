/*
 * Holds the app's server environment settings as a singleton. init reads the environment list and
 * the runtime settings from bundled assets, selects the default environment, starts the production
 * settings and publishes the package settings JSON to the extern module context. setEnv and
 * loadConfig then pick entries from that list. On a miss they show a toast and keep the current
 * entry, while the getters return the loaded objects. Every method first asks the RuntimeDirector
 * in m__m whether its index is redirected and, if so, returns the result of invocationDispatch
 * instead of running its own body.
 */
package com.landaren.combo.config

import android.content.Context
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.utils.PackageAreaEnvUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

object ConfigCenter {
    // Hotfix redirection hook, assigned by the hotfix runtime
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Set only in init. showErrorToast and the package config lazy both read it, so a lookup miss
     * or a package access before init throws UninitializedPropertyAccessException.
     */
    private lateinit var applicationContext: Context

    /**
     * Both loadConfig overloads return this on a failed lookup, so a miss leaves the selection
     * unchanged.
     */
    private lateinit var currentConfig: EnvConfig
    private lateinit var runtimeConfig: RuntimeConfig
    /**
     * Stays empty until init replaces it with the parsed asset list. Lookups take the first match
     * in list order.
     */
    private var configs: List<EnvConfig> = ArrayList()

    /**
     * Constructed with the object itself, but its init call only runs near the end of init.
     */
    private val prodConfig = ComboProdConfig()

    fun init(context: Context) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, context)
            return
        }
        // This must come before loadConfig, which may toast with this context, and before the
        // package config read at the end of init.
        applicationContext = context
        configs = loadEnvConfiguration(context)
        runtimeConfig = loadRuntimeConfiguration(context)
        // The first entry stands in for a default env that the list lacks, so that loadConfig has a
        // current config to return on that miss.
        currentConfig = configs.first()
        // If the default env is not in the list, currentConfig stays on the first entry. An empty
        // list has already thrown NoSuchElementException on first().
        currentConfig = loadConfig(PackageAreaEnvUtils.getDefaultConfigEnv(context))
        prodConfig.init(context)
        // Reading the JSON here forces the lazy PackageConfig to be built with applicationContext.
        ExternModulesManager.comboExternContext.packageConfig = packageConfigJSONObject()
    }

    /**
     * Parses server_env_config.json as a JSON array. The TypeToken keeps the List<EnvConfig>
     * element type, and use closes the reader even when parsing throws.
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadEnvConfiguration(application: Context): List<EnvConfig> {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, application) as List<EnvConfig>
        }
        return application.assets.open("server_env_config.json").bufferedReader().use {
            Gson().fromJson<List<EnvConfig>>(it.readText(), object : TypeToken<List<EnvConfig>>() {}.type)
        }
    }

    /**
     * Reads runtime_config.json whole and passes the text to RuntimeConfig, whose constructor does
     * the parsing.
     */
    private fun loadRuntimeConfiguration(application: Context): RuntimeConfig {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            return director.invocationDispatch(3, this, application) as RuntimeConfig
        }
        return application.assets.open("runtime_config.json").bufferedReader().use {
            RuntimeConfig(it.readText())
        }
    }

    fun setEnv(env: Int) {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, env)
            return
        }
        // On a miss, loadConfig returns the current entry, so this assignment keeps the old
        // selection.
        currentConfig = loadConfig(env)
    }

    fun setEnv(env: Int, gameBiz: String) {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, env, gameBiz)
            return
        }
        currentConfig = loadConfig(env, gameBiz)
    }

    fun loadConfig(env: Int): EnvConfig {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            return director.invocationDispatch(6, this, env) as EnvConfig
        }
        // Example: with entries for env 1 and 2, loadConfig(3) shows a toast and returns whatever
        // entry is current.
        return configs.find {
            it.env == env
        } ?: run {
            showErrorToast("cannot find env: $env in runtime configurations.")
            currentConfig
        }
    }

    fun loadConfig(env: Int, gameBiz: String): EnvConfig {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(7, this, env, gameBiz) as EnvConfig
        }
        // An empty gameBiz drops the biz check and uses the env-only lookup, which has its own
        // toast text.
        return if (gameBiz == "") {
            loadConfig(env)
        } else {
            configs.find {
                it.env == env && it.gameBiz == gameBiz
            } ?: run {
                showErrorToast("cannot find env=$env && biz=$gameBiz in runtime configurations.")
                currentConfig
            }
        }
    }

    fun currentConfig(): EnvConfig {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            return director.invocationDispatch(8, this, *ArrayHelper.EMPTY) as EnvConfig
        }
        return currentConfig
    }

    @Suppress("UNCHECKED_CAST")
    fun configurations(): List<EnvConfig> {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            return director.invocationDispatch(9, this, *ArrayHelper.EMPTY) as List<EnvConfig>
        }
        return configs
    }

    fun runtimeConfig(): RuntimeConfig {
        val director = m__m
        if (director != null && director.isRedirect(10)) {
            return director.invocationDispatch(10, this, *ArrayHelper.EMPTY) as RuntimeConfig
        }
        return runtimeConfig
    }

    fun prodConfig(): ComboProdConfig {
        val director = m__m
        if (director != null && director.isRedirect(11)) {
            return director.invocationDispatch(11, this, *ArrayHelper.EMPTY) as ComboProdConfig
        }
        return prodConfig
    }

    fun packageConfig(): PackageConfig {
        val director = m__m
        if (director != null && director.isRedirect(12)) {
            return director.invocationDispatch(12, this, *ArrayHelper.EMPTY) as PackageConfig
        }
        // The first call builds PackageConfig through the lazy below, so init must have run.
        return packageConfig
    }

    fun packageConfigJSONObject(): JSONObject {
        val director = m__m
        if (director != null && director.isRedirect(13)) {
            return director.invocationDispatch(13, this, *ArrayHelper.EMPTY) as JSONObject
        }
        return packageConfig.packageConfig()
    }

    private fun showErrorToast(msg: String) {
        val director = m__m
        if (director != null && director.isRedirect(14)) {
            director.invocationDispatch(14, this, msg)
            return
        }
        Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Built at most once, on the first read of packageConfig rather than at object construction.
     * The default lazy mode synchronizes that first build.
     */
    private val packageConfigLazy = lazy {
        PackageConfig(applicationContext)
    }

    private val packageConfig: PackageConfig
        get() {
            val director = m__m
            return if (director != null && director.isRedirect(0)) {
                director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as PackageConfig
            } else {
                packageConfigLazy.value
            }
        }
}
