/*
 * Defines the shared webview animation timings and a bit-flag set of animation options. Its
 * helpers test a flag and work out how much of a fade-in or loading period is left.
 */
package com.torvinor.support.basewebview

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object WebViewAnimOptions {

    const val fadeInDuration = 250L
    const val loadingDuration = 170L


    const val animOptionNone = 0x0
    const val animOptionFadeInOut = 0x1
    const val animOptionLoading = 0x2
    /**
     * Both flags together, so 0x3.
     */
    const val animOptionAll = animOptionFadeInOut or animOptionLoading

    fun hasFadeInOutAnim(animOption: Int) = RuntimeDirector.anno(0){
        animOption and animOptionFadeInOut != 0
    }

    fun hasLoadingAnim(animOption: Int)= RuntimeDirector.anno(1){
        animOption and animOptionLoading != 0
    }

    /**
     * Returns the fade-in time left since fadeInStartTime: a start in the future gives the full
     * 250 ms, 100 ms elapsed gives 150, and more than 250 elapsed gives 0.
     */
    fun fadeInOffsetTime(fadeInStartTime: Long) = RuntimeDirector.anno(2){
        val offsetTime = System.currentTimeMillis() - fadeInStartTime
        return@anno offsetTime.let {
            when {
                it < 0 -> { fadeInDuration }
                it in 0..fadeInDuration -> fadeInDuration - it
                else -> 0L
            }
        }
    }

    fun loadingOffsetTime(loadingStartTime: Long) = RuntimeDirector.anno(3){
        val offsetTime = System.currentTimeMillis() - loadingStartTime
        return@anno offsetTime.let {
            when {
                it < 0 -> { loadingDuration }
                it in 0..loadingDuration -> loadingDuration - it
                else -> 0L
            }
        }
    }
}
