package com.landaren.combo.base

/** Sends a later result of one invoke back to the game. */
interface IInvokeCallback {
    fun callbackPlainText(text: String)
}
