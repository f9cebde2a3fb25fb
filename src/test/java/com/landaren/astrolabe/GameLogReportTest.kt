/*
 * Tests the game log report queue through apm_report_game_log against a mock server. Each test
 * builds and starts a fresh plugin over the live config, reports logs, then moves the Robolectric
 * clock forward 11 s at a time until the queue posts. One test checks the signed batch and its
 * order, that the batch is resent after a 500, and that it is not resent after a 200. The other
 * checks that a pass which throws still schedules the next one.
 */
package com.landaren.astrolabe

import com.landaren.astrolabe.core.event.ReportEventDispatch
import com.landaren.combo.apm.gamelog.GameLogPluginImpl
import com.torvinor.framework.TorviNor
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import java.security.MessageDigest
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GameLogReportTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Every report has the same stack trace and custom data; only the title and priority vary.
     */
    private fun report(title: String, high: Boolean) = TorviNor.invokeReturn(
        "apm_report_game_log",
        """{"log_type":"exception","title":"$title","stack_trace":"at Game.Update()","is_high_priority":$high,"custom_data":{"scene":"boss"}}"""
    )

    /** Lets the report queue's interval pass until it posts. */
    private fun nextPost(): RecordedRequest {
        // 40 steps of 11 s with up to 250 ms of real waiting each: 440 s of clock time and about
        // 10 s of real time.
        repeat(40) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(11))
            server.takeRequest(250, TimeUnit.MILLISECONDS)?.let { return it }
        }
        throw AssertionError("nothing posted")
    }

    /**
     * Reads the body as a JSON array and returns the titles in order.
     */
    private fun titles(r: RecordedRequest) = JSONArray(r.body.readUtf8()).let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("title") } }

    @Test
    fun gameLogsGoInSignedBatchesKeptAfterAFailureAndDeletedAfter200() {
        var answers = 0
        server.dispatcher = object : Dispatcher() {
            // Only the first request gets 500; the counter is bumped on the server's thread.
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(if (answers++ == 0) 500 else 200)
        }
        server.start()
        apmSettings().put("report_url", server.url("/report").toString())
        // A fresh plugin, built and set up as the apm module does: Robolectric drops the queue's
        // pending report pass of the plugin started with the app once its first test ends.
        GameLogPluginImpl.buildPlugin(emptyMap()).setUp(RuntimeEnvironment.getApplication(), ReportEventDispatch(RuntimeEnvironment.getApplication()))
        GameLogPluginImpl.start()

        report("NullRef", false)
        report("Crash", true)
        val first = nextPost()
        // clone leaves the body unread, so titles can read it again below.
        val body = first.body.clone().readUtf8()
        // Lowercase hex MD5 of the exact body, compared with the CONTENT-MD5 header.
        val md5 = MessageDigest.getInstance("MD5").digest(body.toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(md5, first.getHeader("CONTENT-MD5"))
        assertEquals("hmac-sha1", first.getHeader("cms-signature"))
        // 40 hex digits is the length of a SHA-1 digest.
        assertTrue(first.getHeader("Authorization")!!.matches(Regex("[0-9a-f]{40}")))
        assertTrue(first.getHeader("DATE")!!.toLong() > 0)
        // The high-priority log comes first although it was reported second.
        assertEquals(listOf("Crash", "NullRef"), titles(first))

        // The batch that got 500 is posted again unchanged; after its 200 only the new log goes.
        assertEquals(listOf("Crash", "NullRef"), titles(nextPost()))
        report("Late", false)
        assertEquals(listOf("Late"), titles(nextPost()))
    }

    @Test
    fun aReportPassThatThrowsStillSchedulesTheNext() {
        val app = RuntimeEnvironment.getApplication()
        val url = apmSettings().optString("report_url")
        // Restored in finally, since the same config object is shared across tests.
        apmSettings().put("report_url", "http://") // no host: building the call throws
        try {
            GameLogPluginImpl.buildPlugin(emptyMap()).setUp(app, ReportEventDispatch(app))
            GameLogPluginImpl.start()
            report("NullRef", false)
            // Counts failed passes in the Monitor log; two means a pass ran after the first
            // failure.
            fun failedPasses() = ShadowLog.getLogsForTag("Monitor").count { "shenhe_looper_exception" in it.msg }
            repeat(40) {
                if (failedPasses() >= 2) return
                ShadowSystemClock.advanceBy(Duration.ofSeconds(11))
                // The real sleep gives the background pass time to run after the clock moves.
                Thread.sleep(250)
            }
            throw AssertionError("no pass after the failed one")
        } finally {
            apmSettings().put("report_url", url)
        }
    }
}
