package com.landaren.combo.net

/** Network settings shared by the SDK's clients. */
object NetClient {
    /** How long idle connections stay open; OkHttp's default of 5 min until the prod config sets it. */
    @Volatile
    var keepAliveSeconds = 300
        private set

    fun resetKeepAliveConnectTime(seconds: Int) {
        keepAliveSeconds = seconds
    }
}
