package com.landaren.platform.account.sdk.ui

import android.app.Activity
import com.landaren.platform.account.sdk.login.RealNameEventListener

/** UI hooks the host app sets. */
object PorteCustomUIHelper {

    /** Opens a web page: (activity, url, fullScreen, page events). Without it no page is shown. */
    var webHandler: ((Activity, String, Boolean, IPorteWebEventListener) -> Unit)? = null

    /** Shows the real-name screen: (activity, title, its events). */
    var realNameViewHandler: ((Activity, String?, RealNameEventListener) -> Unit)? = null

    /** The SDK runs the login real-name step itself only when the host gave it a screen for it. */
    fun isLoginRealNameEnable(): Boolean = realNameViewHandler != null
}
