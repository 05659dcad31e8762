/*
 * Hosts a download page in a DCloud webview attached to the layout's frame. It uses the same
 * listener that attaches the page hidden and later shows it. A broadcast on
 * PlayerJS.JSOperateAction with type closeDownload, or the back key, finishes the screen with a
 * slide animation. Back sends no broadcast here. onDestroy closes the webview, unregisters the
 * receiver and clears the static instance.
 */
package com.belronor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belronor.js.PlayerJS;
import com.belvefen.bjce.phone.R;
import com.util.StatusBarUtils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

/**
 * 描述：下载界面
 */

public class DownloadActivity extends Activity implements Thread.UncaughtExceptionHandler{
    public IWebview webView = null;
    //标识
    private String appid = "download";
    private String path;
    public static DownloadActivity instance;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The random number is prepended, and because this runs before the null check it runs on
        // every onCreate; for example, 0.25 gives "250.0download".
        appid = Math.random() * 1000 + appid;
        if(webView == null){
            super.onCreate(savedInstanceState);
            instance = this;
            path = getIntent().getStringExtra("path");
            setContentView(R.layout.activity_comment);
            frameLayout = (FrameLayout)findViewById(com.daldeno.playerlibrary.R.id.frameLayout);
            //创建WebView视图
            webView = SDK.createWebview(this, path, appid,new IWebviewStateListener() {
            @Override
            public Object onCallBack(int pType, Object pArgs) {
                switch (pType) {
                    case -1:
                        // 先隐藏并挂载到布局中
                        IWebview iw = (IWebview) pArgs;
                        // The created webview arrives as the argument and is attached while
                        // invisible. It is shown only when the listener later receives 1.
                        iw.obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
                        SDK.attach(frameLayout, iw);
                        break;
                    case 0:
                        break;
                    // Reads the webView field, so createWebview must have returned and assigned it
                    // before this case fires.
                    case 1:
                        // 显示页面
                        webView.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
                        break;
                }
                return null;
            }
        });
        // Prints the loaded path to standard output.
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>"+path);
        }
        StatusBarUtils.setWinStatusBar(this);
        IntentFilter filter = new IntentFilter(PlayerJS.JSOperateAction);
        // Registered on every onCreate call, and unregistered once in onDestroy.
        registerReceiver(receiver, filter);
    }


    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            // Only this type closes the download screen; the other screens' close types on the
            // same action are ignored.
            if("closeDownload".equals(type)){
                finishSelf();
            }
        }
    };

    @Override
    protected void onDestroy() {
        if(webView != null)
            SDK.closeWebView(webView);
        super.onDestroy();
        unregisterReceiver(receiver);
        // Cleared only if no newer screen has replaced this one as the static instance.
        if (instance == this) instance = null;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getKeyCode()== KeyEvent.KEYCODE_BACK) {//按下的是返回键
            // Finishes without broadcasting, and the event still passes to the default key
            // handling.
            finishSelf();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
    }

    private void finishSelf(){
        finish();
        // Applies the named enter and exit animations to this finish; the call must come right
        // after finish().
        overridePendingTransition(R.anim.dcloud_slide_noanim, R.anim.dcloud_slide_out_to_right);
    }
}
