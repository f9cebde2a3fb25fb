// Stand-in for the hotfix patch runtime's event reporter interface.
package com.landaren.hotfix.runtime.event

fun interface IReport {
    fun report(event: String)
}
