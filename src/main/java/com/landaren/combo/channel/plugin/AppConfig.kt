/*
 * Gives Java callers a static way to reach the Activity now shown, which may be null.
 */
package com.landaren.combo.channel.plugin

import android.app.Activity
import com.torvinor.openapi.ComboApplication

object AppConfig {
    /** The game's current Activity. */
    @JvmStatic
    fun gameActivity(): Activity? = ComboApplication.getCurrentActivity()
}
