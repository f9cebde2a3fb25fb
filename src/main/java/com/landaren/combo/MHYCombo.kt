package com.landaren.combo

import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.interf.IAccountModule

/** Access to the SDK's modules for other parts of the SDK. */
object MHYCombo {
    /** The `login` module, when the build holds one. */
    fun accountModule(): IAccountModule? = ModulesManager.loadModule("login") as? IAccountModule
}
