/*
 * Shows a local HTML page in a webview that the DCloud SDK creates and attaches to the layout's
 * frame layout. The view stays invisible until the SDK's callback reports the page as loaded. The
 * back key first steps back through the webview's own history; after that, in landscape it
 * switches the screen to portrait, and otherwise it closes the activity. onDestroy hands the
 * webview back to the SDK to close.
 */
package com.QuareTo.integrate;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belvefen.bjce.phone.R;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

public class WebviewActivity extends Activity implements Thread.UncaughtExceptionHandler, View.OnClickListener {
    public IWebview webView = null;
    private FrameLayout frameLayout;
    private String appid = "TestAppid";
    private String path = "file:///android_asset/apps/H5Plugin/www/index.html";
    Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because init takes no arguments and passes it on to initView.
        this.savedInstanceState = savedInstanceState;
        init();
    }

    private void init() {
        System.out.println("========" + path);
        setContentView(R.layout.activity_webview);
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        frameLayout = (FrameLayout) this.findViewById(com.daldeno.playerlibrary.R.id.frameLayout);
        // Any state code other than -1 and 1 leaves the view as it is, and the callback returns
        // null for every code.
        webView = SDK.createWebview(WebviewActivity.this, path, appid, new IWebviewStateListener() {
            @Override
            public Object onCallBack(int pType, Object pArgs) {

                switch (pType) {
                    // webview 已创建：先隐藏并挂到布局上
                    case -1:
                        IWebview view = (IWebview) pArgs;
                        view.obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
                        SDK.attach(frameLayout, view);
                        break;
                    case 0:
                        break;
                    // 页面加载完成后再显示
                    case 1:
                        WebviewActivity.this.webView.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
                        break;
                }
                return null;
            }
        });
        //给view绑定监听
        final WebView webviewInstance = webView.obtainWebview();
        webviewInstance.loadUrl(path);
        // Key events reach the focused webview before the activity's onKeyDown, so returning true
        // after goBack consumes the back press; with no history it returns false and onKeyDown
        // handles the key.
        webviewInstance.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webviewInstance.canGoBack()) {
                        webviewInstance.goBack(); //goBack()表示返回WebView的上一页面
                        return true;
                    }
                }
                return false;
            }
        });

    }

    protected void onDestroy() {
        if (webView != null) {
            // webView stays null if initView never assigned it, so the check keeps a failed setup
            // from reaching closeWebView.
            SDK.closeWebView(webView);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽横竖屏的返回键
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Example: a back press in landscape only requests portrait and is consumed; the next
            // back press, now in portrait, reaches the branch below and closes the activity.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        //返回键关闭页面
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back1) {
            finishActivity();
        }
    }

    private void finishActivity() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
