// Stand-in for the support library's drawable helper: nine-patch and selector drawables from asset images.
package com.miHoYo.support.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.graphics.drawable.StateListDrawable
import java.nio.ByteBuffer
import java.nio.ByteOrder

object DrawableUtils {
    private fun bitmap(context: Context, path: String): Bitmap? = try {
        context.assets.open(path).use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        LogUtils.d("drawable asset $path: ${e.message}")
        null
    }

    /** The asset as a nine-patch stretched at its centre pixel. */
    @JvmStatic
    fun createNinePatch(context: Context, path: String): Drawable? = bitmap(context, path)?.let { ninePatch(context, it) }

    /** A pill background: the image scaled to [height], so its round ends fit, stretched in the middle. */
    @JvmStatic
    fun createHalfCircleNinePatch(context: Context, path: String, height: Int): Drawable? = bitmap(context, path)?.let {
        ninePatch(context, Bitmap.createScaledBitmap(it, maxOf(height, it.width * height / it.height), height, true))
    }

    /** The stand-in has no per-game button style, so main buttons keep the standard shape. */
    @JvmStatic
    fun isHalfCircleMainButton(context: Context): Boolean = false

    @JvmStatic
    fun newSelector(normal: Drawable?, pressed: Drawable?): Drawable = StateListDrawable().apply {
        pressed?.let { addState(intArrayOf(android.R.attr.state_pressed), it) }
        normal?.let { addState(intArrayOf(), it) }
    }

    private fun ninePatch(context: Context, bmp: Bitmap): Drawable =
        NinePatchDrawable(context.resources, bmp, centreChunk(bmp.width, bmp.height), Rect(), null)

    /** A serialized Res_png_9patch that stretches one centre column and row, no padding, no fixed colours. */
    private fun centreChunk(w: Int, h: Int): ByteArray {
        val x = w / 2
        val y = h / 2
        val colors = 9
        return ByteBuffer.allocate(32 + 4 * (4 + colors)).order(ByteOrder.nativeOrder()).apply {
            put(0); put(2); put(2); put(colors.toByte())
            putInt(32); putInt(40) // offsets of xDivs and yDivs
            putInt(0); putInt(0); putInt(0); putInt(0) // padding left, right, top, bottom
            putInt(48) // offset of colours
            putInt(x); putInt(minOf(x + 1, w))
            putInt(y); putInt(minOf(y + 1, h))
            repeat(colors) { putInt(1) } // Res_png_9patch::NO_COLOR
        }.array()
    }
}
