/*
 * Plays a full-size overlay over a webview container while it appears or hides, but only when the
 * webview animation setting is on. The show path hides the container, attaches the overlay to
 * parentView, fades it in for fadeInDuration and then back out. At the turning point the container
 * becomes visible, so it is uncovered as the overlay fades, and the overlay detaches after both
 * halves. The hide path fades the overlay in, leaves it opaque and calls the caller's listener
 * when the fade ends; with the setting off it calls the listener at once.
 */
package com.torvinor.support.basewebview.common.view.animation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.basewebview.WebViewAnimOptions.fadeInDuration
import com.torvinor.support.basewebview.common.view.WebviewEventListener
import com.landaren.combo.framework.ComboInternal
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class WebviewFadeInOutAnimationView @JvmOverloads constructor(context: Context,
                                                              private var parentView: ViewGroup,
                                                              private var webviewParent: ViewGroup) : RelativeLayout(context), WebviewEventListener {

    private val currentView = this

    init {
        currentView.isClickable = false
        setBackgroundColor(UIConfigCenter.Colors.WEBVIEW_FADE_ANIMATION_COLOR)
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun startShowWebviewAnimation() = RuntimeDirector.anno(0){
        if (ComboInternal.info().webviewAnimationEnable) {
            webviewParent.visibility = View.INVISIBLE
            //淡入后反向淡出，重复时显示webview
            val animation = AlphaAnimation(0f, 1f).apply {
                duration = fadeInDuration
                repeatMode = Animation.REVERSE
                // One reverse repeat plays 0 to 1 and then 1 to 0, 250 ms each, 500 ms in all.
                repeatCount = 1
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) = RuntimeDirector.anno(0){

                    }

                    override fun onAnimationEnd(animation: Animation?) = RuntimeDirector.anno(1){

                    }

                    // Fires at 250 ms, when the overlay is fully opaque, so the container appears
                    // without being seen.
                    override fun onAnimationRepeat(animation: Animation?) = RuntimeDirector.anno(2){
                        webviewParent.visibility = View.VISIBLE
                    }
                })
            }
            // Attached only when it has no parent, because adding a view that already has one
            // throws.
            if (currentView.parent == null){
                parentView.addView(currentView)
            }
            postDelayed({
                RuntimeDirector.anno(0){
                    // Detached only if it is still in parentView; the 500 ms delay matches the
                    // full fade in and out.
                    if (currentView.parent == parentView) {
                        parentView.removeView(currentView)
                    }
                }
            }, fadeInDuration * 2)
            startAnimation(animation)
        }
    }

    override fun startLoadingAnimation() = RuntimeDirector.anno(2){
        super.startLoadingAnimation()
    }


    override fun loadingSuccessAnimation() = RuntimeDirector.anno(3){
        super.loadingSuccessAnimation()
    }


    override fun loadingErrorAnimation() = RuntimeDirector.anno(4){
        super.loadingErrorAnimation()
    }


    /**
     * Hide动画
     */
    fun startHideAnimation(animationFinishedListener: () -> Unit) = RuntimeDirector.anno(1){
        if (ComboInternal.info().webviewAnimationEnable) {
            val animation = AlphaAnimation(0f,1f).apply{
                duration = fadeInDuration
                // Keeps the overlay opaque after the fade; this path never detaches it.
                fillAfter = true
            }
            if (currentView.parent == null){
                parentView.addView(currentView)
            }
            postDelayed({
                RuntimeDirector.anno(0){
                    animationFinishedListener.invoke()
                }
            }, fadeInDuration)
            startAnimation(animation)
        }
        else{
            animationFinishedListener.invoke()
        }

    }

}
