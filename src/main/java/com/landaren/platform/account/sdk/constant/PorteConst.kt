/*
 * Holds shared compile-time strings for the account code: action identifiers for login,
 * registration, reactivation, real-name and mobile-rebind steps; token status values; a log alias;
 * and the URLs of the user agreement and privacy policy pages.
 */
package com.landaren.platform.account.sdk.constant

object PorteConst {

    const val SDK_VERISON = "2.28.0"

    const val LOGIN_BY_CAPTCHA_ACTION = "login_by_captcha"
    const val LOGIN_BY_PASSWORD_ACTION = "login_by_password"

    const val BBS_LANDLORD = "bbs_landlord"
    const val GAME_MINOR = "game_minor"
    const val REGIST_ACTION = "regist"
    const val REACTIVE_ACTION = "reactivate_account"
    /**
     * Each token status value is spelled the same as its constant name.
     */
    const val TOKEN_STAT_DELETING = "TOKEN_STAT_DELETING"
    const val TOKEN_STAT_INVALID = "TOKEN_STAT_INVALID"
    const val TOKEN_STAT_VERIFING = "TOKEN_STAT_VERIFING"
    const val TOKEN_STAT_DONE = "TOKEN_STAT_DONE"

    const val BBS_WITHDRAWAL = "bbs_withdrawal"
    const val REAL_PERSON_ACTION = "common_realperson"
    const val ADD_REALNAME_ACTION = "add_realname"
    const val UPDATE_REALNAME_ACTION = "update_realname"
    const val REBIND_MOBILE_ACTION = "rebind_mobile"
    const val REBIND_MOBILE_END_ACTION = "rebind_mobile_end"

    /**
     * Alias string used to tag log entries from the login flow.
     */
    const val H5LOG_ALIAS = "porte_login"

    // 用户协议
    const val USER_PROTOCOL_URL = "https://user.sdk-vendor.example/?hideTitle=true#/agreement?hideBack=true"

    // 隐私政策
    const val PRIVACY_PROTOCOL_URL = "https://user.sdk-vendor.example/?hideTitle=true#/privacyAgreement?hideBack=true"

}
