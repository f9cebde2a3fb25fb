/*
 * Risk-report stages with their int codes; the only one is opening a view.
 */
package com.landaren.platform.account.sdk.constant

enum class RiskReportStage(val stage: Int) { OPEN_VIEW(1) }
