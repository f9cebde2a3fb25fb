// Stand-in for the support library's Gson helper.
package com.miHoYo.support.utils

import com.google.gson.Gson

object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toString(obj: Any?): String = gson.toJson(obj)
}
