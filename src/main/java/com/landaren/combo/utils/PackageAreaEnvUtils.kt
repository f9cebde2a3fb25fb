package com.landaren.combo.utils

import android.content.Context
import com.landaren.combo.config.packageConfigFrom

object PackageAreaEnvUtils {
    /** The package config's "env" (0, release, when absent). */
    fun getDefaultConfigEnv(context: Context): Int = packageConfigFrom(context).optInt("env", 0)
}
