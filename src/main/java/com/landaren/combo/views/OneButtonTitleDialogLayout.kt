/*
 * Builds a centred dialog card with a title, a scrolling body text and one full-width button, all
 * sized in design pixels converted through getPx. The constructor adds the title, then the scroll
 * area, then the button to a vertical container. It then either applies a custom font to the
 * finished layout when a font path exists, or calls Tools.changeButtonTextItalic when
 * SDKInfo.isNap() is true. A tap on the button calls the caller's OnClickListener. A font failure
 * is only logged, so construction still completes.
 */
package com.landaren.combo.views

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.MainStyleButton
import com.torvinor.support.base.view.WordWrapTextView
import com.miHoYo.support.utils.DrawableUtils
import com.miHoYo.support.utils.LogUtils
import com.miHoYo.support.utils.ScreenUtils
import com.miHoYo.support.utils.Tools
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.info.SDKInfo

class OneButtonTitleDialogLayout(context: Context, title: String, content: String,
                                 buttonText: String, clickListener: OnClickListener
) : RelativeLayout(context) {

    init{
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        val containerParams = LayoutParams(getPx(560), getPx(420))
        containerParams.addRule(CENTER_IN_PARENT)
        container.layoutParams = containerParams
        container.background = DrawableUtils.createNinePatch(context, Icon.getIcon("sdk/img/m_alert_bg_secondary_default.png"))
        container.addView(createTitle(context, title))
        container.setPadding(0, getPx(40), 0, getPx(40))

        val sv = ScrollView(context)
        sv.isVerticalScrollBarEnabled = false
        // The card height is fixed at 420, so weight 1 lets the scroll view take whatever height
        // the title, button and padding leave; long content then scrolls instead of pushing the
        // button out of the card.
        sv.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 1f)
        sv.addView(createTips(context, content))
        container.addView(sv)

        container.addView(createBottomButton(context, clickListener, buttonText))
        addView(container)

        // This runs after addView(container), so the font call receives the completed view
        // hierarchy.
        val fontPath = ComboFontManager.getFontEntirePath(context)
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                ComboFontManager.applyFont(this, fontPath, ComboFontManager.createTypeface(context))
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        } else if (SDKInfo.isNap()) {
            Tools.changeButtonTextItalic(this)
        }
    }


    private fun createTitle(context: Context, title: String): ViewGroup {
        val titleContainer = RelativeLayout(context)
        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.bottomMargin = getPx(10)
        params.leftMargin = getPx(30)
        titleContainer.layoutParams = params

        val titleTv = WordWrapTextView(context)
        titleTv.text = title
        titleTv.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        titleTv.gravity = Gravity.START

        // Size is given in raw pixels because getPx has already scaled the design value; sp would
        // add system font scaling on top.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
        titleContainer.addView(titleTv)
        return titleContainer
    }

    private fun createTips(context: Context, tips: String): TextView {
        val tipsTv = WordWrapTextView(context)
        tipsTv.text = tips
        tipsTv.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        tipsTv.gravity = Gravity.START
        tipsTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())

        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.leftMargin = getPx(30)
        params.rightMargin = getPx(30)
        tipsTv.layoutParams = params
        return tipsTv
    }

    private fun createBottomButton(context: Context, listener: OnClickListener, buttonText: String): Button {
        val button: Button = MainStyleButton(context)
        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPx(80))
        params.topMargin = getPx(60)
        params.leftMargin = getPx(30)
        params.rightMargin = getPx(30)
        button.layoutParams = params
        button.text = buttonText
        // Adapts the platform click to the dialog's own listener, which receives no View.
        button.setOnClickListener { listener.onClick() }
        if (SDKInfo.isNap()) {
            // Returning false leaves the touch unconsumed, so the click listener above still
            // fires.
            button.setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    // Opaque dark grey while pressed, back to white on release.
                    button.setTextColor(0xFF333333.toInt())
                } else if (motionEvent.action == MotionEvent.ACTION_UP) {
                    button.setTextColor(Color.WHITE)
                }
                false
            }
        }
        return button
    }

    /**
     * Single-button callback; onClick takes no arguments, so the caller learns only that the
     * button was pressed.
     */
    interface OnClickListener {
        fun onClick()
    }

    /**
     * Converts a design-pixel size to screen pixels using this view's context.
     */
    private fun getPx(px: Int): Int {
        return ScreenUtils.getDesignPx(context, px)
    }
}
