package com.landaren.combo.base

import android.app.Application
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.ApplicationStatus

/**
 * A combo module: a Kotlin object that ModulesManager loads by the name ComboModuleFactoryImpl gives.
 * Every hook has an empty default body, so a module overrides only what it needs.
 */
interface IComboModule {
    fun init(context: Application) {}

    fun setEnvironment(env: Int) {}

    fun setLanguage(language: String) {}

    fun onApplicationStatus(status: ApplicationStatus) {}

    fun onActivityStatus(status: ActivityStatus) {}
}
