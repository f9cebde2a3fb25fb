package com.landaren.combo.channel.plugin.webview

import android.app.Activity
import android.content.Intent
import com.landaren.combo.channel.plugin.CNChannelPlatform

/** Opens channel pages in ChannelWebActivity and keeps the callback of the page opened last. */
class ChannelWebManager private constructor() {
    var openUcCallBack: CNChannelPlatform.OpenUcCallBack? = null
        private set

    fun openWeb(activity: Activity, url: String, callBack: CNChannelPlatform.OpenUcCallBack?) {
        openUcCallBack = callBack
        activity.startActivity(Intent(activity, ChannelWebActivity::class.java).putExtra("channel_web_url", url))
    }

    companion object {
        private val shared by lazy { ChannelWebManager() }

        @JvmStatic
        fun getInstance(): ChannelWebManager = shared
    }
}
