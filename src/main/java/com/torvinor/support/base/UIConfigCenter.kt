package com.torvinor.support.base

import android.content.Context
import android.graphics.Color

/** The SDK's UI theme: one built-in palette. */
object UIConfigCenter {
    /** The built-in theme needs nothing loaded. */
    fun init(context: Context) {}

    object Colors {
        const val TITLE_TEXT = 0xFF222222.toInt()
        const val SUBTITLE_TEXT = 0xFF666666.toInt()
        const val WARNING_TEXT = 0xFFE0452F.toInt()
        const val BTN_TEXT_PRIMARY = Color.WHITE
        const val BTN_TEXT_SECONDARY = 0xFF333333.toInt()
        const val WEBVIEW_FADE_ANIMATION_COLOR = 0xFFF0F2F5.toInt()
    }
}

object Icon {
    /** The asset path of an icon in the built-in theme: the path itself. */
    fun getIcon(path: String): String = path
}

/** Text sizes in design px. */
object Text {
    const val SIZE_24 = 24
    const val SIZE_28 = 28
    const val SIZE_32 = 32
}
