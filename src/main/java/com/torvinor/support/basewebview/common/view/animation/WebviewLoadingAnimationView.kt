/*
 * Shows a full-size loading overlay on parentView: a layered background and a centred icon that
 * spins while it scales in, then scales out as the background fades. startLoadingAnimation
 * attaches the view, onAttachedToWindow schedules the entrance using the stored offset, and
 * stopLoadingAnimationView waits, plays the exit and detaches the view. These share two values.
 * loadingAnimStartTime is set when the icon's entrance begins and picks the stop delay.
 * pendingStop is a token that lets a newer start or stop call off an older stop's delayed steps.
 */
package com.torvinor.support.basewebview.common.view.animation

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import com.torvinor.support.basewebview.WebViewAnimOptions.fadeInDuration
import com.torvinor.support.basewebview.WebViewAnimOptions.loadingDuration
import com.torvinor.support.basewebview.common.utils.DrawableUtils
import com.torvinor.support.basewebview.common.utils.ScreenUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class WebviewLoadingAnimationView @JvmOverloads constructor(context: Context,
                                                            private var parentView: ViewGroup) : RelativeLayout(context) {

    private val currentView = this
    private lateinit var imageView : ImageView
    private lateinit var rotateAnimation : RotateAnimation

    init {
        val overlapDrawable = DrawableUtils.getTileBitmapDrawable(context, "sdk/img/webview_loading_bg_overlap_default.png")
        val baseDrawable = DrawableUtils.getDrawable(context, if(ScreenUtils.isPortrait(context)) "sdk/img/webview_bg_loading_v_default.png" else "sdk/img/webview_loading_bg_base_default.png")
        if (overlapDrawable == null){
            currentView.background = baseDrawable
        }
        else {
            // The overlap image is the first, bottom layer, and the base is drawn over it; if
            // building the layers throws, the base image is used alone.
            try{
                currentView.background = LayerDrawable(arrayOf(overlapDrawable, baseDrawable))
            }catch (e : Exception){
                currentView.background = baseDrawable
            }
        }

        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView = ImageView(context)
        val layoutParams = LayoutParams(ScreenUtils.getPx(context ,90), ScreenUtils.getPx(context, 90))
        layoutParams.addRule(CENTER_IN_PARENT)
        imageView.layoutParams = layoutParams
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, "sdk/img/webview_loading_animation_icon_default.png", ScreenUtils.getPx(context, 90), ScreenUtils.getPx(context, 90)))
        addView(imageView)
        // Turns from 360 to 0 degrees about the icon's centre, one full turn every 2000 ms,
        // without end and at constant speed.
        rotateAnimation = RotateAnimation(360f, 0f, RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f)
        with(rotateAnimation){
            repeatCount = Animation.INFINITE
            duration = 2000
            interpolator = LinearInterpolator()
        }
    }

    private  var iconAnimationSet : AnimationSet? = null

    /**
     * Detaches at once and drops the background without touching pendingStop; any delayed stop
     * step then finds no parent and does nothing.
     */
    fun forceRemoveFromParent() = RuntimeDirector.anno(0){
        if (currentView.parent == parentView) {
            currentView.background = null
            parentView.removeView(currentView)
        }
    }

    /**
     * A fill-after exit animation left by an earlier stop would otherwise keep the view and icon
     * faded and scaled to nothing when they are attached again.
     */
    override fun onAttachedToWindow() = RuntimeDirector.anno(1){
        super.onAttachedToWindow()
        //在attach停止动画
        currentView.clearAnimation()
        imageView.clearAnimation()

        //初始化Animation
        iconAnimationSet = AnimationSet(false)
        // Both the icon set and the background fade start loadingAnimOffsetTime ms from now, on the
        // animation clock, so a positive offset delays the whole entrance. They are set, not
        // started, because startAnimation would move the start to the first frame.
        val startTime = AnimationUtils.currentAnimationTimeMillis() + loadingAnimOffsetTime
        iconAnimationSet?.addAnimation(rotateAnimation)
        // The 0 to 1 entrance scale records the wall-clock time it starts, which tells a later
        // stop that the entrance is under way.
        iconAnimationSet?.addAnimation(initScaleAnimation(0f, 1f, listener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) = RuntimeDirector.anno(0){
                loadingAnimStartTime = System.currentTimeMillis()
            }

            override fun onAnimationRepeat(animation: Animation?)= RuntimeDirector.anno(2){

            }

            override fun onAnimationEnd(animation: Animation?)= RuntimeDirector.anno(1){

            }
        }))

        // Set once the set holds its animations, which take its start time from it.
        iconAnimationSet?.startTime = startTime
        imageView.animation = iconAnimationSet
        currentView.animation = initBackgroundAlphaAnimation(0f, 1f, startTime = startTime)
    }

    /**
     * The offset only takes effect when this call leads to an attach, because onAttachedToWindow
     * reads it then. Resetting loadingAnimStartTime to 0 makes a stop that comes before the
     * entrance begins use the longer delay.
     */
    fun startLoadingAnimation(offsetTime: Long = 0L) = RuntimeDirector.anno(2){
        if (ComboInternal.info().webviewAnimationEnable) {
            loadingAnimStartTime = 0
            loadingAnimOffsetTime = offsetTime
            // A stop still pending is called off, and the view is attached again so that its
            // entrance plays anew.
            if (pendingStop != null && currentView.parent == parentView) {
                parentView.removeView(currentView)
            }
            pendingStop = null
            if (currentView.parent == null) {
                parentView.addView(currentView)
            }
        }
    }

    /**
     * 0 means the icon's entrance has not begun since the last start.
     */
    private var loadingAnimStartTime = 0L
    private var loadingAnimOffsetTime = 0L
    /**
     * Compared by identity; each stop stores a fresh object and each start clears it.
     */
    private var pendingStop: Any? = null
    fun stopLoadingAnimationView() = RuntimeDirector.anno(3){
        // There is nothing to stop when the view is detached, so pendingStop is left as it was.
        if (currentView.parent == null){
            return@anno
        }

        // Before the entrance begins, the delay is 250 + 2 × 170 = 590 ms, so the view is removed
        // at 760 ms; once it has begun, the delay is 170 ms and removal comes at 340 ms.
        val delay = if (loadingAnimStartTime == 0L){
            fadeInDuration + 2 * loadingDuration
        } else {
            loadingDuration
        }
        // Both steps below act only while this stop is still the pending one.
        val stop = Any()
        pendingStop = stop

        postDelayed({
            RuntimeDirector.anno(0){
                if (currentView.parent == null || pendingStop !== stop){
                    return@anno
                }
                // Appends the default 1 to 0 scale to the icon's set and fades the background from
                // 1 to 0, both over loadingDuration.
                iconAnimationSet?.addAnimation(initScaleAnimation())

                currentView.startAnimation(initBackgroundAlphaAnimation())
            }
        }, delay)

        postDelayed({
            RuntimeDirector.anno(0){
                // Runs loadingDuration after the exit begins and clears the held end states before
                // detaching the view.
                if (currentView.parent == parentView && pendingStop === stop) {
                    imageView.clearAnimation()
                    currentView.clearAnimation()
                    parentView.removeView(currentView)
                }
            }
        }, delay + loadingDuration)
    }

    //缩放动画给图标用
    private fun initScaleAnimation(startSize: Float = 1f,
                                   endSize: Float = 0f,
                                   duration: Long = loadingDuration,
                                   listener: Animation.AnimationListener? = null) = RuntimeDirector.anno(4,"FLOAT,FLOAT,LONG,ANIMATION"){
        // The pivot is half of the icon's getPx(context, 90) size on both axes, which is its
        // centre. The defaults 1 to 0 give the exit, the entrance passes 0 to 1, and fillAfter
        // holds the end scale.
        ScaleAnimation(startSize, endSize, startSize, endSize, (ScreenUtils.getPx(context, 90)/2).toFloat(), (ScreenUtils.getPx(context, 90)/2).toFloat()).apply{
            this@apply.duration = duration
            interpolator = LinearInterpolator()
            fillAfter = true
            listener?.let {
                setAnimationListener(it)
            }
        }
    }

    //显隐用
    private fun initBackgroundAlphaAnimation(startAlpha : Float = 1f,
                                             endAlpha : Float = 0f,
                                             duration : Long = loadingDuration,
                                             startTime : Long? = null) = RuntimeDirector.anno(5){
        // The defaults give the 1 to 0 exit fade. With no startTime the start is left to
        // startAnimation, while the entrance passes one so it begins later.
        AlphaAnimation(startAlpha, endAlpha).apply{
            this@apply.duration = duration
            fillAfter = true
            startTime?.let {
                this@apply.startTime = it
            }
            interpolator = LinearInterpolator()
        }
    }

}
