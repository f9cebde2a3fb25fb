/*
 * Checks the line MDKTracker logs under ComboTracker for a pay event and for a goods-platform
 * event. Role comes from SDKData's game data. The account comes from the module registered as
 * "login" when it implements IAccountModule, and is written as type:id.
 */
package com.torvinor.module.platform.trace

import com.landaren.combo.base.IComboModule
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.interf.IAccountModule
import com.torvinor.module.platform.data.SDKData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MDKTrackerTest {
    private fun lastTrack() = ShadowLog.getLogsForTag("ComboTracker").last().msg

    @Test
    fun eventsReachTheTrackerWithRoleAndAccount() {
        SDKData.getInstance().gameData.roleId = "role-1"
        // The tracker finds the account only under the name "login". Removing the module in
        // finally makes the second event log an empty account, shown as ":".
        ModulesManager.modules()["login"] = object : IComboModule, IAccountModule {
            override val accountType = "2"
            override val accountId = "acc-9"
        }
        try {
            MDKTracker.tracePay(MDKTracker.PayEvent.TYPE_ALIPAY, MDKTracker.PayEvent.STAGE_PAY_SUCCESS)
            assertEquals("event 1008 pay type=1 stage=9 role=role-1 account=2:acc-9 ext={}", lastTrack())
        } finally {
            ModulesManager.modules().remove("login")
        }
        MDKTracker.traceGoodsPlatform(MDKTracker.GoodsPlatformEvent.STAGE_REQUEST_FAILED, 42)
        // The goods-platform event carries no pay type, logged as -1, and its error code is
        // written into ext.
        assertEquals("event 1030 goods_platform type=-1 stage=3 role=role-1 account=: ext={error_code=42}", lastTrack())
    }
}
