/*
 * Server environments the account SDK can target; PorteInfo defaults to PRODUCT.
 */
package com.landaren.platform.account.sdk

enum class PorteEnv { DEV, SANDBOX, PRODUCT }
