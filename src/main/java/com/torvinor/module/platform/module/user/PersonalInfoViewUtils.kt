package com.torvinor.module.platform.module.user

import android.util.Log

object PersonalInfoViewUtils {
    /** The personal-info dialog has left the screen. */
    fun onClose() {
        Log.i("PersonalInfo", "personal info page closed")
    }
}
