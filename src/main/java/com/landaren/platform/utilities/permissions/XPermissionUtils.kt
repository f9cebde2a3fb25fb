package com.landaren.platform.utilities.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** (activity, title, content, cancel text, confirm text, on confirm, on cancel) */
typealias TipsDialogHandler =
    (Activity, String?, String, String?, String, (() -> Unit)?, (() -> Unit)?) -> Unit
typealias GoSettingDialogHandler =
    (Activity, String?, String, String, String, (() -> Unit)?, (() -> Unit)?) -> Unit

/**
 * Runtime-permission checks and requests. A request shows the tips dialog, then the system
 * prompt; a permanent denial offers the app's settings page and re-checks on return.
 */
object XPermissionUtils {
    private lateinit var tipsDialogHandler: TipsDialogHandler
    private lateinit var goSettingDialogHandler: GoSettingDialogHandler
    private val pending = HashMap<Int, RequestPermissionParam>()
    private val storagePermissions =
        setOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun registerTipsDialogHandler(handler: TipsDialogHandler) {
        tipsDialogHandler = handler
    }

    fun registergoSettingDialogHandler(handler: GoSettingDialogHandler) {
        goSettingDialogHandler = handler
    }

    fun checkPermission(activity: Activity, permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** True when granted; otherwise asks the system and answers false. */
    fun checkOrRequestPermission(activity: Activity, requestCode: Int, permission: String): Boolean =
        checkOrRequestPermissions(activity, requestCode, permission)

    fun checkOrRequestPermissions(activity: Activity, requestCode: Int, vararg permissions: String): Boolean {
        val denied = permissions.filterNot { checkPermission(activity, it) }
        if (denied.isEmpty()) return true
        ActivityCompat.requestPermissions(activity, denied.toTypedArray(), requestCode)
        return false
    }

    /** From Android 13 on (and targeting it) storage reads are the media permissions. */
    fun compatForSingleMediaPermission(activity: Activity, permission: String): String =
        if (permission in storagePermissions && mediaPermissionsApply(activity)) Manifest.permission.READ_MEDIA_IMAGES
        else permission

    fun compatForMultiMediaPermission(activity: Activity, permissions: Array<String>?): Array<String>? =
        permissions?.map { compatForSingleMediaPermission(activity, it) }?.distinct()?.toTypedArray()

    /** Whether permissions are granted at run time (Android 6 on, and the app targets it). */
    fun isRuntimePermission(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M

    fun shouldShowRequestPermissionRationale(activity: Activity, permission: String?): Boolean =
        permission != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    fun requestPermission(activity: Activity, param: RequestPermissionParam) {
        if (checkPermission(activity, param.permission)) {
            param.callback.onSuccess()
            return
        }
        pending[param.requestCode] = param
        val tips = param.tipsUIParam
        tipsDialogHandler(activity, tips.title, tips.content, tips.cancelBtnText, tips.confirmBtnText,
            { ActivityCompat.requestPermissions(activity, arrayOf(param.permission), param.requestCode) },
            { fail(param.requestCode) })
    }

    fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val param = pending[requestCode] ?: return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            pending.remove(requestCode)
            param.callback.onSuccess()
            return
        }
        // Denied without a rationale to show means "don't ask again": only the settings page helps.
        if (activity == null || shouldShowRequestPermissionRationale(activity, param.permission)) {
            fail(requestCode)
            return
        }
        val ui = param.gotoSettingsUIParam
        goSettingDialogHandler(activity, ui.title, ui.content, ui.cancelBtnText, ui.confirmBtnText, {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            activity.startActivityForResult(intent, requestCode)
        }, { fail(requestCode) })
    }

    /** Back from the settings page: the pending request succeeds if the permission is now granted. */
    fun onActivityResult(activity: Activity?, requestCode: Int) {
        val param = pending[requestCode] ?: return
        if (activity != null && checkPermission(activity, param.permission)) {
            pending.remove(requestCode)
            param.callback.onSuccess()
        } else {
            fail(requestCode)
        }
    }

    private fun fail(requestCode: Int) {
        pending.remove(requestCode)?.callback?.onFailure()
    }

    private fun mediaPermissionsApply(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
}
