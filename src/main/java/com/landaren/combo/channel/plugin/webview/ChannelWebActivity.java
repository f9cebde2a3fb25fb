/*
 * A full-screen activity that hosts a ChannelWebView and loads the URL passed in the
 * "channel_web_url" extra. It hands the close callback held by ChannelWebManager to the view. It
 * picks the exit transition from the combo info settings, and when destroyed it sends a close
 * notification under the "uniwebview" key.
 */
package com.landaren.combo.channel.plugin.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.torvinor.support.base.utils.WindowUtils;
import com.miHoYo.support.utils.Tools;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.framework.InvokeNotify;

/**
 * @Desc: APP内部打开web界面
 */
public class ChannelWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is built.
        // requestWindowFeature must likewise run before setContentView.
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Tools.hideKeyboard(ChannelWebActivity.this);
                // Returning true consumes every touch that reaches the decor view once the
                // keyboard has been hidden.
                return true;
            }
        });

        WindowUtils.INSTANCE.onWindowCreate(window);
        ChannelWebView webView = new ChannelWebView(this);
        webView.setUserCloseUnityCallback(ChannelWebManager.getInstance().getOpenUcCallBack());
        setContentView(webView);
        webView.getWebView().loadUrl(getIntent().getStringExtra("channel_web_url"));
    }

    @Override
    public void finish() {
        super.finish();
        if (ComboInternal.INSTANCE.info().getWebviewAnimationEnable()) {
            overridePendingTransition(0, android.R.anim.fade_out);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InvokeNotify.INSTANCE.notify("uniwebview", "uniwebview://close");
    }
}
