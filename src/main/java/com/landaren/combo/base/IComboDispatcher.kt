package com.landaren.combo.base

/**
 * Maps invoke names of one module (`<module>_<method>`) onto its code. Returns the synchronous
 * answer, or null when it does not know the name; later results go through [callback].
 */
interface IComboDispatcher {
    fun dispatch(name: String, params: String?, callback: IInvokeCallback): String?
}
