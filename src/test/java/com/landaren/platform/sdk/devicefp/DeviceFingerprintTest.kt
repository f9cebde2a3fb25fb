/*
 * Tests that DeviceUniqueIdentifierCN fetches the extension list, sends the listed fields and
 * stores the returned fingerprint. A dispatcher on the mock server answers both requests, and the
 * test host is pointed at it. generate waits until the preferences hold a fingerprint, then checks
 * the second request's body and returns its ext_fields.
 */
package com.landaren.platform.sdk.devicefp

import android.provider.Settings
import com.bun.miitmdid.interfaces.IdSupplier
import com.landaren.astrolabe.await
import com.landaren.astrolabe.bindOAIDService
import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.sdk.devicefp.cn.DeviceUniqueIdentifierCN
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DeviceFingerprintTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            // The ext_list path returns oaid and model as fields to send. Any other request gets
            // fp plus its sequence number. The ext_list request is number 0, so the fingerprint
            // request returns "fp-1".
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path!!.startsWith("/device-fp/api/getExtList?platform=2&app_name=game"))
                    """{"retcode":0,"data":{"ext_list":["oaid","model"]}}"""
                else """{"retcode":0,"data":{"device_fp":"fp-${request.sequenceNumber}"}}"""
            )
        }
        server.start()
        ConfigCenter.packageConfigJSONObject().getJSONObject("device_fp_hosts").put("test", server.url("/").toString().trimEnd('/'))
        // A fixed Android ID makes the OAID from the bound service predictable.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        // Stored values are cleared so that the await below sees only the fingerprint this test
        // fetches.
        DeviceUniqueIdentifierCN.clearSharePreference(app)
    }

    @After
    fun tearDown() = server.shutdown()

    /** Generates and returns the ext_fields the server got. */
    private fun generate(initOAID: Boolean): JSONObject {
        DeviceUniqueIdentifierCN.generateWithConfig(Config(app, "game", env = "test", initOAID = initOAID))
        await("fingerprint stored") { DeviceFingerprintSharedPreferences.getDeviceFp(app).isNotEmpty() }
        server.takeRequest(1, TimeUnit.SECONDS)
        // The first request is the ext_list fetch. The second is the fingerprint request whose
        // body is checked.
        val body = JSONObject(server.takeRequest(1, TimeUnit.SECONDS)!!.body.readUtf8())
        assertEquals("fp-1", DeviceFingerprintSharedPreferences.getDeviceFp(app))
        assertEquals("game", body.getString("app_name"))
        return JSONObject(body.getString("ext_fields"))
    }

    @Test
    fun fetchedAndStoredWithoutOAID() {
        // Without OAID initialisation the oaid field is sent as an empty string, not left out.
        assertEquals("", generate(initOAID = false).getString("oaid"))
    }

    @Test
    fun fetchedAndStoredWithTheOAIDOfTheService() {
        bindOAIDService(app)
        // With the service bound and initOAID on, the sent oaid is the one IdSupplier gives for
        // the same Android ID.
        assertEquals(IdSupplier("a1b2c3").oaid, generate(initOAID = true).getString("oaid"))
    }
}
