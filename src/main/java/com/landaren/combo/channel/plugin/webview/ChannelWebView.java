/*
 * Web content view that loads pages in a WebView obtained from WebViewManager and tracks whether
 * the current load failed. Each page start sets a success flag and an http error clears it. Page
 * finish shows the loaded state only while that flag is still set and progress is 100. A JsBridge
 * is attached as a JavaScript interface, and a delete-account bridge is registered with JsFactory.
 * The close button finishes the host activity, optionally followed by a success callback.
 */
package com.landaren.combo.channel.plugin.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvinor.support.basewebview.common.view.BaseContentWebView;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.support.basewebview.js.JsBridge;
import com.torvinor.support.basewebview.js.JsFactory;
import com.miHoYo.support.utils.LogUtils;
import com.miHoYo.support.view.WebViewManager;
import com.landaren.combo.channel.plugin.CNChannelPlatform;

import kotlin.Unit;

/**
 * @Desc: APP内部打开web界面
 */
public class ChannelWebView extends BaseContentWebView {
    private Context context;

    public ChannelWebView(Context ctx) {
        // The base class receives the application context, while the original context is kept for
        // the delete-account bridge and for closeWeb, which needs it to be the host activity.
        super(ctx.getApplicationContext());
        this.context = ctx;
        init();
    }

    private void init() {
        createWebParentView();
        initSetting();
        getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                updateNavigationView();
            }
        });
        JsFactory.INSTANCE.register("biliCloseAccount", new ChannelDeleteAccountBridge(context));
        JsBridge jsBridge = new JsBridge(getWebView(), WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL, WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.getWebviewType());
        getWebView().addJavascriptInterface(jsBridge, "MiHoYoSDKInvoke");
    }


    /**
     * If an http error arrives between a page start and its finish, this is false when
     * onPageFinished runs, so webLoadingFinish is skipped and the error cover stays.
     */
    private boolean isSuccess;

    private void initSetting() {

        getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                isSuccess = true;

                if (isNavigationExist() && getNavigationBar().getVisibility() == View.VISIBLE) {
                    webLoadingStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isSuccess) {
                    if (view != null && view.getProgress() == 100) {
                        webLoadingFinish();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors whose failing URL is empty or does not start with http leave isSuccess
                // and the view untouched.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http")) {
                    isSuccess = false;
                    loadingErrorAnimation();
                    webLoadingError(CoverViewType.ERROR_TIP);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("shouldOverrideUrlLoading url :" + url);
                // Returning true stops the WebView from loading the URL, so any non-empty URL
                // without an http prefix is dropped.
                if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        setCloseOnClickListener(v -> closeWeb(context));
    }

    public void setUserCloseUnityCallback(CNChannelPlatform.OpenUcCallBack callback) {
        if (callback == null) {
            return;
        }
        // This replaces the listener set in initSetting. With a null callback, the close-only
        // listener stays.
        setCloseOnClickListener(v -> {
            closeWeb(context);
            callback.onSuccess("user close");
        });
    }

    private void closeWeb(Context ctx) {
        if (ctx instanceof Activity) {
            // The cast requires the activity to be a ChannelWebActivity.
            closeAfterAnimation(() -> {
                ((ChannelWebActivity) ctx).finish();
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public WebView initWebView(Context context) {
        return WebViewManager.getInstance().getWebView(context.getApplicationContext());
    }
}
