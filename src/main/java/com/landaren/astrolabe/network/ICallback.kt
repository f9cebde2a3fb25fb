package com.landaren.astrolabe.network

/** The result of one HTTP call. */
interface ICallback {
    fun onSuccess(message: String)

    fun onFail(message: String, exception: Exception?)
}
