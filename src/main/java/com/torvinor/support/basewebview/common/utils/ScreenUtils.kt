/*
 * Reads orientation from the current resource configuration and converts design pixels to screen
 * pixels through a shared helper.
 */
package com.torvinor.support.basewebview.common.utils

import android.content.Context
import android.content.res.Configuration

object ScreenUtils {
    fun isPortrait(context: Context) = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /** Design px to screen px. */
    fun getPx(context: Context, px: Int) = com.miHoYo.support.utils.ScreenUtils.getDesignPx(context, px)
}
