/*
 * Writes each tracking event, with its role and account, to Android's log under the tag
 * ComboTracker.
 */
package com.landaren.combo.tracer

import android.util.Log

/** The tracking-event sink: one log line per event. */
object ComboTracker {
    fun log(event: ComboTraceEvent, roleId: String, accountType: String, accountId: String, ext: Map<String, Any>) {
        Log.i(
            "ComboTracker",
            "event ${event.id} ${event.name} type=${event.type} stage=${event.stage} " +
                "role=$roleId account=$accountType:$accountId ext=$ext"
        )
    }
}
