package com.torvinor.module.platform.module.user

import android.webkit.WebView
import com.torvinor.support.basewebview.common.view.BaseWebClient

/** Client of the personal-info page: only http(s) pages load inside it. */
class PersonalInfoWebClient : BaseWebClient() {
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?) = url?.startsWith("http") != true
}
