/*
 * Error-only logging contract; JSONHelperLogger writes its messages to Android's log.
 */
package com.landaren.combo.log

interface ILogger {
    fun e(msg: String)
}
