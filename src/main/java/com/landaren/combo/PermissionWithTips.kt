/*
 * Turns the three simple param classes into XPermissionUtils's own params. Dialog titles are left
 * empty, and the button labels come from MultiLangManager under "cancel", "confirm" and
 * "go_to_setting". The permission-result and activity-result calls are passed through to
 * XPermissionUtils. checkSelfPermission works even without an activity.
 */
package com.landaren.combo

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.landaren.combo.language.MultiLangManager
import com.landaren.platform.utilities.permissions.GotoSettingUIParam
import com.landaren.platform.utilities.permissions.IRequestPermissionResultCallback
import com.landaren.platform.utilities.permissions.RequestPermissionParam
import com.landaren.platform.utilities.permissions.TipsUIParam
import com.landaren.platform.utilities.permissions.XPermissionUtils
import com.torvinor.openapi.ComboApplication

/** Permission requests with a tips dialog and a go-to-settings dialog, over XPermissionUtils. */
class PermissionWithTips {

    /**
     * Carries only the dialog text; requestPermission supplies the title and buttons.
     */
    class NewGotoSettingUIParam(val content: String)

    class NewTipsUIParam(val content: String)

    /**
     * The callback is passed unchanged to XPermissionUtils, and it is also the one told of failure
     * when there is no activity.
     */
    class NewRequestPermissionParam(
        val requestCode: Int,
        val permission: String,
        val callback: IRequestPermissionResultCallback,
        val tipsUIParam: NewTipsUIParam,
        val gotoSettingUIParam: NewGotoSettingUIParam
    )

    companion object {
        /**
         * A null activity falls back to ComboApplication's context, so the check does not need an
         * activity.
         */
        fun checkSelfPermission(activity: Activity?, permission: String): Boolean =
            ContextCompat.checkSelfPermission(activity ?: ComboApplication.getContext(), permission) ==
                PackageManager.PERMISSION_GRANTED

        fun requestPermission(activity: Activity?, param: NewRequestPermissionParam) {
            // With no activity, no dialog can be shown, so the callback gets onFailure at once and
            // nothing is requested.
            if (activity == null) {
                param.callback.onFailure()
                return
            }
            // The same "cancel" label is used on both the tips dialog and the settings dialog.
            val cancel = MultiLangManager.getString("cancel")
            XPermissionUtils.requestPermission(
                activity,
                RequestPermissionParam(
                    requestCode = param.requestCode,
                    permission = param.permission,
                    callback = param.callback,
                    tipsUIParam = TipsUIParam("", param.tipsUIParam.content, cancel, MultiLangManager.getString("confirm"), true),
                    gotoSettingsUIParam = GotoSettingUIParam(
                        "", param.gotoSettingUIParam.content, cancel, MultiLangManager.getString("go_to_setting")
                    )
                )
            )
        }

        fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            XPermissionUtils.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        }

        fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
            XPermissionUtils.onActivityResult(activity, requestCode)
        }
    }
}
