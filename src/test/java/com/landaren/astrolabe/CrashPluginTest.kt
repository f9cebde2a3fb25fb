/*
 * Tests the crash plugin against a mock server. Setup points the apm upload_url at the server
 * before the plugin is fetched from the started APM. Each test then crashes a thread and inspects
 * the multipart upload. The dispatcher answers 200, except for a single 500 when failNext is set,
 * which checks that a failed log is kept and later resent by the local dump check.
 */
package com.landaren.astrolabe

import com.landaren.astrolabe.crash_plugin.CrashPlugin
import com.landaren.astrolabe.gamelog_plugin.GameLogPlugin
import com.torvinor.framework.TorviNor
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CrashPluginTest {
    private val server = MockWebServer()
    private lateinit var crash: CrashPlugin
    /**
     * Set on the test thread and read on the server's dispatcher thread.
     */
    @Volatile
    private var failNext = false

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            // also reads the flag and clears it, so setting it fails exactly one request.
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(if (failNext.also { failNext = false }) 500 else 200)
        }
        server.start()
        apmSettings().put("upload_url", server.url("/crash").toString())
        crash = startedApm().getPlugin(CrashPlugin::class.java)!!
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Finds crash logs by the .xcrash suffix; a missing directory counts as empty.
     */
    private fun crashLogs() = File(crash.getCrashACCConfig()!!.crashDir).listFiles { f -> f.name.endsWith(".xcrash") }.orEmpty()

    /**
     * Joins the thread, so its uncaught exception has been handled before the test continues.
     */
    private fun crashOnThread(msg: String) = Thread { throw IllegalStateException(msg) }.run { start(); join() }

    /**
     * Fails with a null assertion if nothing arrives within 10 s.
     */
    private fun next(): RecordedRequest = server.takeRequest(10, TimeUnit.SECONDS)!!

    @Test
    fun apmModuleStartsBothPluginsAndKeyAndCustomDataReachTheCrashLog() {
        assertTrue(startedApm().getAllPlugins().any { it is GameLogPlugin })
        TorviNor.invokeReturn("apm_set_user_id", "user-42")
        TorviNor.invokeReturn("apm_set_custom_data", """{"key":"level","value":"7"}""")
        await("custom data") { crash.getCustomData()["level"] == "7" }
        assertEquals("""{"level":"7"}""", TorviNor.invokeReturn("apm_get_custom_data", ""))

        crashOnThread("boom-data")
        val body = next().body.readUtf8()
        assertTrue(body, body.contains("UserId: user-42") && body.contains("AppId: 1") && body.contains("level: 7"))
        assertTrue(body, body.contains("{\"level\":\"7\"}") && body.contains("boom-data"))
    }

    @Test
    fun javaCrashUploadedAndAfterFailureKeptUntilTheLocalDumpCheckSendsIt() {
        failNext = true
        crashOnThread("boom-upload")

        val first = next()
        assertEquals("/crash", first.path)
        assertTrue(first.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        val firstBody = first.body.readUtf8()
        assertTrue(firstBody, firstBody.contains("Crash type: 'java'") && firstBody.contains("boom-upload") && firstBody.contains(local(false)))

        // the log kept after the 500 goes up again with the local dump check, then is deleted
        TorviNor.invokeReturn("apm_upload_local_dump", "")
        // Skips other requests until the resend of this crash arrives with local_dump true.
        while (!next().body.readUtf8().let { it.contains("boom-upload") && it.contains(local(true)) }) Unit
        await("uploaded log deleted") { crashLogs().isEmpty() }
    }

    /**
     * The local_dump part as it appears on the wire: Content-Length is 5 for false and 4 for true.
     */
    private fun local(v: Boolean) = "name=\"local_dump\"\r\nContent-Length: ${"$v".length}\r\n\r\n$v"
}
