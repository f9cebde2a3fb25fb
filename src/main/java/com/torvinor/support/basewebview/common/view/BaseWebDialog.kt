package com.torvinor.support.basewebview.common.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.ViewGroup
import android.view.Window
import android.window.OnBackInvokedDispatcher
import com.torvinor.support.base.utils.WindowUtils

/** A fullscreen dialog for web pages; back goes to onBackInvoked. */
open class BaseWebDialog(activity: Activity) : Dialog(activity) {

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT) { onBackInvoked() }
        }
    }

    /** Call before setContentView. */
    fun prepareWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun hideSystemUI() {
        window?.let { WindowUtils.onWindowCreate(it) }
    }

    open fun onBackInvoked() = dismiss()
}
