package com.landaren.platform.account.sdk

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.landaren.platform.account.sdk.bean.Account

/**
 * The store of logged-in accounts and of the current one, kept in shared preferences. An account is
 * known by its mid and login type.
 */
object PorteAccountManager {

    private const val SP_NAME = "porte_account"
    private const val KEY_ACCOUNTS = "accounts"
    private const val KEY_CURRENT = "current"
    private val gson = Gson()

    private fun sp(): SharedPreferences? =
        PorteInfo.applicationContext?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    private fun accounts(): MutableList<Account> = sp()?.getString(KEY_ACCOUNTS, null)
        ?.let { gson.fromJson(it, Array<Account>::class.java)?.toMutableList() } ?: mutableListOf()

    private fun Account.sameAs(mid: String?, loginType: Int) = this.mid == mid && this.loginType == loginType

    fun getCurrentAccount(): Account? =
        sp()?.getString(KEY_CURRENT, null)?.let { gson.fromJson(it, Account::class.java) }

    /** Makes the account current; with save it also joins the stored list. */
    fun setCurrentAccount(account: Account, save: Boolean) {
        sp()?.edit()?.putString(KEY_CURRENT, gson.toJson(account))?.apply()
        if (save) saveAccount(account)
    }

    /** Stores the account first in the list, replacing its older copy, and refreshes the current one. */
    fun saveAccount(account: Account) {
        val list = accounts().filterNot { it.sameAs(account.mid, account.loginType) }.toMutableList()
        list.add(0, account)
        val edit = sp()?.edit() ?: return
        edit.putString(KEY_ACCOUNTS, gson.toJson(list))
        if (getCurrentAccount()?.sameAs(account.mid, account.loginType) == true) {
            edit.putString(KEY_CURRENT, gson.toJson(account))
        }
        edit.apply()
    }

    /**
     * Logs the account out. With keepRecord it stays in the list without its token; otherwise it is
     * removed.
     */
    fun clearAccount(mid: String?, loginType: Int, keepRecord: Boolean = false) {
        val list = accounts()
        if (keepRecord) {
            list.filter { it.sameAs(mid, loginType) }.forEach { it.token = null }
        } else {
            list.removeAll { it.sameAs(mid, loginType) }
        }
        val edit = sp()?.edit() ?: return
        edit.putString(KEY_ACCOUNTS, gson.toJson(list))
        if (getCurrentAccount()?.sameAs(mid, loginType) == true) edit.remove(KEY_CURRENT)
        edit.apply()
    }

    /** Logs the current account out, keeping it in the list. */
    fun clearLoggedAccount() {
        val current = getCurrentAccount() ?: return
        clearAccount(current.mid, current.loginType, true)
    }
}
