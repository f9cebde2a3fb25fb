package com.landaren.platform.account.sdk.bean

import com.landaren.platform.account.sdk.entity.UserInfoEntity

class Account(
    var mid: String? = null,
    var loginType: Int = 0,
    var token: String? = null,
    var nickName: String? = null,
    var accountType: Int? = null,
    var needRealPerson: Boolean? = null,
    var userInfoEntity: UserInfoEntity? = null
) {
    /** Takes the values of a verify or refresh reply; a null value keeps the old one. */
    fun update(
        needRealPerson: Boolean?,
        token: String? = null,
        userInfoEntity: UserInfoEntity? = null
    ): Account {
        needRealPerson?.let { this.needRealPerson = it }
        token?.let { this.token = it }
        userInfoEntity?.let { this.userInfoEntity = it }
        return this
    }
}
