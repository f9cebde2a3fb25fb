package com.landaren.combo.framework.extern

import org.json.JSONObject

/** What the SDK hands an extern module: the package config (set by ConfigCenter) and whether the engine is Unity. */
class ComboExternContext {
    var packageConfig: JSONObject? = null

    val isUnityEnv: Boolean by lazy {
        try {
            Class.forName("com.unity3d.player.UnityPlayer")
            true
        } catch (_: ClassNotFoundException) {
            false
        }
    }
}
