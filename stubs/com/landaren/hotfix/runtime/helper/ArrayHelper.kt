// Stand-in for the hotfix patch runtime's array helper: the shared empty argument array.
package com.landaren.hotfix.runtime.helper

object ArrayHelper {
    @JvmField
    val EMPTY: Array<Any?> = arrayOfNulls(0)
}
