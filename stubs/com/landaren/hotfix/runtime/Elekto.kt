// Stand-in for the hotfix patch engine; no patch server exists, so no patch is ever installed.
package com.landaren.hotfix.runtime

class Elekto private constructor() {
    /** An installed patch. */
    class Patch(private val version: String) {
        fun version(): String = version
    }

    fun interface IPatchInstallCallback {
        fun onResult(result: String)
    }

    @Volatile
    private var config: ElektoConfig? = null

    @Volatile
    private var patch: Patch? = null

    fun init(config: ElektoConfig) {
        this.config = config
        config.reporter?.report("init ${config.supervisor}")
    }

    fun hasInit(): Boolean = config != null

    fun currentPatch(): Patch? = patch

    /** Asks the supervisor for a patch and installs it; the callback gets the outcome. */
    fun delegateInstallPatch(callback: IPatchInstallCallback) {
        val cfg = config ?: return callback.onResult("not init")
        val found = cfg.supervisor?.queryPatch()
        patch = found
        val result = if (found == null) "no patch" else "installed ${found.version()}"
        cfg.reporter?.report("install: $result")
        callback.onResult(result)
    }

    fun uninstallPatch() {
        val old = patch ?: return
        patch = null
        config?.reporter?.report("uninstall ${old.version()}")
    }

    companion object {
        private val INSTANCE = Elekto()

        @JvmStatic
        fun instance(): Elekto = INSTANCE
    }
}
