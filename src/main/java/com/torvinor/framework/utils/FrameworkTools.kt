package com.torvinor.framework.utils

object FrameworkTools {
    /** The number in [value], or [default] when it is null or not an int. */
    fun stringToIntSafely(value: String?, default: Int): Int = value?.trim()?.toIntOrNull() ?: default
}
