// Stand-in for the hotfix patch runtime's platform patch supervisor, which would ask the patch server; there is none.
package com.landaren.hotfix.runtime.patch.supervisor

import android.content.Context

class PlatPatchSupervisor(
    context: Context,
    env: String,
    appId: Int,
    game: String?,
    channelId: String,
    deviceId: String?,
    comboVersion: String?,
)
