/*
 * A combo module that also reports its patch version, possibly null.
 */
package com.landaren.combo.interf

import com.landaren.combo.base.IComboModule

interface IHotfixModuleInternal : IComboModule {
    fun getPatchVersion(): String?
}
