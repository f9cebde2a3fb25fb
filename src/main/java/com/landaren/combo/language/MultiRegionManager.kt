package com.landaren.combo.language

import android.content.Context
import com.landaren.combo.config.packageConfigFrom

/** The package's region: the package config's "region", else the device's country. */
object MultiRegionManager {
    var region: String = ""
        private set

    fun init(context: Context) {
        region = packageConfigFrom(context).optString("region").ifEmpty {
            context.resources.configuration.locales[0].country
        }
    }
}
