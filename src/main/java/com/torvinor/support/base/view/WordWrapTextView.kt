package com.torvinor.support.base.view

import android.content.Context
import android.text.Layout
import android.widget.TextView

/** A TextView that breaks lines at any character, as CJK text needs. */
class WordWrapTextView(context: Context) : TextView(context) {
    init {
        breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE
    }
}
