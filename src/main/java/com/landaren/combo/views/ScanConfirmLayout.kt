/*
 * Builds a scan-to-login confirmation card whose texts and button actions come from the
 * replaceable UI elements of the Login.ScanConfirmLogin interface event. The init block reads four
 * texts by element ID and passes them to init. init stacks a title, an optional warning note and a
 * row of two equal-width buttons, then applies a custom font when a path exists. Each button click
 * fetches its element's invocation at that moment and calls it with an empty JSONObject and a null
 * callback.
 */
package com.landaren.combo.views

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.MainStyleButton
import com.miHoYo.support.utils.DrawableUtils
import com.miHoYo.support.utils.LogUtils
import com.miHoYo.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

class ScanConfirmLayout(context: Context) : RelativeLayout(context) {

    /**
     * The texts are read once here, so later changes to the elements do not update the shown
     * labels.
     */
    init {
        init(getText("Login.ScanConfirmLogin.Notice"),
                getText("Login.ScanConfirmLogin.RiskNote"),
                getText("Login.ScanConfirmLogin.LeftButton"),
                getText("Login.ScanConfirmLogin.RightButton"))
    }

    private fun init(notice: String, riskNote: String, leftText: String, rightText: String) {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.setPadding(getPx(48), getPx(48), getPx(48), getPx(48))
        // Width is fixed at 580 design pixels while height wraps the content.
        val contentParams = LayoutParams(getPx(580), LayoutParams.WRAP_CONTENT)
        contentParams.addRule(CENTER_IN_PARENT)
        container.background = DrawableUtils.createNinePatch(context, "sdk/img/m_alert_bg_secondary_default.png")
        container.layoutParams = contentParams
        val titleTv = TextView(context)
        titleTv.gravity = Gravity.CENTER
        titleTv.text = notice
        titleTv.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
        container.addView(titleTv)
        // An empty risk note skips the warning view entirely, and the button row then follows the
        // title with only its own top margin of 40.
        if (!riskNote.isNullOrEmpty()) {
            val noticeTv = TextView(context)
            noticeTv.gravity = Gravity.CENTER
            noticeTv.text = riskNote
            noticeTv.setTextColor(UIConfigCenter.Colors.WARNING_TEXT)
            noticeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            params.topMargin = getPx(32)
            container.addView(noticeTv, params)
        }
        container.addView(createBottomView(leftText, rightText))
        addView(container)
        // There is no SDKInfo.isNap fallback here; without a font path, default typefaces stay.
        val fontPath = ComboFontManager.getFontEntirePath(context)
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                ComboFontManager.applyFont(this, fontPath, ComboFontManager.createTypeface(context))
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
    }

    //按钮放 一起
    private fun createBottomView(leftText: String, rightText: String): LinearLayout {
        val container = LinearLayout(context)
        val rowParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPx(80))
        rowParams.topMargin = getPx(40)
        container.layoutParams = rowParams
        val leftButton = Button(context)
        // Both buttons have width MATCH_PARENT with weight 1, so they split the row equally; the
        // 16 design-pixel margins on their facing sides leave a 32 design-pixel gap.
        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        params.rightMargin = getPx(16)
        leftButton.layoutParams = params
        leftButton.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_28).toFloat())
        leftButton.gravity = Gravity.CENTER
        leftButton.text = leftText
        // The half-circle caps are sized from getPx(80), the same height as the row in rowParams.
        // Change both together or the ends will not match the button height.
        if (DrawableUtils.isHalfCircleMainButton(context)) {
            leftButton.background = DrawableUtils.newSelector(
                    DrawableUtils.createHalfCircleNinePatch(context,
                            "sdk/img/m_btn_secondary_default.png", getPx(80)),
                    DrawableUtils.createHalfCircleNinePatch(context,
                            "sdk/img/m_btn_secondary_pressed.png", getPx(80)))
        } else {
            leftButton.background = DrawableUtils.newSelector(
                    DrawableUtils.createNinePatch(context, "sdk/img/m_btn_secondary_default.png"),
                    DrawableUtils.createNinePatch(context, "sdk/img/m_btn_secondary_pressed.png"))
        }
        // Clearing stateListAnimator removes the platform's press elevation animation, so only the
        // selector drawable shows the pressed state.
        leftButton.stateListAnimator = null
        //去掉默认padding
        leftButton.setPadding(0, 0, 0, 0)
        container.addView(leftButton)
        // The invocation is looked up on each click, so a handler registered after the view was
        // built is still used.
        leftButton.setOnClickListener {
            getInvocation("Login.ScanConfirmLogin.LeftButton").invoke(JSONObject(),
                    null)
        }
        val rightButton: Button = MainStyleButton(context)
        val rightParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f)
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_28).toFloat())
        //去掉默认padding
        rightButton.setPadding(0, 0, 0, 0)
        rightParams.leftMargin = getPx(16)
        rightButton.layoutParams = rightParams
        rightButton.text = rightText
        container.addView(rightButton)
        rightButton.setOnClickListener {
            getInvocation("Login.ScanConfirmLogin.RightButton").invoke(JSONObject(),
                    null)
        }
        // Set after construction, this colour overrides any text colour the button's own
        // constructor applied.
        rightButton.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        return container
    }

    private fun getPx(px: Int): Int {
        return ScreenUtils.getDesignPx(context, px)
    }

    /**
     * This has no backing field: each access calls ReplaceableUIManager.getInterfaceEvent again,
     * so getText and getInvocation use the manager registered at call time.
     */
    val elementsManager: IElementsManager
        get() {
            return ReplaceableUIManager.getInterfaceEvent("Login.ScanConfirmLogin").elementsManager()
        }

    /**
     * Called from the init block with the four Login.ScanConfirmLogin.* IDs.
     */
    fun getText(elementID: String): String {
        return this.elementsManager.getElement(elementID).text
    }

    /**
     * Returns the element's handler as a function value; both buttons call it with an empty
     * JSONObject and a null callback, so no result comes back to this view.
     */
    fun getInvocation(elementID: String): (param: JSONObject, callback: INormalCallback?) -> Unit {
        return this.elementsManager.getElement(elementID).invocation
    }
}
