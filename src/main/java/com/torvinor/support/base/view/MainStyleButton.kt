package com.torvinor.support.base.view

import android.content.Context
import android.view.Gravity
import android.widget.Button
import com.miHoYo.support.utils.DrawableUtils
import com.torvinor.support.base.Icon
import com.torvinor.support.base.UIConfigCenter

/** The primary-styled button: primary background with a pressed state, primary text colour. */
class MainStyleButton(context: Context) : Button(context) {
    init {
        background = DrawableUtils.newSelector(
            DrawableUtils.createNinePatch(context, Icon.getIcon("sdk/img/m_btn_primary_default.png")),
            DrawableUtils.createNinePatch(context, Icon.getIcon("sdk/img/m_btn_primary_pressed.png")))
        setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        gravity = Gravity.CENTER
        isAllCaps = false
        stateListAnimator = null
        // The label gets the whole height the layout gives the button, not what the platform padding leaves.
        setPadding(0, 0, 0, 0)
    }
}
