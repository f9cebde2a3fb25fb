/*
 * Routes launch-module invoke names to the LaunchHandler singleton. Query invokes answer
 * synchronously with a boolean rendered as text, action invokes answer an empty string, and
 * unknown names answer null.
 */
package com.torvinor.framework

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IComboModule
import com.landaren.combo.base.IInvokeCallback
import com.torvinor.framework.module.launch.LaunchHandler
import org.json.JSONObject

/** The `launch` combo module: its invokes are LaunchHandler's utilities. */
object LaunchModule : IComboModule {

    object Dispatcher : IComboDispatcher {
        /**
         * Null tells the caller the name is not handled here. Permission requests keep the
         * callback and answer it later, and the link action answers it through its success and
         * failure lambdas with the {"ret","msg"} JSON.
         */
        override fun dispatch(name: String, params: String?, callback: IInvokeCallback): String? {
            val handler = LaunchHandler.getInstance()
            // For the UI-test header, params.toBoolean() is true only for "true" in any letter
            // case, so null or any other text turns it off.
            when (name) {
                "launch_set_auto_test" -> handler.setGlobalAutoTest(params)
                "launch_show_notification" -> handler.showNotification(params)
                "launch_del_notification" -> handler.delNotification(params)
                "launch_open_notification_setting" -> handler.openNotificationSetting()
                "launch_open_url" -> handler.openUrl(params)
                "launch_is_taptap_installed" -> return handler.isTapTapInstalled().toString()
                "launch_open_taptap_link" -> handler.openTapTapLink(params,
                    { callback.callbackPlainText(result(0, "")) },
                    { callback.callbackPlainText(result(-1, it)) })
                "launch_is_permission_open" -> return handler.isPermissionOpen(params).toString()
                "launch_request_permission" -> handler.requestPermission(params, callback)
                "launch_is_multi_permission_open" -> return handler.isMultiPermissionOpen(params).toString()
                "launch_request_multi_permission" -> handler.requestMultiPermission(params, callback)
                "launch_add_ui_test_header" -> handler.addHeaderForUiTest(params.toBoolean())
                else -> return null
            }
            // Reached by every action branch; the query branches have already returned their own
            // text.
            return ""
        }

        /** Callback text of an action, in the {"ret","msg"} shape of LaunchHandler's default mock. */
        private fun result(ret: Int, msg: String) = JSONObject().put("ret", ret).put("msg", msg).toString()
    }
}
