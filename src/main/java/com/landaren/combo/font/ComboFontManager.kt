package com.landaren.combo.font

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File

/** The game's custom font: a file in files/combo_font/ that the font download puts there. */
object ComboFontManager {
    private const val FONT_DIR = "combo_font"

    fun init(context: Context) {
        File(context.filesDir, FONT_DIR).mkdirs()
    }

    fun getFontEntirePath(context: Context): String? =
        File(context.filesDir, FONT_DIR).listFiles { f -> f.isFile && f.length() > 0 }
            ?.minByOrNull { it.name }?.absolutePath

    /** Null when there is no font. */
    fun createTypeface(context: Context): Typeface? = getFontEntirePath(context)?.let { Typeface.createFromFile(it) }

    /** Sets the font on every TextView (buttons included) under root. */
    fun applyFont(root: View, fontPath: String?, typeface: Typeface?) {
        val face = typeface ?: return
        if (root is TextView) root.typeface = face
        if (root is ViewGroup) for (i in 0 until root.childCount) applyFont(root.getChildAt(i), fontPath, face)
    }
}
