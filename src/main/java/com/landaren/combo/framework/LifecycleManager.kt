package com.landaren.combo.framework

/** Keeps the latest statuses and tells every loaded combo module of each one. */
object LifecycleManager {
    var applicationStatus: ApplicationStatus? = null
        private set
    var activityStatus: ActivityStatus? = null
        private set

    fun updateApplicationStatus(status: ApplicationStatus) {
        applicationStatus = status
        ModulesManager.comboModules().forEach { it.onApplicationStatus(status) }
    }

    fun updateActivityStatus(status: ActivityStatus) {
        activityStatus = status
        ModulesManager.comboModules().forEach { it.onActivityStatus(status) }
    }
}
