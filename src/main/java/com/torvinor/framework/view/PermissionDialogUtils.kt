/*
 * Shows permission prompts with one or two buttons. The current dialog of each kind is kept in its
 * own field, so a new call first dismisses a dialog of that kind that is still on screen. Every
 * button, close or cancel handler dismisses its dialog, clears the field, and only then runs the
 * caller's callback. An exception while building or showing a dialog is printed and swallowed, and
 * no callback runs for that call.
 */
package com.torvinor.framework.view

import android.app.Activity

object PermissionDialogUtils {
    /**
     * Null when no one-button dialog is open. The two fields are independent, so a one-button and
     * a two-button dialog can be on screen together.
     */
    private var oneButtonDialog: EnsureTipsDialog? = null
    private var twoButtonDialog: EnsureTwoBtnDialog? = null

    /**
     * 显示单个按钮的权限请求弹窗
     * @param activity 当前Activity
     * @param notice 弹窗内容
     * @param confirmBtnText 按钮文本
     * @param confirmAction 确认回调
     * @param closeAction 关闭回调
     */
    fun showOneButtonDialog(
        activity: Activity,
        notice: String,
        confirmBtnText: String,
        confirmAction: (() -> Unit)?,
        closeAction: (() -> Unit)?
    ) {
        try {
            // A dialog that is stored but no longer showing is not dismissed here; the assignment
            // below simply replaces it.
            if (oneButtonDialog?.isShowing == true) {
                oneButtonDialog?.dismiss()
                oneButtonDialog = null
            }

            oneButtonDialog = EnsureTipsDialog(activity, notice, confirmBtnText)
            oneButtonDialog?.setCancelable(true)
            oneButtonDialog?.show()

            oneButtonDialog?.setEnsureListener {
                // The field is cleared before confirmAction runs, so a new dialog opened from
                // inside the callback stays stored.
                oneButtonDialog?.dismiss()
                oneButtonDialog = null
                confirmAction?.invoke()
            }

            oneButtonDialog?.setCloseable(true)

            oneButtonDialog?.setCloseListener {
                oneButtonDialog?.dismiss()
                oneButtonDialog = null
                closeAction?.invoke()
            }

            // With setCancelable(true), cancelling acts like the close button and runs
            // closeAction.
            oneButtonDialog?.setOnCancelListener {
                oneButtonDialog?.dismiss()
                oneButtonDialog = null
                closeAction?.invoke()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示两个按钮的权限请求弹窗
     * @param activity 当前Activity
     * @param notice 弹窗内容
     * @param leftBtn 左侧按钮文本（取消）
     * @param rightBtn 右侧按钮文本（确认）
     * @param onRightClick 确认回调
     * @param onLeftClick 取消回调
     */
    fun showTwoButtonDialog(
        activity: Activity,
        notice: String,
        leftBtn: String,
        rightBtn: String,
        onRightClick: (() -> Unit)?,
        onLeftClick: (() -> Unit)?
    ) {
        try {
            if (twoButtonDialog?.isShowing == true) {
                twoButtonDialog?.dismiss()
                twoButtonDialog = null
            }

            twoButtonDialog = EnsureTwoBtnDialog(activity, notice, leftBtn, rightBtn, true)

            twoButtonDialog!!.setLeftCallback {
                twoButtonDialog?.dismiss()
                twoButtonDialog = null
                onLeftClick?.invoke()
            }

            twoButtonDialog?.setRightCallback {
                twoButtonDialog?.dismiss()
                twoButtonDialog = null
                onRightClick?.invoke()
            }

            // Cancelling counts as the left button and runs onLeftClick.
            twoButtonDialog?.setCancelCallback {
                twoButtonDialog?.dismiss()
                twoButtonDialog = null
                onLeftClick?.invoke()
            }

            // Unlike the one-button flow, all callbacks are attached before show() is called.
            twoButtonDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
