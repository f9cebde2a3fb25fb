/*
 * Verify types with their string form; the only one is WEB, as "web".
 */
package com.landaren.platform.account.sdk.risk

enum class VerifyType(val type: String) { WEB("web") }
