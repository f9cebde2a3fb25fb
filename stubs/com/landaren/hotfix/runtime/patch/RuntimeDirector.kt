// Stand-in for the hotfix patch runtime's method-redirect hook; no patch server, so nothing is ever redirected.
package com.landaren.hotfix.runtime.patch

interface RuntimeDirector {
    fun isRedirect(index: Int): Boolean

    fun invocationDispatch(index: Int, target: Any?, vararg args: Any?): Any?

    companion object {
        /** Hook point keyed by method index (and parameter descriptor); with no patch loaded the original body runs. */
        inline fun <T> anno(index: Int, paramTypes: String = "", block: () -> T): T = block()
    }
}
