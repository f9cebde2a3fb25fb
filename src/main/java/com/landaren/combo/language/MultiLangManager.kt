package com.landaren.combo.language

import android.content.Context
import java.util.Locale

/** The SDK's texts in the device language (Chinese or English). */
object MultiLangManager {
    private val texts = mapOf(
        "en" to mapOf(
            "confirm" to "OK",
            "cancel" to "Cancel",
            "go_to_setting" to "Settings",
            "reason_for_open_notification" to "Allow notifications so you do not miss game news.",
            "go_to_setting_notification_tips" to "Notifications are off. Turn them on in Settings."
        ),
        "zh" to mapOf(
            "confirm" to "确定",
            "cancel" to "取消",
            "go_to_setting" to "去设置",
            "reason_for_open_notification" to "开启通知权限，以免错过游戏消息。",
            "go_to_setting_notification_tips" to "通知权限未开启，请前往设置开启。"
        )
    )
    private var language = "en"

    fun init(context: Context) {
        language = Locale.getDefault().language.takeIf { it in texts } ?: "en"
    }

    /** The text for [key]; the key itself when there is none. */
    fun getString(key: String): String = texts[language]?.get(key) ?: texts["en"]?.get(key) ?: key
}
