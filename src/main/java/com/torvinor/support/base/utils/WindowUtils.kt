/*
 * Puts a window into immersive fullscreen. It hides the status and navigation bars, lets content
 * draw under a display cut-out on Android 9 and up, and keeps the bars hidden again after a swipe
 * briefly reveals them.
 */
package com.torvinor.support.base.utils

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

object WindowUtils {
    /** Fullscreen, content under the cut-out, immersive system bars. */
    @Suppress("DEPRECATION")
    fun onWindowCreate(window: Window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply {
                // SHORT_EDGES lets the layout extend into the cut-out on the screen's short edges.
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
