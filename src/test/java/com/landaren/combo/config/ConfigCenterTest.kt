/*
 * Checks that the shipped config assets load: environments 0 and 6, the sample runtime game, and
 * the package and module values. It also checks that setEnv switches to a known environment, while
 * an unknown one shows a toast and leaves the current environment in place.
 */
package com.landaren.combo.config

import com.landaren.combo.framework.extern.ExternModulesManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConfigCenterTest {

    @Test
    fun readsTheShippedAssetsAndSwitchesEnvironments() {
        assertEquals(listOf(0, 6), ConfigCenter.configurations().map { it.env })
        assertEquals(0, ConfigCenter.currentConfig().env)
        assertEquals("sample", ConfigCenter.runtimeConfig().game())
        assertEquals("1", ConfigCenter.packageConfig().hotFixConfig().optString("elekto_app_id"))
        assertEquals(1, ExternModulesManager.buildContext("apm").packageConfig?.optInt("channel_id"))
        try {
            ConfigCenter.setEnv(6, "sample_cn")
            assertEquals(6, ConfigCenter.currentConfig().env)
            ConfigCenter.setEnv(99) // unknown: a toast, and the env stays
            assertEquals(6, ConfigCenter.currentConfig().env)
            assertEquals("cannot find env: 99 in runtime configurations.", ShadowToast.getTextOfLatestToast())
        } finally {
            // Puts env 0 back so later tests see the default.
            ConfigCenter.setEnv(0)
        }
    }
}
