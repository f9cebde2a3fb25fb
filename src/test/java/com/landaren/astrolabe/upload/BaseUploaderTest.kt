/*
 * Tests the shared uploader's GET, POST, multipart and PUT paths against a mock server using
 * minimal request, result and parser types. Each request is built by req from a RequestMessage,
 * and each response is parsed by Parser. The callback records successes and failure messages, so
 * the tests can check what reached the server, which calls reported, and that each failure is
 * reported once.
 */
package com.landaren.astrolabe.upload

import com.landaren.astrolabe.upload.base.BaseUploader
import com.landaren.astrolabe.upload.base.internal.RequestMessage
import com.landaren.astrolabe.upload.base.internal.ResponseParser
import com.landaren.astrolabe.upload.base.network.BaseRequest
import com.landaren.astrolabe.upload.base.network.BaseResult
import okhttp3.Response
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class BaseUploaderTest {
    /**
     * Started at construction so req can build URLs. JUnit makes a new instance per test, so each
     * test gets its own server.
     */
    private val server = MockWebServer().apply { start() }
    private val app = RuntimeEnvironment.getApplication()
    private val up = BaseUploader.instance
    private val fails = mutableListOf<String>()
    private var successes = 0
    private val callback = object : IUploadCallback {
        override fun onSuccess() { successes++ }
        override fun onFailure(msg: String) { fails += msg }
    }

    /**
     * Holds the raw response body as text.
     */
    private class Res(val body: String) : BaseResult()

    private class Req(val msg: RequestMessage) : BaseRequest<Res>() {
        override fun getRequestMessage() = msg
    }

    private object Parser : ResponseParser<Res> {
        override fun parse(response: Response) = Res(response.body!!.string())
    }

    /**
     * Every request sends Content-Type text/plain and X-Token t1; file defaults to empty, and
     * block adds a body or parameters.
     */
    private fun req(path: String, file: String = "", block: RequestMessage.() -> Unit = {}) = Req(RequestMessage(URI(server.url(path).toString())).apply {
        headers["Content-Type"] = "text/plain"
        headers["X-Token"] = "t1"
        uploadFilePath = file
        block()
    })

    /**
     * The name carries the text length, so dump-text becomes up-9.txt and an empty text becomes
     * up-0.txt.
     */
    private fun file(text: String) = File(app.cacheDir, "up-${text.length}.txt").apply { writeText(text) }.path

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun getPostMultipartAndPutReachTheServer() {
        // Four answers, taken in order by the four calls below.
        repeat(4) { server.enqueue(MockResponse().setBody("ok$it")) }

        val got: Res? = up.getInfo(app, req("/get"), Parser, callback)
        assertEquals("ok0", got!!.body)
        server.takeRequest().let { assertEquals("GET", it.method); assertEquals("t1", it.getHeader("X-Token")) }

        val posted: Res? = up.postInfo(app, req("/post") { stringBody = "hello" }, Parser, callback)
        assertEquals("ok1", posted!!.body)
        server.takeRequest().let { assertEquals("POST", it.method); assertEquals("hello", it.body.readUtf8()) }

        up.uploadMultipart<Req, Parser, Res>(app, req("/multi", file("dump-text")) { parameters["k"] = "v"; parameters["blank"] = "" }, Parser, callback)
        server.takeRequest().body.readUtf8().let {
            assertTrue(it, it.contains("dump-text") && it.contains("name=\"k\"") && it.contains("filename=\"up-9.txt\""))
            // A parameter with an empty value is left out of the multipart body.
            assertFalse(it.contains("name=\"blank\""))
        }

        up.uploadFilePut<Req, Parser, Res>(app, req("/put", file("put-me")), Parser, callback)
        server.takeRequest().let { assertEquals("PUT", it.method); assertEquals("put-me", it.body.readUtf8()) }
        // Four calls succeed but only two reach onSuccess, so not every path calls it.
        assertEquals(2, successes)
        assertEquals(emptyList<String>(), fails)
    }

    @Test
    fun eachFailureReachesTheCallbackOnce() {
        server.enqueue(MockResponse().setResponseCode(500).setBody("down"))
        // A 500 gives null and one failure message carrying both the code and the body.
        assertNull(up.uploadMultipart<Req, Parser, Res>(app, req("/multi", file("dump")), Parser, callback))
        assertEquals(1, fails.size)
        assertTrue(fails[0], fails[0].contains("code=500") && fails[0].contains("down"))

        // An empty file fails before any request is sent, which is why the request count stays at
        // 1.
        assertNull(up.uploadFilePut<Req, Parser, Res>(app, req("/put", file("")), Parser, callback))
        assertEquals(2, fails.size)
        assertTrue(fails[1], fails[1].contains("the length of file is 0!"))
        assertEquals(1, server.requestCount)
        assertEquals(0, successes)
    }
}
