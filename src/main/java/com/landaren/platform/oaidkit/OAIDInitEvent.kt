/*
 * Events the OAID load service reports, and result values sent with them.
 */
package com.landaren.platform.oaidkit

enum class OAIDInitEvent { ON_GET_VERSION, ON_GET_OAID, OAID_RESULT, INIT_RESULT, ON_UNCAUGHT_EXCEPTION, OAID_INIT_FINISH }

@Suppress("EnumEntryName")
enum class OAIDResult { success, fail, unknown }
