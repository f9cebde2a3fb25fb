package com.torvinor.support.base

import android.content.Context
import android.graphics.Color
import org.json.JSONObject

/**
 * The SDK's UI theme. init reads the optional asset sdk/ui_config.json:
 * {"colors": {"TITLE_TEXT": "#FF222222"}, "icons": {"sdk/img/a.png": "sdk/img/b.png"}}.
 */
object UIConfigCenter {
    internal val icons = HashMap<String, String>()

    fun init(context: Context) {
        val config = try {
            context.assets.open("sdk/ui_config.json").bufferedReader().use { JSONObject(it.readText()) }
        } catch (e: Exception) {
            return
        }
        config.optJSONObject("colors")?.let { colors ->
            colors.keys().forEach { key ->
                runCatching { Colors::class.java.getField(key).setInt(null, Color.parseColor(colors.getString(key))) }
            }
        }
        config.optJSONObject("icons")?.let { map -> map.keys().forEach { icons[it] = map.getString(it) } }
    }

    object Colors {
        @JvmField var TITLE_TEXT = 0xFF222222.toInt()
        @JvmField var SUBTITLE_TEXT = 0xFF666666.toInt()
        @JvmField var WARNING_TEXT = 0xFFE0452F.toInt()
        @JvmField var BTN_TEXT_PRIMARY = Color.WHITE
        @JvmField var BTN_TEXT_SECONDARY = 0xFF333333.toInt()
        @JvmField var WEBVIEW_FADE_ANIMATION_COLOR = 0xFFF0F2F5.toInt()
    }
}

object Icon {
    /** The themed replacement of an asset path, or the path itself. */
    fun getIcon(path: String): String = UIConfigCenter.icons[path] ?: path
}

/** Text sizes in design px. */
object Text {
    const val SIZE_24 = 24
    const val SIZE_28 = 28
    const val SIZE_32 = 32
}
