/*
 * Shows a web page inside a dialog: the constructor prepares the window, installs a
 * CommonDialogWebView driven by a PersonalInfoWebClient, loads the given URL and hides the system
 * UI. Closing by the close button, or by back when no web history is left, runs the view's close
 * animation before dismiss(). Detaching the dialog from its window calls
 * PersonalInfoViewUtils.onClose().
 */
package com.torvinor.module.platform.module.user

import android.app.Activity
import android.view.View
import com.torvinor.support.basewebview.R
import com.torvinor.support.basewebview.common.view.BaseWebDialog
import com.torvinor.support.basewebview.common.view.CommonDialogWebView

/**
 * Des : mdk个人信息填报界面
 */
class PersonalInfoWebDialog(activity: Activity, url: String) : BaseWebDialog(activity) {
    private var contentWebView: CommonDialogWebView? = null
    private val webClient = PersonalInfoWebClient()

    init {
        prepareWindow()
        setContentView(CommonDialogWebView(activity, webClient).also { contentWebView = it })
        contentWebView?.webView?.loadUrl(url)
        contentWebView?.closeOnClickListener = View.OnClickListener {
            contentWebView?.closeAfterAnimation {
                dismiss()
            }
        }
        hideSystemUI()
    }

    override fun show() {
        contentWebView?.let {
            if (it.webviewFadeInOutEnable()) {
                // The animation style is set before super.show() so the window already has it when
                // it appears, and only when the view reports fade in/out as enabled.
                window?.attributes?.windowAnimations = R.style.webDialogAnimation
            }
        }
        super.show()
    }

    override fun onBackPressed() {
        onBackInvoked()
    }

    override fun onBackInvoked() {
        if (contentWebView?.webView?.canGoBack() == true) {
            contentWebView?.webView?.goBack()
        } else {
            contentWebView?.closeAfterAnimation {
                dismiss()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PersonalInfoViewUtils.onClose()
    }
}
