package com.torvinor.support.basewebview.common.view

/** Hooks for a web view's show, loading, success and error animations. */
interface WebviewEventListener {
    fun startShowWebviewAnimation() {}
    fun startLoadingAnimation() {}
    fun loadingSuccessAnimation() {}
    fun loadingErrorAnimation() {}
}
