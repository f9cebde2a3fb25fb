package com.landaren.combo.channel.plugin.webview

import com.landaren.combo.channel.plugin.CNChannelPlatform

/** Keeps the callback that ChannelWebActivity tells when the user closes the channel page. */
class ChannelWebManager private constructor() {
    var openUcCallBack: CNChannelPlatform.OpenUcCallBack? = null

    companion object {
        private val shared by lazy { ChannelWebManager() }

        @JvmStatic
        fun getInstance(): ChannelWebManager = shared
    }
}
