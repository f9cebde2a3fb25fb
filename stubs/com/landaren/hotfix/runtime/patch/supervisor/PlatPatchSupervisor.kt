// Stand-in for the hotfix patch runtime's platform patch supervisor; there is no patch server, so it never finds a patch.
package com.landaren.hotfix.runtime.patch.supervisor

import android.content.Context
import com.landaren.hotfix.runtime.Elekto

class PlatPatchSupervisor(
    val context: Context,
    val env: String,
    val appId: Int,
    val game: String?,
    val channelId: String,
    val deviceId: String?,
    val comboVersion: String?,
) {
    /** The patch published for this app, env and combo version; none without a patch server. */
    fun queryPatch(): Elekto.Patch? = null

    override fun toString() = "PlatPatchSupervisor(env=$env, appId=$appId, game=$game, channel=$channelId, combo=$comboVersion)"
}
