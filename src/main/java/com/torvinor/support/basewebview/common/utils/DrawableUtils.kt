/*
 * Decodes an image from the app assets into a bitmap and wraps it as a drawable: tiled in both
 * directions, at its decoded size, or scaled to a given size. All three share one decoding step,
 * so a missing or unreadable asset yields null in every case.
 */
package com.torvinor.support.basewebview.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/** Drawables from asset images; null when the asset is missing or unreadable. */
object DrawableUtils {
    private fun bitmap(context: Context, path: String): Bitmap? = try {
        context.assets.open(path).use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }

    fun getTileBitmapDrawable(context: Context, path: String): Drawable? = bitmap(context, path)?.let {
        BitmapDrawable(context.resources, it).apply { setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT) }
    }

    fun getDrawable(context: Context, path: String): Drawable? =
        bitmap(context, path)?.let { BitmapDrawable(context.resources, it) }

    /**
     * Width and height must be above zero, since createScaledBitmap throws otherwise, and that
     * call sits outside the try in bitmap.
     */
    fun getDrawable(context: Context, path: String, width: Int, height: Int): Drawable? =
        bitmap(context, path)?.let { BitmapDrawable(context.resources, Bitmap.createScaledBitmap(it, width, height, true)) }
}
