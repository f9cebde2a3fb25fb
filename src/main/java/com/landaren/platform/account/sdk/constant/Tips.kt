/*
 * User-facing Chinese text for cancel and confirm buttons, agreement prompts, exit and
 * account-deletion dialogs, the camera permission request and result messages. Several entries are
 * format strings with %s slots.
 */
package com.landaren.platform.account.sdk.constant

object Tips {

    const val CANCEL = "取消"
    const val GO_SETTING = "去开启"

    //用户协议
    const val AGREEMENT_DIALOG_PRE = "请您仔细阅读下述文本并确认是否同意"
    /**
     * Takes two %s arguments, and AGREEMENT_DIALOG_PRE equals its text up to the first slot; the
     * NOTICE pair below follows the same pattern.
     */
    const val AGREEMENT_DIALOG_FORMAT = "请您仔细阅读下述文本并确认是否同意%s和%s"
    const val AGREEMENT_NOTICE_PRE = "我已阅读并同意"
    const val AGREEMENT_NOTICE_FORMAT = "我已阅读并同意%s和%s"
    /**
     * Each name has a space on both sides, so it stands apart from the text around it when
     * inserted.
     */
    const val USER_PROTOCOL_NAME = " 《星河用户协议》 "
    const val PRIVACY_PROTOCOL_NAME = " 《星河隐私政策》 "

    //授权登录
    const val AUTH_LOGIN = "授权登录"
    /**
     * Has three %s slots, one more than the plain agreement formats, so callers must pass three
     * arguments.
     */
    const val ONEKEY_AGREEMENT_DIALOG_FORMAT = "请您仔细阅读下述文本并确认是否同意%s%s和%s"
    const val ONEKEY_AGREEMENT_NOTICE_FORMAT = "我已阅读并同意%s%s和%s"
    const val ONEKEY_LOGIN_GETPHONE_ERR_TIP = "一键登录失败，请使用普通登录方式"

    //弹窗
    const val EXIT_DIALOG_TITLE = "中断登录"
    const val EXIT_DIALOG_MESSAGE = "点击“返回”将中断登录，确定返回？"
    const val DELETING_DIALOG_TITLE = "账号注销中"
    /**
     * Contains three \n breaks, so the message shows as four lines.
     */
    const val DELETING_DIALOG_MESSAGE = "当前账号正在“注销确认期”中\n是否重新激活账号并登录？\n请注意，重新激活后注销流程将取消。\n※注销确认期为自提交注销起3天内。"
    const val REACTIVE = "重新激活"
    const val RISK_DIALOG_TITLE = "安全验证"
    const val CONFIRM = "确定"
    const val AGREE = "同意"
    const val DISAGREE = "不同意"
    const val RESET_PASSWORD_DIALOG_TITLE = "重置密码"

    //权限
    const val CAMERA_TITLE = "相机权限"
    const val CAMERA_TIP = "为了正常使用人脸识别功能，需要获取您的相机权限。"
    const val CAMERA_SETTING_TIP = "请在设置-应用中开启相机权限，以正常使用人脸识别功能。"

    //提示
    const val LOGIN_CHANGE_PWD_SUCCEED = "修改密码成功"
    const val TOKEN_INVALID_TIP = "登录态失效，请重新登录"
    const val PHONE_NUMBER_ERR_TIP = "手机号格式错误"
    const val CAPTCHA_IS_SEND = "请填写已发送的验证码"
    const val GEETEST_ERR_TIP = "智能验证码失败，请重试"
    const val NETWORK_ERR_TIP = "网络异常，请检查网络环境后再试"
    const val USER_CENTER_REQUEST_FAILED = "请求失败，请返回重试"
    const val USER_CENTER_CHANGE_PWD_SUCCEED = "修改密码成功，下次登录请使用新密码"
    const val BIND_PHONE_SUCCESS = "手机号绑定成功"


}
