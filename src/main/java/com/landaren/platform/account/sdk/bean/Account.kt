package com.landaren.platform.account.sdk.bean

import com.landaren.platform.account.sdk.entity.UserInfoEntity

class Account(
    val mid: String?,
    val loginType: Int,
    var token: String? = null,
    var needRealPerson: Boolean? = null,
    var userInfoEntity: UserInfoEntity? = null
) {
    /** Takes the values of a verify or refresh reply; a null value keeps the old one. */
    fun update(needRealPerson: Boolean?, token: String?, userInfoEntity: UserInfoEntity?) {
        needRealPerson?.let { this.needRealPerson = it }
        token?.let { this.token = it }
        userInfoEntity?.let { this.userInfoEntity = it }
    }
}
