/*
 * Checks the start-up work that ComboApplication has already done when a test begins, then the
 * later calls the host makes. The application records its base context in ApplicationStatus, and
 * ModulesManager resolves module names to singleton modules. LifecycleManager forwards each
 * TorviNor lifecycle call to every registered module as an ActivityStatus that carries its data.
 * The second test points the production config URL at a MockWebServer. It then follows a ready
 * config into NetClient's keep-alive and the hotfix start, and a failed config into the fail
 * callback.
 */
package com.torvinor.framework

import android.content.Intent
import com.landaren.combo.BuildConfig
import com.landaren.combo.base.IComboModule
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.ApplicationStatus
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.net.NetClient
import com.torvinor.hotfix.HotfixModule
import com.torvinor.openapi.ComboApplication
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StartAndLifecycleTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startLoadsModulesAndLifecycleReachesThem() {
        // Robolectric builds the application class itself, so these checks see the state left by
        // its base-context attach and start.
        assertTrue(app is ComboApplication)
        assertSame(app, ComboApplication.getContext())
        assertSame(app.baseContext, ApplicationStatus.ON_ATTACH_BASE_CONTEXT.attachedContextData?.context)
        assertSame(LaunchModule, ModulesManager.loadModule("launch"))
        assertSame(HotfixModule, ModulesManager.loadModule("hotfix"))
        assertNull(ModulesManager.loadModule("pay")) // named by the factory, not in this build
        val seen = mutableListOf<ActivityStatus>()
        // modules() is the live registry map, so a module put here receives every lifecycle call.
        // The finally block removes it so later tests do not see it.
        ModulesManager.modules()["probe"] = object : IComboModule {
            override fun onActivityStatus(status: ActivityStatus) {
                seen += status
            }
        }
        try {
            val activity = startGameActivity()
            assertSame(activity, ComboApplication.getCurrentActivity())
            val intent = Intent("game.intent")
            // init is reported to modules as ON_CREATE, the first status expected below.
            TorviNor.init()
            TorviNor.onResume()
            TorviNor.onNewIntent(intent)
            // The detach call maps to ON_DETACHED_TO_WINDOW, and the last status sent stays
            // readable in LifecycleManager.activityStatus.
            TorviNor.onDetachedFromWindow()
            assertEquals(
                listOf(ActivityStatus.ON_CREATE, ActivityStatus.ON_RESUME, ActivityStatus.ON_NEW_INTENT, ActivityStatus.ON_DETACHED_TO_WINDOW),
                seen
            )
            assertSame(intent, ActivityStatus.ON_NEW_INTENT.intentData?.intent)
            assertEquals(ActivityStatus.ON_DETACHED_TO_WINDOW, LifecycleManager.activityStatus)
        } finally {
            ModulesManager.modules().remove("probe")
        }
    }

    @Test
    fun readyProdConfigAppliesKeepAliveAndStartsHotfixWhileFailureChangesNothing() {
        awaitMain { true } // the start's own load goes first, to the shipped URL
        MockWebServer().use { server ->
            ConfigCenter.currentConfig().PROD_CONFIG_URL = server.url("/config").toString()
            server.enqueue(MockResponse().setBody("""{"retcode":0,"message":"OK","data":{"http_keep_alive_time":600}}"""))
            // Set to 1 first, so a later value of 300 can only come from the fetched config.
            NetClient.resetKeepAliveConnectTime(1)
            HotfixModule.enableHotfix(false) // so the ready callback registered at start starts it again
            ConfigCenter.prodConfig().init(app)
            awaitMain { NetClient.keepAliveSeconds == 300 } // 600 is capped at 5 min
            // The ready callback starts hotfix, which logs its init under the elekto tag.
            assertTrue(ShadowLog.getLogsForTag("elekto").any { it.msg == "init elekto" })
            val request = server.takeRequest()
            assertEquals(BuildConfig.COMBO_VERSION, request.getHeader("x-rpc-combo_version"))
            assertNotNull(request.getHeader("x-rpc-device_name"))
            // No auto-test header is sent while auto-test is not switched on.
            assertNull(request.getHeader("x-rpc-auto_test"))

            // A non-zero retcode is a failed config.
            server.enqueue(MockResponse().setBody("""{"retcode":-1,"message":"no config"}"""))
            NetClient.resetKeepAliveConnectTime(1)
            var failed = false
            ConfigCenter.prodConfig().init(app)
            // The callback is registered after init. The result is only handled when awaitMain
            // idles the main looper, so the failure still reaches it.
            ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
                override fun whenFail(config: Map<String, Any>) {
                    failed = true
                }
            })
            awaitMain { failed }
            // The keep-alive stays at the value set before the request, because a failed config
            // applies nothing.
            assertEquals(1, NetClient.keepAliveSeconds)
        }
    }
}
