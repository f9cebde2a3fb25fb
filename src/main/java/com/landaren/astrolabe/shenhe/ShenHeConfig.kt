package com.landaren.astrolabe.shenhe

/** Audit report settings: where to post, how many events a batch, how often (ms), whether to drop oversized events. */
class ShenHeConfig(val reportUrl: String, val reportSize: Int, val timeInterval: Long, val isShenheReportSizeLimit: Boolean)
