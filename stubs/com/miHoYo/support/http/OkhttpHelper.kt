// Stand-in for the support library's OkHttp client holder. The support library's own clients are not part
// of this project and nothing sends a request through them, so both settings are taken and have no client to act on.
package com.miHoYo.support.http

import okhttp3.Interceptor

object OkhttpHelper {
    @JvmStatic
    fun resetKeepAliveConnectTime(seconds: Int) {}

    @JvmStatic
    fun addOkHttpClientsInterceptor(interceptor: Interceptor) {}
}
