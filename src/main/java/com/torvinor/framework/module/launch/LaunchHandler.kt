/*
 * Serves launch-side requests: auto-test mocking of invoked functions, local notifications,
 * opening links in a native app or the browser, and runtime permission checks and requests.
 * setGlobalAutoTest turns a config string into two flags, a module ignore list and a
 * name-to-response mock map; needMockFunction reads them to decide, and mockFunctionDueAutoTest
 * builds the reply. openUrl maps a link to an app deep link by host and path and falls back to the
 * browser through openAppOrChrome and openChrome. Permission requests get request codes from 1000
 * upward and park their callbacks in permissionMap, so onRequestPermissionsResult must be handed
 * the system result before those callbacks fire.
 */
package com.torvinor.framework.module.launch

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.SparseArray
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.utils.FrameworkTools
import com.torvinor.framework.utils.NotificationUtils
import com.torvinor.openapi.ComboApplication
import com.google.gson.Gson
import com.miHoYo.support.http.OkhttpHelper
import com.miHoYo.support.utils.GsonUtils
import com.landaren.combo.PermissionWithTips
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.utilities.permissions.IRequestPermissionResultCallback
import com.landaren.platform.utilities.permissions.XPermissionUtils
import java.net.URLEncoder
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Constructed only through LaunchHolder, so callers reach it with getInstance.
 */
class LaunchHandler private constructor() {

    /**
     * Creates the default instance that the companion reads once when it initializes; setInstance
     * later changes only what getInstance returns, not this holder.
     */
    private object LaunchHolder {
        private val holder = LaunchHandler()
        fun getHolder(): LaunchHandler {
            return holder
        }
    }

    /**
     * When true, invoked functions may be answered with mocks; only setGlobalAutoTest changes it.
     */
    var globalAutoTest = false
        private set
    /**
     * False with auto-test on means every function is mocked; true means the ignore list and mock
     * map decide.
     */
    private var globalAutoTestFilter = false
    private var ignoreModule = ArrayList<String>()
    /**
     * Function name to the raw response string returned or wrapped for that function.
     */
    private var mockFunctionAndResponse = mutableMapOf<String, String>()

    private val taptapPackageName = "com.taptap"
    /**
     * Request code to the callback still waiting for the system permission result.
     */
    private val permissionMap = SparseArray<IInvokeCallback>()

    /**
     * 网页路径与米游社 App 链接的对应关系
     */
    private val mysUrls: LinkedHashMap<String, String> = linkedMapOf(
        "article/" to "mihoyobbs://article/",
        "topicDetail/" to "mihoyobbs://topic/",
        "accountCenter/" to "mihoyobbs://user/"
    )

    /**
     * A link counts as a community link only if it contains one of these host strings.
     */
    private val mysBaUrls: ArrayList<String> = arrayListOf("bbs.landaren.com", "miyoushe.com")

    private val MHY_APP_PACKAGE = "com.landaren.hyperion"
    private val HYL_APP_PACKAGE = "com.landaren.hoyolab"

    /**
     * 目前规则：
     * 1.如果是布尔类型，就是全量开启
     * 2.如果json里面有mockFunctionList那就只过滤mock的function
     * 3.如果json里面有ignoreModuleList那就忽略ignoreModuleList对应模块，不再拦截
     */
    fun setGlobalAutoTest(config: String?) {
        // Cleared first so a new config never inherits lists from the previous one, including when
        // it turns auto-test off.
        ignoreModule.clear()
        mockFunctionAndResponse.clear()
        if (config == null || config.isEmpty()) {
            globalAutoTest = false
            globalAutoTestFilter = false
            return
        }
        // Only the exact strings "true" and "false" switch mocking fully on or off without
        // filtering; anything else is parsed as JSON.
        when (config) {
            "true", "false" -> {
                globalAutoTest = config.toBoolean()
                globalAutoTestFilter = false
            }
            else -> {
                val autoTestObj =
                    JSONHelper.fromJSON(config, AutoTestMock::class.java)
                ignoreModule = autoTestObj?.ignoreModule ?: arrayListOf()
                autoTestObj?.mockFunctions?.let {
                    // Entries with a null or empty method or response are dropped; for a repeated
                    // method the later entry wins.
                    for (mockFunction in it.filterNotNull()) {
                        val functionName = mockFunction.method
                        if (functionName.isNullOrEmpty()) continue
                        val response = mockFunction.response
                        if (response.isNullOrEmpty()) continue
                        mockFunctionAndResponse[functionName] = response
                    }
                }
                when {
                    // JSON with neither a usable ignore list nor any mock turns auto-test off.
                    // Example: ignore list ["pay"] and no mocks turns both flags on, so
                    // "pay_order" is not mocked while "user_info" is.
                    ignoreModule.isEmpty() && mockFunctionAndResponse.isEmpty() -> {
                        globalAutoTest = false
                        globalAutoTestFilter = false
                    }
                    else -> {
                        globalAutoTest = true
                        globalAutoTestFilter = true
                    }
                }
            }
        }
    }

    fun needMockFunction(invokeFuncName: String?): Boolean {
        if (!globalAutoTest) return false
        if (!globalAutoTestFilter) return true

        // An exact mock entry always mocks, whatever the ignore list holds.
        if (mockFunctionAndResponse.containsKey(invokeFuncName)) return true
        if (invokeFuncName == "login_init") {
            // "login_init" is mocked unless the ignore list holds "all" and no mock is stored
            // under "init".
            return !(!mockFunctionAndResponse.containsKey("init") && ignoreModule.contains("all"))
        }
        // The module is the text before the first underscore. Example: "pay_order" gives "pay",
        // mocked only if "pay" is not ignored; a name without an underscore, or starting with one,
        // is not mocked.
        val firstIndex = invokeFuncName?.indexOf("_") ?: -1
        if (firstIndex != -1) {
            val moduleName = invokeFuncName?.substring(0, firstIndex)
            if (!ignoreModule.contains(moduleName) && !moduleName.isNullOrEmpty()) return true
        }
        return false
    }

    fun mockFunctionDueAutoTest(
        invokeFuncName: String?, index: Int, isInvokeReturn: Boolean
    ): String {
        // "login_init" is served by the mock stored under "init".
        val functionName = if (invokeFuncName == "login_init") "init" else invokeFuncName
        if (mockFunctionAndResponse.containsKey(functionName)) {
            // A return value is the raw mock string, while a callback wraps it as an object with
            // the caller's index and the response under data.
            return if (isInvokeReturn) {
                //returns
                mockFunctionAndResponse[functionName] ?: ""
            } else {
                //callback
                val response = mockFunctionAndResponse[functionName]
                JSONObject().run {
                    putOpt("index", index)
                    putOpt("data", response)
                    toString()
                }
            }
        }
        // No stored mock for the name falls back to the generic success reply.
        return defaultMock(index, isInvokeReturn)
    }

    @Throws(JSONException::class)
    private fun defaultMock(index: Int, isInvokeReturn: Boolean): String {
        // A return value mocks as the empty string; a callback gets the index plus data holding a
        // JSON string with ret 0 and an empty msg, as a string rather than a nested object.
        var result = ""
        if (!isInvokeReturn) {
            val defaultResult = hashMapOf<String, Any>("ret" to 0, "msg" to "")
            result = JSONObject().run {
                putOpt("index", index)
                putOpt("data", GsonUtils.toString(defaultResult))
                toString()
            }
        }
        return result
    }


    fun showNotification(params: String?) {
        try {
            // Missing fields fall back to optInt and optString defaults, id 0 and empty title and
            // content; only malformed JSON is caught and logged.
            val jsonObject = JSONObject(params)
            NotificationUtils.show(
                ComboApplication.getContext(),
                jsonObject.optInt("id"),
                jsonObject.optString("title"),
                jsonObject.optString("content"),
                true,
                "",
                "",
                "",
                null
            )
        } catch (e: JSONException) {
            ComboLog.e("show notification error", e)
        }
    }

    fun delNotification(params: String?) {
        try {
            // The parsed value is discarded: this only throws for non-numeric text so the deletion
            // is skipped and logged. A null skips the check and the id comes from
            // stringToIntSafely with fallback 0.
            params?.toInt()
            NotificationUtils.delNotification(
                ComboApplication.getContext(),
                FrameworkTools.stringToIntSafely(params, 0)
            )
        } catch (e: NumberFormatException) {
            ComboLog.e("params is not num", e)
        }
    }

    /**
     * With Android 13 on both device and target SDK and notifications not granted, the permission
     * is requested with tip dialogs; in every other case the app's notification settings page is
     * opened.
     */
    fun openNotificationSetting() {
        // 首先通过android的api判断当前通知权限是否被允许，根据版本区分
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            // 确定目标Android版本，如果小于Android13（TIRAMISU）这里会false不走这里
            ComboApplication.getContext().applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU &&
            !PermissionWithTips.checkSelfPermission(
                ComboApplication.getCurrentActivity(),
                "android.permission.POST_NOTIFICATIONS"
            )
        ) {
            // * 1. 处理android13调用系统弹窗
            val gotoSettingUIParam = PermissionWithTips.NewGotoSettingUIParam(
                MultiLangManager.getString("go_to_setting_notification_tips")
            )

            val tipsUIParam = PermissionWithTips.NewTipsUIParam(
                MultiLangManager.getString("reason_for_open_notification")
            )

            // Request 1200 carries its own result callback, which ignores both outcomes.
            val requestNotificationPermissionParam = PermissionWithTips.NewRequestPermissionParam(
                1200,
                "android.permission.POST_NOTIFICATIONS",
                object : IRequestPermissionResultCallback {
                    // 申请结果无需额外处理
                    override fun onSuccess() {
                    }

                    override fun onFailure() {
                    }
                }, tipsUIParam, gotoSettingUIParam
            )

            PermissionWithTips.requestPermission(
                ComboApplication.getCurrentActivity(),
                requestNotificationPermissionParam
            )
        } else {
            // * 2. 其余情况直接跳转到系统的应用通知设置页
            val intent = Intent()
            val context = ComboApplication.getContext()
            val applicationContext = context.applicationContext
            val packageName = applicationContext.packageName
            val uid = context.applicationInfo.uid

            // Android O and later read the documented package extra, while older versions read the
            // "app_package" and "app_uid" extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", uid)
            } else {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", uid)
            }

            // Started from the current activity rather than the application context, so no
            // new-task flag is set.
            val currentActivity = SDKConfig.getInstance().activity
            currentActivity.startActivity(intent)
        }
    }


    fun openUrl(url: String?) {
        // The domain is matched as a substring anywhere in the link, and the whole link is
        // URL-encoded into that app's openURL deep link.
        if (url?.contains("hoyolab.com") == true) {
            //hoyolab.com/topicDetail
            //hoyolab://openURL?url=
            openAppOrChrome(
                url,
                "hoyolab://openURL?url=" + URLEncoder.encode(url),
                HYL_APP_PACKAGE
            )
        } else {
            // The id rules hold only on the community hosts, and a link whose id cannot be read
            // opens in the browser.
            for (entry in mysUrls) {
                if (url?.contains(entry.key) == true && mysBaUrls.any { url.contains(it) }) {
                    // The key's position in the insertion-ordered map is the type getUrlValue
                    // expects: 0 article, 1 topic, 2 user. Example: ".../article/123?x=1" on a
                    // listed host yields id "123" and the deep link is the article prefix plus
                    // "123".
                    val id = getUrlValue(url, mysUrls.keys.indexOf(entry.key)) ?: return openChrome(url)
                    openAppOrChrome(
                        url,
                        entry.value + id,
                        MHY_APP_PACKAGE
                    )
                    return
                }
            }
            // Other links on a community host open through the app's generic openURL form with the
            // encoded link.
            for (host in mysBaUrls) {
                if (url?.contains(host) == true) {
                    openAppOrChrome(
                        url,
                        "mihoyobbs://openURL?url=" + URLEncoder.encode(url),
                        MHY_APP_PACKAGE
                    )
                    return
                }
            }

            // Every remaining link, including one with no known host, goes straight to the
            // browser.
            openChrome(url)
        }
    }

    fun isTapTapInstalled(): Boolean {
        //包不存在或者其它错误，认为未安装
        return try {
            // Android 13 and later use the PackageInfoFlags overload, while older versions use the
            // int-flags one; any error, such as the package not being found, means not installed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ComboApplication.getContext().packageManager
                    .getPackageInfo(
                        taptapPackageName,
                        PackageManager.PackageInfoFlags.of(0)
                    )
            } else {
                ComboApplication.getContext().packageManager
                    .getPackageInfo(
                        taptapPackageName,
                        0
                    )
            }
            true
        } catch (e: Throwable) {
            ComboLog.w("is_taptap_install", e)
            false
        }
    }

    /**
     * 用taptap打开链接
     * @param url 链接
     * @param successAction 成功回调
     * @param failedAction 失败回调
     */
    fun openTapTapLink(
        url: String?,
        successAction: () -> Unit,
        failedAction: (String) -> Unit
    ) {
        if (url.isNullOrEmpty()) {
            failedAction.invoke("invalid url")
            return
        }
        try {
            val uri: Uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // A new task is required because the activity is started from the application context,
            // and setPackage limits it to the store app, so a missing app throws and reports
            // failure.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setPackage(taptapPackageName)
            ComboApplication.getContext().startActivity(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
            failedAction.invoke(e.message ?: "")
            return
        }
        // Success is reported only after startActivity returns without throwing.
        successAction.invoke()
    }

    fun isPermissionOpen(params: String?): Boolean {
        // Empty params are treated as already granted.
        if (params.isNullOrEmpty()) {
            ComboLog.w("request permission but the params is null")
            return true
        }
        val activity = SDKConfig.getInstance().activity
        val compatPermission = XPermissionUtils.compatForSingleMediaPermission(
            SDKConfig.getInstance().activity,
            params
        )
        return XPermissionUtils.checkPermission(activity, compatPermission)
    }

    var permissionIndex = 0
    fun requestPermission(params: String?, callback: IInvokeCallback) {
        // Empty params return without ever invoking the callback.
        if (params.isNullOrEmpty()) return
        // Wraps the counter so request codes stay from 1000 to 1999.
        if (permissionIndex + 1000 >= 2000) {
            permissionIndex = 0
        }
        val activity = SDKConfig.getInstance().activity
        // The code used is permissionIndex + 1000 before the increment. Example: index 5 requests
        // with 1005 and leaves the index at 6.
        if (XPermissionUtils.checkOrRequestPermission(
                activity,
                permissionIndex++ + 1000,
                XPermissionUtils.compatForSingleMediaPermission(
                    SDKConfig.getInstance().activity,
                    params
                )
            )
        ) {
            // Already granted answers at once with state 0, and nothing is stored.
            callbackPermission(callback, 0)
        } else {
            // Recomputes the code just used after the increment: 6 + 1000 - 1 = 1005, matching the
            // request.
            permissionMap.put(permissionIndex + 1000 - 1, callback)
        }
    }

    fun isMultiPermissionOpen(params: String?): Boolean {
        if (params.isNullOrEmpty()) {
            ComboLog.w("request permission but the params is null")
            return true
        }
        try {
            // Params are a JSON array of permission names; any parse or check error is logged and
            // the method still returns true.
            val permission = Gson().fromJson(params, Array<String>::class.java)
            val activity = SDKConfig.getInstance().activity
            val compatPermission = XPermissionUtils.compatForMultiMediaPermission(
                SDKConfig.getInstance().activity,
                permission
            )
            // The result is false as soon as one adjusted permission is not granted.
            compatPermission?.forEach {
                if (!XPermissionUtils.checkPermission(activity, it)) return false
            }
        } catch (e: Throwable) {
            ComboLog.e("isMultiPermissionOpen error", e)
        }
        return true
    }

    fun requestMultiPermission(params: String?, callback: IInvokeCallback) {
        if (permissionIndex + 1000 >= 2000) {
            permissionIndex = 0
        }
        var permission: Array<String>? = null
        try {
            // A parse failure is logged and leaves permission null, which is still passed on to
            // the compat call.
            permission = Gson().fromJson(params, Array<String>::class.java)
        } catch (e: Throwable) {
            ComboLog.e("requestMultiPermission error", e)
        }
        val compatPermission = XPermissionUtils.compatForMultiMediaPermission(
            SDKConfig.getInstance().activity,
            permission
        )
        // A null adjusted array skips the request and answers with state 0 at once.
        if (compatPermission != null) {
            if (!XPermissionUtils.checkOrRequestPermissions(
                    SDKConfig.getInstance().activity,
                    permissionIndex++ + 1000, *compatPermission
                )
            ) {
                // Stores the callback under the code just used, as in requestPermission.
                permissionMap.put(permissionIndex + 1000 - 1, callback)
                return
            }
        }
        callbackPermission(callback, 0)
    }

    /**
     * Guards against registering the header interceptor more than once.
     */
    private var uiTestInterceptorAdded = false

    fun addHeaderForUiTest(addHeader: Boolean) {
        // The switch is updated on every call, even after the interceptor exists, and the
        // interceptor reads it per request.
        ComboNetClient.switchUiAutoTest(addHeader)
        // One interceptor, added on the first call, reads the current switch. When it is off,
        // requests pass through unchanged.
        if (uiTestInterceptorAdded) return
        uiTestInterceptorAdded = true
        val interceptor = object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                if (!ComboNetClient.enableUiAutoTest) return chain.proceed(request)
                // UI 自动化测试时给请求打上标记
                return chain.proceed(
                    request.newBuilder().header("x-rpc-ui-test", "1").build()
                )
            }
        }
        OkhttpHelper.addOkHttpClientsInterceptor(interceptor)
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>?,
        grantResults: IntArray?
    ) {
        // Empty permission or result arrays are ignored, so any stored callback keeps waiting.
        if (permissions.isNullOrEmpty() || grantResults.isNullOrEmpty()) return
        val invokeCallback: IInvokeCallback? = permissionMap[requestCode]
        // Only codes from the 1000-1999 range with a stored callback are answered; other codes are
        // left for other handlers.
        if (requestCode >= 1000 && requestCode < 2000 && invokeCallback != null) {
            // Only the first permission is judged. A grant reports state 0.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callbackPermission(invokeCallback, 0)
                return
            }
            val context = ComboApplication.getContext()
            // States sent back: 0 granted, 1 denied, 2 denied with no rationale to show. When
            // isRuntimePermission is false, a denial is always state 1.
            if (!XPermissionUtils.isRuntimePermission(context)) {
                callbackPermission(invokeCallback, 1)
            } else
                if (!XPermissionUtils.shouldShowRequestPermissionRationale(
                        SDKConfig.getInstance().activity,
                        permissions[0]
                    )
                ) {
                    // Android reports no rationale for a denial the user chose not to be asked
                    // about again, so this case gets 2.
                    callbackPermission(invokeCallback, 2)
                } else {
                    callbackPermission(invokeCallback, 1)
                }
        }
    }


    private fun openAppOrChrome(url: String?, uri: String, packageName: String) {
        ComboLog.d("open app or chrome $url , $uri")
        val parsedUri = Uri.parse(uri)
        val intent = Intent(Intent.ACTION_VIEW, parsedUri)
        // Restricting the intent to the package makes startActivity throw when that app is not
        // installed, which triggers the browser fallback below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            intent.setPackage(packageName)
        }
        // Clear-task together with new-task starts the target app in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        try {
            SDKConfig.getInstance().activity.startActivity(intent)
        } catch (e: Exception) {
            ComboLog.w("start activity failed", e)
            // Falls back to the original web link, not the deep link.
            openChrome(url)
        }
    }

    private fun openChrome(url: String?) {
        val uri = Uri.parse(url)
        // No package is set, so the system chooses any app that handles the link; a failure is
        // only logged.
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            SDKConfig.getInstance().activity.startActivity(intent)
        } catch (e: Exception) {
            ComboLog.e("open chrome error", e)
        }
    }

    private fun getUrlValue(url: String?, type: Int): String? {
        if (TextUtils.isEmpty(url)) return null
        try {
            // Takes the last path segment with its query removed. Example:
            // ".../topicDetail/45?a=1" gives "45".
            val urlArray = url!!.split("/")
            val finalArray = urlArray.last().split("?")
            // 除用户页外，路径末尾必须是数字，否则抛出 NumberFormatException
            if (type != 2) finalArray[0].toInt()

            // Type 2 reads the id query parameter instead. Example:
            // ".../accountCenter/postList?id=99" gives "99"; with no id it returns null and
            // openUrl opens the browser.
            return when (type) {
                0 -> {
                    if (url.contains("article/")) finalArray[0]
                    else null
                }
                1 -> {
                    if (url.contains("topicDetail/")) finalArray[0]
                    else null
                }
                2 -> {
                    if (url.contains("accountCenter/")) getQuery(url, "id")
                    else null
                }
                else -> null
            }
        } catch (e: NumberFormatException) {
            // 非数字时视为无法解析
        }
        return null
    }

    private fun getQuery(url: String, name: String): String? {
        // Returns null when the parameter is absent.
        return Uri.parse(url).getQueryParameter(name)
    }

    private fun callbackPermission(callback: IInvokeCallback, state: Int) {
        // Sends the state as plain text "0", "1" or "2".
        callback.callbackPlainText(state.toString())
    }


    /**
     * setInstance replaces the handler returned by getInstance from then on.
     */
    companion object {
        private var instance: LaunchHandler =
            LaunchHolder.getHolder()

        fun getInstance(): LaunchHandler {
            return instance
        }

        fun setInstance(handler: LaunchHandler) {
            instance = handler
        }
    }
}
