// Stand-in for the support library's screen helper: design px (750 on the short screen side) to screen px.
package com.miHoYo.support.utils

import android.content.Context

object ScreenUtils {
    private const val DESIGN_SHORT_SIDE = 750f

    @JvmStatic
    fun getDesignPx(context: Context, px: Int): Int {
        val metrics = context.resources.displayMetrics
        val shortSide = minOf(metrics.widthPixels, metrics.heightPixels)
        return Math.round(px * shortSide / DESIGN_SHORT_SIDE)
    }
}
