package com.landaren.combo.interf

/** What the `login` module tells others of the signed-in account. */
interface IAccountModule {
    val accountType: String?
    val accountId: String?
}
