package com.landaren.combo.channel.plugin

import android.app.Application
import com.landaren.combo.config.ConfigCenter
import com.torvinor.openapi.ComboApplication

/**
 * Base of a channel plugin: each channel runs init, login, pay and exit with its own SDK.
 * The plugin in use is the class that the package config names under "channel_plugin".
 */
abstract class CNChannelPlatform {

    open fun onAppCreate(application: Application) {}

    abstract fun channelRealInit(callBack: InitCallBack)

    abstract fun channelLogin(callback: ILoginCallBack)

    abstract fun channelExitGame(callBack: IExitGameCallBack)

    /** amount is in fen (1/100 yuan). */
    abstract fun channelPay(amount: Int?, gameProductId: String, productName: String, productDesc: String,
                            expend: String, orderId: String, currency: String, foreignSerial: String,
                            encodeOrder: String, callBack: IPayCallBack)

    abstract fun channelExitType(): ChannelExitType

    interface InitCallBack {
        fun callInitResult(code: Int, msg: String)
    }

    interface ILoginCallBack {
        fun onSuccess(msg: String, entity: ChannelNetRequest.ComboLoginVerifyEntity)
        fun onFailed(code: Int, msg: String)
    }

    interface IExitGameCallBack {
        fun callExitResult(code: Int, msg: String)
    }

    interface IPayCallBack {
        fun callPayResult(code: Int, msg: String)
    }

    /** Result of the channel's user-centre page. */
    interface OpenUcCallBack {
        fun onSuccess(msg: String)
    }

    /** Who shows the exit confirmation: the channel opens its own dialog. */
    enum class ChannelExitType {
        EXIT_TYPE_OPEN_DIALOG
    }

    companion object {
        private var plugin: CNChannelPlatform? = null

        /** The channel plugin (its static getInstance()), told of the app's creation on first use; null when none is set. */
        @JvmStatic
        @Synchronized
        fun platform(): CNChannelPlatform? {
            plugin?.let { return it }
            val name = ConfigCenter.packageConfigJSONObject().optString("channel_plugin")
            if (name.isEmpty()) return null
            return (Class.forName(name).getMethod("getInstance").invoke(null) as CNChannelPlatform).also {
                it.onAppCreate(ComboApplication.getContext() as Application)
                plugin = it
            }
        }
    }
}
