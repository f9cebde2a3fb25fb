package com.landaren.combo.interf

/** Times named SDK actions. */
interface IPerformanceModule {
    fun onActionStart(action: String, type: String)
    fun onActionEnd(action: String)
}
