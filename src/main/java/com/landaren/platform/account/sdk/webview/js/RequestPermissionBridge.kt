/*
 * Handles a JavaScript permission request, but serves only type "camera" with case "realPerson".
 * For that case it records tracking events, asks for the camera permission through
 * XPermissionUtils with an explanation dialog and a go-to-settings dialog, and reports the result
 * to the page's callback. Any other request is answered at once with code -1.
 */
package com.landaren.platform.account.sdk.webview.js

import android.Manifest
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.sdk.login.realperson.RealPersonManager
import com.landaren.platform.account.sdk.login.realperson.RealPersonTracking
import com.landaren.platform.utilities.permissions.GotoSettingUIParam
import com.landaren.platform.utilities.permissions.IRequestPermissionResultCallback
import com.landaren.platform.utilities.permissions.RequestPermissionParam
import com.landaren.platform.utilities.permissions.TipsUIParam
import com.landaren.platform.utilities.permissions.XPermissionUtils
import org.json.JSONObject

/**
 * 申请权限
 *
 */
internal class RequestPermissionBridge(private val activity: Activity) : BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        val type = data?.optString("type")
        val case = data?.optString("case")
        // Both fields must match exactly; a null data object makes both values null, so the
        // request falls to the else branch.
        if (type == "camera" && case == "realPerson") {
            // The tracking call and the permission request, with its dialogs, are posted to the
            // main looper.
            Handler(Looper.getMainLooper()).post {
                RealPersonTracking.realPersonCallPermission()
                XPermissionUtils.requestPermission(
                    activity,
                    RequestPermissionParam(
                        requestCode = RealPersonManager.CAMERA_REQUEST_CODE,
                        permission = Manifest.permission.CAMERA,
                        callback = object : IRequestPermissionResultCallback {
                            override fun onSuccess() {
                                RealPersonTracking.realPersonCallPermissionSucceed()
                                // Code 0 tells the page the camera permission was granted; the
                                // message is empty and no extra data is sent.
                                callback(webView, callbackName, 0, "", null)
                            }

                            override fun onFailure() {
                                RealPersonTracking.realPersonCallPermissionFailed()
                                // A denial is reported with -1, the same code used for unsupported
                                // requests, so the page cannot tell the two apart.
                                callback(webView, callbackName, -1, "", null)
                            }
                        },
                        tipsUIParam = TipsUIParam(
                            title = "相机权限",
                            content = "为了正常使用人脸识别功能，需要获取您的相机权限。",
                            cancelBtnText = "取消",
                            confirmBtnText = "同意",
                            showConfirmBtn = true
                        ),
                        gotoSettingsUIParam = GotoSettingUIParam(
                            title = "相机权限",
                            content = "请在设置-应用中开启相机权限，以正常使用人脸识别功能。",
                            cancelBtnText = "取消",
                            confirmBtnText = "去开启",
                        )
                    )
                )
            }
        } else {
            callback(webView, callbackName, -1, "", null)
        }
    }

}
