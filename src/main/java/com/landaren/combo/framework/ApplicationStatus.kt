/*
 * An application lifecycle event; attachedContextData sits on the single constant, so the latest
 * setter wins.
 */
package com.landaren.combo.framework

import android.content.Context

/** Application lifecycle events. */
enum class ApplicationStatus {
    ON_ATTACH_BASE_CONTEXT;

    var attachedContextData: AttachedContext? = null

    class AttachedContext(val context: Context)
}
