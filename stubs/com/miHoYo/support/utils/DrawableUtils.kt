// Stand-in for the support library's drawable helper: nine-patch and selector drawables from asset images.
package com.miHoYo.support.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.graphics.drawable.StateListDrawable
import org.json.JSONObject
import java.nio.ByteBuffer
import java.nio.ByteOrder

object DrawableUtils {
    private fun bitmap(context: Context, path: String): Bitmap? = try {
        context.assets.open(path).use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        LogUtils.d("drawable asset $path: ${e.message}")
        null
    }

    /** The asset as a nine-patch: its own chunk when it has one, else stretched at the centre pixel. */
    @JvmStatic
    fun createNinePatch(context: Context, path: String): Drawable? = bitmap(context, path)?.let { ninePatch(context, it) }

    /** A pill background: the image scaled to [height], so its round ends fit, stretched in the middle. */
    @JvmStatic
    fun createHalfCircleNinePatch(context: Context, path: String, height: Int): Drawable? {
        val src = bitmap(context, path) ?: return null
        if (height <= 0) return ninePatch(context, src)
        val width = maxOf(height, src.width * height / maxOf(src.height, 1))
        return ninePatch(context, Bitmap.createScaledBitmap(src, width, height, true))
    }

    /** True when the UI config (asset sdk/ui_config.json) asks for half-circle main buttons. */
    @JvmStatic
    fun isHalfCircleMainButton(context: Context): Boolean = try {
        context.assets.open("sdk/ui_config.json").bufferedReader().use { JSONObject(it.readText()) }
            .optBoolean("halfCircleMainButton", false)
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun newSelector(normal: Drawable?, pressed: Drawable?): Drawable = StateListDrawable().apply {
        pressed?.let { addState(intArrayOf(android.R.attr.state_pressed), it) }
        normal?.let { addState(intArrayOf(), it) }
    }

    private fun ninePatch(context: Context, bmp: Bitmap): Drawable {
        val chunk = bmp.ninePatchChunk ?: centreChunk(bmp.width, bmp.height)
        return try {
            NinePatchDrawable(context.resources, bmp, chunk, Rect(), null)
        } catch (e: Exception) {
            BitmapDrawable(context.resources, bmp)
        }
    }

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
