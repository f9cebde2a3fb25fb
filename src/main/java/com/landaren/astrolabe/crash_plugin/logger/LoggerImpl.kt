package com.landaren.astrolabe.crash_plugin.logger

import com.landaren.astrolabe.log.log
import xcrash.ILogger

/** Sends xcrash's own log lines to the SDK logger. */
class LoggerImpl(private val logger: log) : ILogger {
    override fun i(tag: String, msg: String) = logger.i(tag, msg)

    override fun e(tag: String, msg: String, t: Throwable?) = logger.e(tag, msg, t)
}
