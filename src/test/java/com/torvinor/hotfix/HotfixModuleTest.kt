/*
 * Drives the hotfix module's enable and patch-version calls through TorviNor.invokeReturn and
 * reads the effects from shared preferences, the Elekto runtime and the elekto log tag. The switch
 * is stored under ELEKTO_SP_KEY, and turning it on initialises Elekto, which then attempts a patch
 * install.
 */
package com.torvinor.hotfix

import com.landaren.hotfix.runtime.Elekto
import com.miHoYo.support.utils.PreferenceTools
import com.torvinor.framework.TorviNor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HotfixModuleTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun hotfixInvokesSwitchItAndReadThePatchVersion() {
        // Disabling writes the key as false rather than removing it, and the call answers an empty
        // string.
        assertEquals("", TorviNor.invokeReturn("hotfix_enable", "false"))
        assertTrue(PreferenceTools.contaisKey(app, HotfixModule.ELEKTO_SP_KEY))
        assertFalse(PreferenceTools.getBoolean(app, HotfixModule.ELEKTO_SP_KEY))

        TorviNor.invokeReturn("hotfix_enable", "true")
        assertTrue(PreferenceTools.getBoolean(app, HotfixModule.ELEKTO_SP_KEY))
        // Turning the switch on initialises the runtime and attempts an install, whose outcome is
        // logged under the elekto tag.
        assertTrue(Elekto.instance().hasInit())
        assertTrue(ShadowLog.getLogsForTag("elekto").any { it.msg == "install patch: no patch" })
        assertEquals("", TorviNor.invokeReturn("hotfix_get_patch_version", "")) // no patch server, no patch
    }
}
