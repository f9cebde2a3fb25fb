package com.landaren.astrolabe.core

/** The SDK's run mode. */
enum class Mode { RELEASE }
