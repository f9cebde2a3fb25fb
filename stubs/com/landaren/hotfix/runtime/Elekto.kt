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

    fun init(config: ElektoConfig) {
        this.config = config
        config.reporter?.report("init")
    }

    fun hasInit(): Boolean = config != null

    fun currentPatch(): Patch? = null

    fun delegateInstallPatch(callback: IPatchInstallCallback) {
        config?.reporter?.report("install: no patch")
        callback.onResult("no patch")
    }

    fun uninstallPatch() {}

    companion object {
        private val INSTANCE = Elekto()

        @JvmStatic
        fun instance(): Elekto = INSTANCE
    }
}
