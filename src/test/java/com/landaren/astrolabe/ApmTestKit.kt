package com.landaren.astrolabe

import android.os.Looper
import com.landaren.combo.config.ConfigCenter
import org.json.JSONObject
import org.junit.Assert.assertTrue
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
