/*
 * Login kinds with the int codes stored in Account.loginType.
 */
package com.landaren.platform.account.sdk.constant

enum class LoginType(val type: Int) { UN_KNOWN(0), PWD_LOGIN(1), QR_LOGIN(2) }
