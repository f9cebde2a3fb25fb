/*
 * Tests how PorteBoxConfigManager fetches the box config and judges manufacturers against its
 * black list. HttpUtils.hostOverride sends the fetch to a MockWebServer. serve queues a reply
 * whose data field is the config as a string, starts a fetch and waits through whenBoxReady. check
 * sets the manufacturer and a system property on the shadows, then calls checkManufacturer.
 */
package com.landaren.platform.account.sdk

import android.app.Activity
import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.account.sdk.config.ManufacturerCheckResult
import com.landaren.platform.account.sdk.config.PorteBoxConfigManager
import com.landaren.platform.account.sdk.network.HttpUtils
import com.landaren.platform.account.sdk.risk.RiskVerifyer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties

@RunWith(RobolectricTestRunner::class)
class BoxConfigTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        HttpUtils.hostOverride = server.url("/").toString()
    }

    @After
    fun tearDown() {
        HttpUtils.hostOverride = null
        // Clears the application context that setup stores, so the next test starts without it.
        PorteInfo.applicationContext = null
        server.shutdown()
    }

    /** Serves the box config and waits until the manager is done with it. */
    private fun serve(box: String) {
        // data holds the config as a JSON string, not a nested object.
        server.enqueue(MockResponse().setBody(JSONObject().put("data", box).toString()))
        PorteBoxConfigManager.fetch(PorteEnv.SANDBOX)
        waitReady()
    }

    /**
     * Returns how many milliseconds passed before the manager reported ready. whenBoxReady is
     * given an 8000 ms limit.
     */
    private fun waitReady(): Long {
        val start = System.currentTimeMillis()
        var ready = false
        PorteBoxConfigManager.whenBoxReady({ ready = true }, 8000)
        await { ready }
        return System.currentTimeMillis() - start
    }

    private fun check(manufacturer: String, miui: String = "") =
        ShadowBuild.setManufacturer(manufacturer).let {
            ShadowSystemProperties.override("ro.miui.ui.version.name", miui)
            PorteBoxConfigManager.checkManufacturer()
        }

    @Test
    fun setupFetchesTheBoxConfigAndChecksManufacturers() {
        // The app id is expected as the app_id query parameter of the fetch.
        PorteInfo.appId = "8"
        server.enqueue(MockResponse().setBody(JSONObject().put("data", """{"getPhoneBlackList":{"disabledManufacturer":[
            {"manufacturer":"Huawei","timeout":1500},{"manufacturer":"Xiaomi","disabledVersions":["V14"],"timeout":2000}]}}""").toString()))
        val fpServer = MockWebServer()
        fpServer.dispatcher = object : Dispatcher() {
            // The device-fp server answers getFp paths with fingerprint fp-8 and every other path
            // with an empty ext_list.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path!!.contains("getFp")) """{"retcode":0,"data":{"device_fp":"fp-8"}}""" else """{"retcode":0,"data":{"ext_list":[]}}""")
        }
        // Points the prod device-fp host at fpServer. trimEnd drops the URL's trailing slash.
        ConfigCenter.packageConfigJSONObject().getJSONObject("device_fp_hosts").put("prod", fpServer.url("/").toString().trimEnd('/'))
        // setup starts both the box config fetch and the device fingerprint request.
        RiskVerifyer.setup(activity)
        waitReady()
        assertEquals("8", server.takeRequest().requestUrl!!.queryParameter("app_id"))
        await { RiskVerifyer.getDeviceFp() == "fp-8" } // the device-fp service's answer
        fpServer.shutdown()

        // Manufacturer names match without regard to case. The first entry has no
        // disabledVersions, so every version is disabled with its 1500 ms timeout.
        assertEquals(ManufacturerCheckResult(true, 1500), check("HUAWEI"))
        assertEquals(ManufacturerCheckResult(true, 2000), check("Xiaomi", "V14"))
        // With disabledVersions only the listed versions match: V14 gives a result and V13 gives
        // null.
        assertEquals(null, check("Xiaomi", "V13"))
        assertEquals(null, check("samsung"))
        // A reply that does not parse keeps the config; one without a black list turns the check off.
        val kept = PorteBoxConfigManager.obtain()
        serve("not json")
        // Later fetches send the device fingerprint obtained during setup.
        assertEquals("fp-8", server.takeRequest().getHeader("x-rpc-device_fp"))
        // A reply that does not parse leaves the very same config object in place.
        assertSame(kept, PorteBoxConfigManager.obtain())
        serve("{}")
        assertEquals(null, check("HUAWEI"))
    }

    @Test
    fun silentServerEndsTheWaitAfterTheTimeout() {
        val kept = PorteBoxConfigManager.obtain()
        // The server accepts the request but never answers.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        PorteBoxConfigManager.fetch(PorteEnv.DEV)
        val waited = waitReady()
        // The wait ends between 2.5 and 6 seconds, before the 8000 ms given to whenBoxReady. The
        // config from before the fetch stays in place.
        assertTrue("waited $waited ms", waited in 2500..6000)
        assertSame(kept, PorteBoxConfigManager.obtain())
    }
}
