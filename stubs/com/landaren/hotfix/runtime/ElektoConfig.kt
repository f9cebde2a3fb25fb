// Stand-in for the hotfix patch runtime's configuration: only the reporter is used, as no patch server is asked.
package com.landaren.hotfix.runtime

import android.content.Context
import com.landaren.hotfix.runtime.event.IReport
import com.landaren.hotfix.runtime.patch.supervisor.PlatPatchSupervisor

class ElektoConfig private constructor(val reporter: IReport?) {
    class Builder(context: Context) {
        private var reporter: IReport? = null

        fun registerPatchSupervisor(supervisor: PlatPatchSupervisor) = this

        fun registerReporter(reporter: IReport) = apply { this.reporter = reporter }

        fun build() = ElektoConfig(reporter)
    }
}
