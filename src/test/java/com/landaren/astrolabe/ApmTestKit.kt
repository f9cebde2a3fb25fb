package com.landaren.astrolabe

import android.app.Application
import android.os.Looper
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.combo.config.ConfigCenter
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The "apm" settings of the package config the running SDK reads. */
fun apmSettings(): JSONObject = ConfigCenter.packageConfigJSONObject().getJSONObject("apm")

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
 * Robolectric drops queued messages between tests: a setup dropped in an earlier test is replayed.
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
