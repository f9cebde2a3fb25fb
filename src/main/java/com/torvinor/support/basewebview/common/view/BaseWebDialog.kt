/*
 * Sets up a dialog to fill the window with no title and a transparent background, and can hide
 * system UI through a shared window helper. Back dismisses it unless a subclass overrides
 * onBackInvoked.
 */
package com.torvinor.support.basewebview.common.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import com.torvinor.support.base.utils.WindowUtils

/** A fullscreen dialog for web pages; onBackInvoked is what back does. */
open class BaseWebDialog(activity: Activity) : Dialog(activity) {

    /** Call before setContentView. */
    fun prepareWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun hideSystemUI() {
        // Does nothing while the dialog has no window.
        window?.let { WindowUtils.onWindowCreate(it) }
    }

    open fun onBackInvoked() = dismiss()
}
