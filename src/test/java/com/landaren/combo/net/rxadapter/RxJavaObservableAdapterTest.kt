/*
 * Tests the RxJava adapter over Retrofit calls against a mock server. Retcode 0 yields the data, a
 * nonzero retcode fails with a ResponseException, an HTTP error fails at once, and a dropped
 * connection is retried.
 */
package com.landaren.combo.net.rxadapter

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.RetrofitCall
import com.torvinor.framework.awaitMain
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class RxJavaObservableAdapterTest {
    interface Api {
        @GET("item")
        fun item(): Call<BaseResponse<Item>>
    }

    data class Item(val name: String)

    /**
     * Stores either the value or the error, then idles the main looper until one has arrived.
     */
    private fun result(api: Api): Any? {
        var result: Any? = null
        RxJavaObservableAdapter.adapt(RetrofitCall(api.item())).subscribe({ result = it }, { result = it })
        awaitMain { result != null }
        return result
    }

    @Test
    fun unwrapsDataFailsOnRetcodeAndRetriesNetworkErrorsOnly() {
        MockWebServer().use { server ->
            val client = OkHttpClient.Builder().retryOnConnectionFailure(false).build()
            val api = Retrofit.Builder().baseUrl(server.url("/")).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)
            server.enqueue(MockResponse().setBody("""{"retcode":0,"message":"OK","data":{"name":"a"}}"""))
            assertEquals(Item("a"), result(api))

            server.enqueue(MockResponse().setBody("""{"retcode":-101,"message":"bad"}"""))
            assertEquals("retcode -101: bad", (result(api) as ResponseException).message)

            server.enqueue(MockResponse().setResponseCode(500))
            assertTrue(result(api) is HttpException)
            // Three requests for three calls so far.
            assertEquals(3, server.requestCount) // an HTTP error is not retried

            server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST))
            server.enqueue(MockResponse().setBody("""{"retcode":0,"message":"OK","data":{"name":"b"}}"""))
            assertEquals(Item("b"), result(api))
            // 5 = the 3 earlier requests + the dropped one + its retry.
            assertEquals(5, server.requestCount)
        }
    }
}
