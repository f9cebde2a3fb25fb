/*
 * Adapts the MiCommplatform game SDK to the CNChannelPlatform contract, so the combo framework can
 * drive init, login, payment and exit through one singleton. Each operation hands
 * AppConfig.gameActivity() to the SDK. It then turns the SDK's integer result codes into the
 * framework's own codes and messages, sent back through the caller's callback. Login adds a second
 * step: the SDK session and uid go to ChannelNetRequest.comboLoginVerify, and only that
 * verification decides success. onAppCreate runs at application start and loads a native library
 * before any channel call.
 */
package com.torvinor.forXiaoMi;

import android.app.Application;

import com.landaren.combo.channel.plugin.AppConfig;
import com.landaren.combo.channel.plugin.CNChannelPlatform;
import com.landaren.combo.channel.plugin.ChannelLog;
import com.landaren.combo.channel.plugin.ChannelNetRequest;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginImpl extends CNChannelPlatform {
    @Override
    public void onAppCreate(Application application) {
        super.onAppCreate(application);
        // Failure is caught as Throwable, so an UnsatisfiedLinkError is included; it is logged and
        // printed, and application creation carries on without the library.
        try{
            System.loadLibrary("msaoaidsec");
            ChannelLog.d("appOnCreate load library");
        }catch (Throwable e){
            ChannelLog.w("appOnCreate load library exception:"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Private, so the only instance is the one held by PluginHolder.
     */
    private PluginImpl() {
    }

    @Override
    public void channelRealInit(InitCallBack callBack) {
        ChannelLog.d("gameInit xiaomi");
        // Tells the SDK the user has agreed, then reports success code 0 at once, without waiting
        // on any SDK result.
        MiCommplatform.getInstance().onUserAgreed(AppConfig.gameActivity());
        callBack.callInitResult(0,"xiaomi init success");
    }

    @Override
    public void channelLogin(ILoginCallBack callback) {
        MiCommplatform.getInstance().miLogin(AppConfig.gameActivity(), new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                ChannelLog.d("login code:" + code + " msg:" + miAccountInfo);
                // Code 0 goes on to server verification. SDK codes -12 and -102 become the
                // framework's cancel (-102) and failure (-101). -18006 and the default branch are
                // handled below.
                switch (code) {
                    case 0: {
                        String session = miAccountInfo.getSessionId();
                        String uid = miAccountInfo.getUid();
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("uid",uid);
                            obj.put("session",session);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The caller hears of success only after this verification. For example, a
                        // verify failure with errorCode 5 and message "timeout" reaches the
                        // callback as -101 with "xiaomi verify failed|5|timeout".
                        ChannelNetRequest.comboLoginVerify(obj, new ChannelNetRequest.ComboVerifyCallBack() {
                            @Override
                            public void onSuccess(ChannelNetRequest.ComboLoginVerifyEntity comboLoginVerifyEntity) {
                                callback.onSuccess("小米登录成功",comboLoginVerifyEntity);
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMsg) {
                                callback.onFailed(-101, "xiaomi verify failed|"+errorCode+"|"+errorMsg);
                            }

                            @Override
                            public void onCanceled() {
                                callback.onFailed(-102, "xiaomi verify cancel");
                            }
                        });
                    }
                    break;
                    case -12:
                        callback.onFailed(-102, "xiaomi login cancel");
                        break;
                    case -102:
                        callback.onFailed(-101, "xiaomi login failed");
                        break;
                    case -18006:
                        // no callback for this code
                        break;
                    default:
                        callback.onFailed(-101, "xiaomi login failed default");
                        break;
                }
            }
        });
    }

    @Override
    public void channelExitGame(IExitGameCallBack callBack) {
        MiCommplatform.getInstance().miAppExit(AppConfig.gameActivity(), new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only 10001 counts as a completed exit and is reported as 0; any other code is
                // reported as cancel, -112.
                if (code == 10001) {
                    callBack.callExitResult(0, "xiaomi exit success");
                } else {
                    callBack.callExitResult(-112, "xiaomi exit cancel");
                }
            }
        });
    }

    @Override
    public void channelPay(Integer amount,
                    String gameProductId,
                    String productName,
                    String productDesc,
                    String expend,
                    String orderId,
                    String currency,
                    String foreignSerial,
                    String encodeOrder,
                    IPayCallBack callBack) {
        // Of the pay arguments, only orderId, encodeOrder and amount reach the SDK, with
        // encodeOrder travelling as the CP user info.
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(orderId);// 订单号唯一
        miBuyInfo.setCpUserInfo(encodeOrder);//透传信息
        // Integer division drops the remainder, so an amount of 650 becomes 6.
        int yuan = amount/100;
        miBuyInfo.setAmount(yuan); //充值金额 金额全部为 整数， 以元为单位
        MiCommplatform.getInstance().miUniPay(AppConfig.gameActivity(), miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                // 0 is success. -18004 maps to cancel (-108). -18003 maps to failure (-107), and
                // so does any unlisted code, with its raw value appended to the message.
                switch (code) {
                    case 0:
                        callBack.callPayResult(0, "xiaomi pay success");
                        break;
                    case -18004:
                        callBack.callPayResult(-108, "xiaomi pay cancel");
                        break;
                    case -18003:
                        callBack.callPayResult(-107, "xiaomi pay failed");
                        break;
                    case -18006:
                        // no callback for this code
                        break;
                    default:
                        callBack.callPayResult(-107, "xiaomi pay failed:"+code);
                        break;
                }
            }
        });
    }

    @Override
    public ChannelExitType channelExitType() {
        return ChannelExitType.EXIT_TYPE_OPEN_DIALOG;
    }

    /**
     * Returns the single instance, which the JVM creates when PluginHolder is first initialized on
     * the first call here.
     */
    public static PluginImpl getInstance() {
        return PluginHolder.INSTANCE;
    }

    private static class PluginHolder{
        private static final PluginImpl INSTANCE = new PluginImpl();
    }

}
