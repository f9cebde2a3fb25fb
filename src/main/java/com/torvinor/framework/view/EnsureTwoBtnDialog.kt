/*
 * A two-button confirm dialog on the shared tips card. A secondary-styled left button and a
 * primary right button share one row beneath the notice. Callers attach click and cancel
 * callbacks, and a button click does not dismiss the dialog by itself.
 */
package com.torvinor.framework.view

import android.app.Activity
import android.app.Dialog
import android.util.TypedValue
import android.widget.Button
import android.widget.LinearLayout
import com.miHoYo.support.utils.DrawableUtils
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.MainStyleButton

/** A confirm dialog: left (secondary) and right (primary) buttons; cancelable as given. */
class EnsureTwoBtnDialog(activity: Activity, notice: String, leftText: String, rightText: String,
                         cancelable: Boolean) : Dialog(activity) {
    private val leftButton = Button(activity).apply {
        text = leftText
        isAllCaps = false
        // Removing the state-list animator drops the platform press elevation, as MainStyleButton
        // does.
        stateListAnimator = null
        setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
        background = DrawableUtils.newSelector(
            DrawableUtils.createNinePatch(activity, Icon.getIcon("sdk/img/m_btn_secondary_default.png")),
            DrawableUtils.createNinePatch(activity, Icon.getIcon("sdk/img/m_btn_secondary_pressed.png")))
    }
    private val rightButton: Button = MainStyleButton(activity).apply { text = rightText }

    init {
        val row = LinearLayout(activity)
        listOf(leftButton, rightButton).forEachIndexed { i, button ->
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(activity, Text.SIZE_28).toFloat())
            // Width 0 with weight 1 splits the row equally between the two buttons. The 16 design
            // px inner margins leave a 32 px gap.
            row.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f).apply {
                if (i == 0) rightMargin = px(activity, 16) else leftMargin = px(activity, 16)
            })
        }
        tipsCard(this, activity, notice).addView(row, buttonParams(activity))
        // When false, back presses and outside taps no longer cancel the dialog, so the cancel
        // callback runs only on an explicit cancel().
        setCancelable(cancelable)
    }

    fun setLeftCallback(callback: () -> Unit) = leftButton.setOnClickListener { callback() }

    fun setRightCallback(callback: () -> Unit) = rightButton.setOnClickListener { callback() }

    fun setCancelCallback(callback: () -> Unit) = setOnCancelListener { callback() }
}
