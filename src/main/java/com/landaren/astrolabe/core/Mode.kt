package com.landaren.astrolabe.core

/** The SDK's run mode; release unless the host asks for debug. */
enum class Mode { DEBUG, RELEASE }
