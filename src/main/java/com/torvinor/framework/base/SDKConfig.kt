package com.torvinor.framework.base

import android.app.Activity

/** Holds the game Activity handed in by TorviNor.setActivity. */
class SDKConfig private constructor() {
    lateinit var activity: Activity

    companion object {
        private val instance = SDKConfig()

        fun getInstance(): SDKConfig = instance
    }
}
