package com.landaren.combo.common

/** The server's response envelope: retcode 0 is success, and data is the payload. */
class BaseResponse<T>(val retcode: Int = 0, val message: String = "", val data: T? = null)
