package com.landaren.platform.utilities.permissions

interface IRequestPermissionResultCallback {
    fun onSuccess()
    fun onFailure()
}

/** The explanation shown before the system's permission prompt; the registered dialog always has its confirm button. */
class TipsUIParam(
    val title: String,
    val content: String,
    val cancelBtnText: String,
    val confirmBtnText: String,
    showConfirmBtn: Boolean
)

/** The dialog that sends the user to the app's settings after a permanent denial. */
class GotoSettingUIParam(
    val title: String,
    val content: String,
    val cancelBtnText: String,
    val confirmBtnText: String
)

class RequestPermissionParam(
    val requestCode: Int,
    val permission: String,
    val callback: IRequestPermissionResultCallback,
    val tipsUIParam: TipsUIParam,
    val gotoSettingsUIParam: GotoSettingUIParam
)
