// Stand-in for the hotfix patch runtime's configuration.
package com.landaren.hotfix.runtime

import android.content.Context
import com.landaren.hotfix.runtime.event.IReport
import com.landaren.hotfix.runtime.patch.supervisor.PlatPatchSupervisor

class ElektoConfig private constructor(
    val context: Context,
    val supervisor: PlatPatchSupervisor?,
    val reporter: IReport?,
) {
    class Builder(private val context: Context) {
        private var supervisor: PlatPatchSupervisor? = null
        private var reporter: IReport? = null

        fun registerPatchSupervisor(supervisor: PlatPatchSupervisor) = apply { this.supervisor = supervisor }

        fun registerReporter(reporter: IReport) = apply { this.reporter = reporter }

        fun build() = ElektoConfig(context.applicationContext ?: context, supervisor, reporter)
    }
}
