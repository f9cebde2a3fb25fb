/*
 * Token-exchange reply: the new token and its expire time.
 */
package com.landaren.platform.account.sdk.entity

class TokenExchangeEntity(val tokenEntity: TokenEntity? = null, val expireTime: Long? = null)
