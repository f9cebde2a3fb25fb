/*
 * Reply of a login verification: the real-name demand, user info, whether a real person is needed,
 * and a replacement token.
 */
package com.landaren.platform.account.sdk.entity

class LoginVerifyEntity(
    val realNameInfoEntity: RealNameInfoEntity? = null,
    val userInfoEntity: UserInfoEntity? = null,
    val needRealPerson: Boolean? = null,
    val newToken: String? = null
)

class RealNameInfoEntity(
    val required: Boolean? = null,
    val actionType: String? = null,
    val actionTicket: String? = null
)
