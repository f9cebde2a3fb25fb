package com.landaren.astrolabe.shenhe

/** Audit report settings; the URL is read at each report pass, so a changed setting takes effect at once. */
class ShenHeConfig(
    private val url: () -> String,
    val reportSize: Int = 20,
    val timeInterval: Long = 10_000L,
    val isShenheReportSizeLimit: Boolean = false
) {
    val reportUrl: String get() = url()
}
