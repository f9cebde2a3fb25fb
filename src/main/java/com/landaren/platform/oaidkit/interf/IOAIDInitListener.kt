/*
 * Receives OAID init events with a result string and a message.
 */
package com.landaren.platform.oaidkit.interf

import com.landaren.platform.oaidkit.OAIDInitEvent

interface IOAIDInitListener {
    fun onEvent(event: OAIDInitEvent, result: String, msg: String)
}
