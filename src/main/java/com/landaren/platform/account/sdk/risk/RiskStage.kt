/*
 * Verification stages; the start of web verification is the only one.
 */
package com.landaren.platform.account.sdk.risk

enum class RiskStage { WEB_VERIFY_START }
