package com.landaren.combo.bridge

import android.util.Log
import com.landaren.combo.framework.extern.ExternModulesManager

/** Sends a message to a named object and method of the game engine. */
interface ITransferBridge {
    fun sendMessage(gameObject: String, method: String, message: String)
}

object TransferBridgeFactory {
    private const val UNITY_PLAYER = "com.unity3d.player.UnityPlayer"

    private val bridge: ITransferBridge by lazy {
        if (ExternModulesManager.comboExternContext.isUnityEnv) {
            val send = Class.forName(UNITY_PLAYER)
                .getMethod("UnitySendMessage", String::class.java, String::class.java, String::class.java)
            object : ITransferBridge {
                override fun sendMessage(gameObject: String, method: String, message: String) {
                    send.invoke(null, gameObject, method, message)
                }
            }
        } else {
            object : ITransferBridge {
                override fun sendMessage(gameObject: String, method: String, message: String) {
                    Log.i("TransferBridge", "no engine: $gameObject.$method($message)")
                }
            }
        }
    }

    /** UnityPlayer.UnitySendMessage when the engine is on the class path, else a bridge that logs. */
    fun loadITransferBridge(): ITransferBridge = bridge
}
