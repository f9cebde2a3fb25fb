package com.torvinor.framework.module.launch

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/** The stdlib has isNullOrEmpty only for object arrays; LaunchHandler needs it for IntArray?. */
@OptIn(ExperimentalContracts::class)
internal fun IntArray?.isNullOrEmpty(): Boolean {
    contract { returns(false) implies (this@isNullOrEmpty != null) }
    return this == null || this.isEmpty()
}
