package com.landaren.astrolabe

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.combo.config.ConfigCenter
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The "apm" settings of the package config the running SDK reads. */
fun apmSettings(): JSONObject = ConfigCenter.packageConfigJSONObject().getJSONObject("apm")

/** Android binds the OAID service the manifest declares; Robolectric needs to be told its binder. */
@Suppress("UNCHECKED_CAST")
fun bindOAIDService(app: Application) {
    val cls = Class.forName("com.landaren.platform.oaidkit.OAIDLoadService") as Class<Service>
    val binder = Robolectric.buildService(cls).create().get().onBind(Intent())
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, cls), binder)
}

/** Runs the main looper until [done] holds (background threads get up to 10 s). */
fun await(what: String = "condition", done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/**
 * The APM the SDK started. Astrolabe posts its plugin setup to the main looper once per process, and
 * Robolectric drops queued messages between tests: a setup dropped by an earlier test that never idled
 * the main looper cannot come again through a later app start, so it is replayed here.
 */
fun startedApm(): Astrolabe {
    shadowOf(Looper.getMainLooper()).idle()
    val apm = Astrolabe.APM!!
    if (apm.getAllPlugins().any { it.context == null }) {
        Astrolabe::class.java.getDeclaredMethod("init", Application::class.java)
            .apply { isAccessible = true }.invoke(apm, RuntimeEnvironment.getApplication())
    }
    return apm
}
