/*
 * Stacks a frame holding the web view and a right-aligned bar of back and close text buttons in
 * one relative layout, and drives the fade, loading and error-cover views from page events.
 * initWebView runs while this class is constructed and lets a subclass supply the web view.
 * createWebParentView must then be called once to add the views and start the show fade. The fade
 * and loading views are created lazily against the frame, and an error cover sits at child index
 * 1, between the frame and the bar.
 */
package com.torvinor.support.basewebview.common.view

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.landaren.combo.framework.ComboInternal
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.basewebview.WebViewAnimOptions
import com.torvinor.support.basewebview.common.utils.ScreenUtils
import com.torvinor.support.basewebview.common.view.animation.WebviewFadeInOutAnimationView
import com.torvinor.support.basewebview.common.view.animation.WebviewLoadingAnimationView

/**
 * A web view under a navigation bar (back, close), with the fade and loading animations and an
 * error cover. Subclasses call createWebParentView once their web view is set up.
 */
open class BaseContentWebView(context: Context) : RelativeLayout(context), WebviewEventListener {
    /**
     * Because initWebView runs during this class's initialization, an override runs before the
     * subclass's own properties are set and must not read them.
     */
    val webView: WebView = initWebView(context)
    val navigationBar = LinearLayout(context)
    private val webParent = FrameLayout(context)
    /**
     * Goes back only when there is history; updateNavigationView hides the button otherwise.
     */
    private val backButton = navButton("‹", "back").apply { setOnClickListener { if (webView.canGoBack()) webView.goBack() } }
    private val closeButton = navButton("×", "close")
    /**
     * Lazy, so the view is built on first use and the frame it targets already exists.
     */
    private val fadeView by lazy { WebviewFadeInOutAnimationView(context, this, webParent) }
    private val loadingView by lazy { WebviewLoadingAnimationView(context, webParent) }
    private var coverView: View? = null
    /**
     * Set only when a show fade starts and left at 0 when fading is off; the loading animation's
     * delay is derived from it.
     */
    private var fadeStartTime = 0L
    private val animOption = WebViewAnimOptions.animOptionAll

    /**
     * The setter forwards to the close button, so the last listener set is the one that runs, and
     * null removes the click action.
     */
    var closeOnClickListener: View.OnClickListener? = null
        set(value) {
            field = value
            closeButton.setOnClickListener(value)
        }

    open fun initWebView(context: Context): WebView = WebView(context)

    private fun navButton(label: String, description: String) = TextView(context).apply {
        text = label
        contentDescription = description
        setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        // Text size and the 88 design-pixel square side both pass through getPx, so the buttons
        // scale with the screen.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getPx(context, 48).toFloat())
        gravity = Gravity.CENTER
        val side = ScreenUtils.getPx(context, 88)
        layoutParams = LinearLayout.LayoutParams(side, side)
    }

    /**
     * Order matters: the frame is added first and the bar second, so the bar draws on top. Calling
     * this twice throws, because the web view already has a parent.
     */
    fun createWebParentView() {
        webParent.addView(webView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(webParent, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        navigationBar.gravity = Gravity.END
        navigationBar.addView(backButton)
        navigationBar.addView(closeButton)
        addView(navigationBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // A fresh web view has no history, so back starts hidden.
        updateNavigationView()
        startShowWebviewAnimation()
    }

    /**
     * Also called on every progress change by the dialog's chrome client, so back appears once the
     * page has history.
     */
    fun updateNavigationView() {
        backButton.visibility = if (webView.canGoBack()) View.VISIBLE else View.GONE
    }

    /**
     * True only after createWebParentView has added the bar.
     */
    fun isNavigationExist() = navigationBar.parent != null

    /**
     * Both the option mask and the global animation switch must allow it.
     */
    fun webviewFadeInOutEnable() =
        WebViewAnimOptions.hasFadeInOutAnim(animOption) && ComboInternal.info().webviewAnimationEnable

    /**
     * Clears the previous load's error cover before the loading animation starts.
     */
    fun webLoadingStart() {
        coverView?.let { removeView(it) }
        coverView = null
        startLoadingAnimation()
    }

    fun webLoadingFinish() = loadingSuccessAnimation()

    /** Covers the page with the tip of the given type; a tap reloads. */
    fun webLoadingError(type: CoverViewType) {
        // Replaces rather than stacks: an earlier cover is removed first.
        coverView?.let { removeView(it) }
        coverView = TextView(context).apply {
            text = type.tip
            gravity = Gravity.CENTER
            setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
            setBackgroundColor(Color.WHITE)
            setOnClickListener { webView.reload() }
        }
        // Index 1 puts the cover above the web frame but below the bar, so back and close stay
        // usable over an error.
        addView(coverView, 1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Plays the hide animation, then runs block. */
    fun closeAfterAnimation(block: () -> Unit) {
        // With fading off, the block runs at once.
        if (webviewFadeInOutEnable()) fadeView.startHideAnimation(block) else block()
    }

    override fun startShowWebviewAnimation() {
        // Without fades, fadeStartTime keeps its previous value.
        if (!webviewFadeInOutEnable()) return
        fadeStartTime = System.currentTimeMillis()
        fadeView.startShowWebviewAnimation()
    }

    override fun startLoadingAnimation() {
        if (WebViewAnimOptions.hasLoadingAnim(animOption)) {
            loadingView.startLoadingAnimation(WebViewAnimOptions.fadeInOffsetTime(fadeStartTime))
        }
    }

    override fun loadingSuccessAnimation() = loadingView.stopLoadingAnimationView()

    override fun loadingErrorAnimation() = loadingView.forceRemoveFromParent()

    enum class CoverViewType(val tip: String) {
        ERROR_TIP("网络异常，点击重试")
    }
}
