/*
 * Builds the SDK's tips dialogs in code. tipsCard turns a Dialog into an untitled, transparent
 * window holding a vertical card with a centred notice, and returns the card so the caller can add
 * buttons. EnsureTipsDialog adds a hidden close (X) above the notice and a primary confirm button
 * below it. Sizes are design px converted by px.
 */
package com.torvinor.framework.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.miHoYo.support.utils.DrawableUtils
import com.miHoYo.support.utils.ScreenUtils
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.MainStyleButton
import com.torvinor.support.base.view.WordWrapTextView

/** A tips dialog with one confirm button and an optional close (X) button. */
class EnsureTipsDialog(activity: Activity, notice: String, confirmBtnText: String) : Dialog(activity) {
    private val confirmButton: Button = MainStyleButton(activity).apply { text = confirmBtnText }
    private val closeButton = TextView(activity).apply {
        text = "×"
        contentDescription = "close"
        setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px(activity, 44).toFloat())
        // Hidden until setCloseable(true), so by default the card shows only the confirm button.
        visibility = View.GONE
    }

    init {
        val card = tipsCard(this, activity, notice)
        // Index 0 places the close button above the notice that tipsCard already added.
        card.addView(closeButton, 0, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END })
        card.addView(confirmButton, buttonParams(activity))
    }

    /**
     * Clicking does not dismiss the dialog by itself, so the listener must do that.
     */
    fun setEnsureListener(listener: View.OnClickListener) = confirmButton.setOnClickListener(listener)

    fun setCloseable(closeable: Boolean) {
        closeButton.visibility = if (closeable) View.VISIBLE else View.GONE
    }

    fun setCloseListener(listener: View.OnClickListener) = closeButton.setOnClickListener(listener)
}

internal fun px(context: Context, designPx: Int) = ScreenUtils.getDesignPx(context, designPx)

internal fun buttonParams(context: Context) =
    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(context, 80)).apply { topMargin = px(context, 40) }

/** Untitled window holding a card with the notice; returns the card for the buttons. */
internal fun tipsCard(dialog: Dialog, context: Context, notice: String): LinearLayout {
    // Must run before setContentView below, because window features cannot be requested once
    // content is set.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    // With a transparent window background only the nine-patch card is drawn.
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    val card = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        background = DrawableUtils.createNinePatch(context, Icon.getIcon("sdk/img/m_alert_bg_secondary_default.png"))
        setPadding(px(context, 40), px(context, 30), px(context, 40), px(context, 40))
    }
    card.addView(WordWrapTextView(context).apply {
        text = notice
        gravity = Gravity.CENTER
        setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px(context, Text.SIZE_28).toFloat())
    })
    // The card is 580 design px wide and as tall as its children.
    dialog.setContentView(card, ViewGroup.LayoutParams(px(context, 580), ViewGroup.LayoutParams.WRAP_CONTENT))
    return card
}
