package com.landaren.combo.language

import android.content.Context

/** The package's region settings; nothing in this build reads a region, so there is none to load. */
object MultiRegionManager {
    fun init(context: Context) {}
}
