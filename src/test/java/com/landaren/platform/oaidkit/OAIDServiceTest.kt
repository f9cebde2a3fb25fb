package com.landaren.platform.oaidkit

import android.provider.Settings
import com.bun.miitmdid.interfaces.IdSupplier
import com.landaren.astrolabe.await
import com.landaren.astrolabe.bindOAIDService
import com.landaren.platform.oaidkit.interf.IOAIDInitListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
        OAIDInitializer.clear()
    }

    private fun request(androidId: String?) {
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
        assertEquals(listOf("error_1008005", "error_1008005"), listOf(OAIDInitializer.oaid, OAIDInitializer.aaid))
        assertTrue(events.toString(), "OAID_RESULT:success" !in events)
    }
}
