/*
 * Tests OAIDInitializer against an OAID service bound with bindOAIDService. request sets
 * ANDROID_ID, starts initialisation and waits for the finish event and a non-empty oaid. The
 * listener records each event as "event:result". An IdSupplier built with the same Android ID
 * gives the ids the initializer should report. The last test also checks that the module was bound
 * at app start and that its oaid reaches the device fingerprint request.
 */
package com.landaren.platform.oaidkit

import android.provider.Settings
import com.bun.miitmdid.interfaces.IdSupplier
import com.landaren.astrolabe.await
import com.landaren.astrolabe.bindOAIDService
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ModulesManager
import com.landaren.platform.oaidkit.interf.IOAIDInitListener
import com.landaren.platform.sdk.devicefp.Config
import com.landaren.platform.sdk.devicefp.DeviceFingerprintSharedPreferences
import com.landaren.platform.sdk.devicefp.cn.DeviceUniqueIdentifierCN
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OAIDServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val listener = object : IOAIDInitListener {
        override fun onEvent(event: OAIDInitEvent, result: String, msg: String) {
            events += "$event:$result"
        }
    }

    @Before
    fun bindableService() {
        bindOAIDService(app)
        // OAIDInitializer keeps its ids in static state, so each test clears it after binding the
        // service.
        OAIDInitializer.clear()
    }

    private fun request(androidId: String?) {
        // The expected ids come from IdSupplier with the same Android ID, so each test sets it
        // first. null is the case the vendor library cannot serve.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, androidId)
        OAIDInitializer.initOAID(app, listener)
        await("oaid finish") { "OAID_INIT_FINISH:" in events && OAIDInitializer.oaid.isNotEmpty() }
    }

    @Test
    fun answersWithTheVendorIds() {
        request("a1b2c3")
        val ids = IdSupplier("a1b2c3")
        assertEquals(listOf(ids.oaid, ids.vaid, ids.aaid), listOf(OAIDInitializer.oaid, OAIDInitializer.vaid, OAIDInitializer.aaid))
        assertTrue(events.toString(), "OAID_RESULT:success" in events && "INIT_RESULT:success" in events)
    }

    @Test
    fun answersErrorIdsWhenTheVendorLibraryCannotServeTheDevice() {
        request(null)
        // When the library cannot serve the device, oaid and aaid both hold the error string.
        assertEquals(listOf("error_1008005", "error_1008005"), listOf(OAIDInitializer.oaid, OAIDInitializer.aaid))
        assertTrue(events.toString(), "OAID_RESULT:success" !in events)
    }

    @Test
    fun startsWithTheAppAsTheOaidModuleAndFeedsTheFingerprint() {
        // The connection may already be unbound, so both bound and unbound connections are
        // searched. A match is any class whose name starts with OAIDInitializer's name.
        val connections = shadowOf(app).boundServiceConnections + shadowOf(app).unboundServiceConnections
        assertTrue(connections.any { it.javaClass.name.startsWith(OAIDInitializer::class.java.name) }) // bound at app start
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        // Loading the "oaid" module through ModulesManager and calling init starts the same id
        // lookup.
        ModulesManager.loadModule("oaid")!!.init(app)
        await("oaid") { OAIDInitializer.oaid.isNotEmpty() }
        assertEquals(IdSupplier("a1b2c3").oaid, OAIDInitializer.oaid)
        MockWebServer().use { server ->
            repeat(2) { server.enqueue(MockResponse().setBody("""{"retcode":0,"data":{"ext_list":["oaid"],"device_fp":"fp"}}""")) }
            ConfigCenter.packageConfigJSONObject().getJSONObject("device_fp_hosts").put("test", server.url("/").toString().trimEnd('/'))
            DeviceFingerprintSharedPreferences.clear(app)
            // initOAID = false, so the fingerprint uses the oaid OAIDInitializer already holds.
            DeviceUniqueIdentifierCN.generateWithConfig(Config(app, "game", env = "test", initOAID = false))
            // The first request is the ext_list fetch and is skipped. The second carries
            // ext_fields as a JSON string.
            server.takeRequest(5, TimeUnit.SECONDS)
            val body = JSONObject(server.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8())
            assertEquals(OAIDInitializer.oaid, JSONObject(body.getString("ext_fields")).getString("oaid"))
        }
    }
}
