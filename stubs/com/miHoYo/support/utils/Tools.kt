// Stand-in for the support library's view helpers: italic button text and hiding the soft keyboard.
package com.miHoYo.support.utils

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button

object Tools {
    /** Makes the text of every Button in the tree under [root] italic. */
    @JvmStatic
    fun changeButtonTextItalic(root: View) {
        if (root is Button) root.setTypeface(root.typeface, Typeface.ITALIC)
        if (root is ViewGroup) for (i in 0 until root.childCount) changeButtonTextItalic(root.getChildAt(i))
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val token = (activity.currentFocus ?: activity.window?.decorView)?.windowToken ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(token, 0)
    }
}
