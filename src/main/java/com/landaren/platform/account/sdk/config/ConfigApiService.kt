/*
 * Retrofit service that fetches the box config for an app id and client type, as a KibanaConfig.
 */
package com.landaren.platform.account.sdk.config

import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface ConfigApiService {
    @GET("sdk/box/config")
    fun getKibanaConfig(@Query("app_id") appId: String, @Query("client_type") clientType: Int): Observable<KibanaConfig>
}
