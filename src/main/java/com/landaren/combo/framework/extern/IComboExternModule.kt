package com.landaren.combo.framework.extern

import android.app.Application

/** An extern module (APM and its plugins): a Kotlin object that ExternModulesManager loads by name. */
interface IComboExternModule {
    fun init(application: Application, context: ComboExternContext)
}
