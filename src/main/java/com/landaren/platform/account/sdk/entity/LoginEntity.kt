package com.landaren.platform.account.sdk.entity

/** The reply of a login: the account's token and user info. */
open class LoginEntity(
    val token: TokenEntity? = null,
    val userInfo: UserInfoEntity? = null
)

class GetTokenByOldTokenEntity : LoginEntity()

class TokenEntity(val tokenStr: String? = null)

class UserInfoEntity(val mid: String? = null)
