package com.torvinor.module.platform.data

/** Game-side data the SDK keeps, such as the current role. */
class SDKData private constructor() {
    val gameData = GameData()

    class GameData {
        @Volatile
        var roleId: String = ""
    }

    companion object {
        private val instance = SDKData()

        @JvmStatic
        fun getInstance(): SDKData = instance
    }
}
