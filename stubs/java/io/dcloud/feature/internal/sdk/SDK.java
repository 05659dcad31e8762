package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

/**
 * Stand-in for the web runtime's SDK entry (the runtime can't be had). createWebview wraps a real
 * android.webkit.WebView that loads the URL; the listener hears -1 at once and 1 when the page
 * has loaded. The runtime's plug-in bridge is not rebuilt: the plug-ins are called directly.
 */
public class SDK {

    public enum IntegratedMode { WEBVIEW }

    public static IWebview createWebview(Activity activity, String url, String appid,
            IWebviewStateListener listener) {
        Page page = new Page(activity, url, listener);
        if (listener != null) {
            listener.onCallBack(-1, page);
        }
        page.webView.loadUrl(url);
        return page;
    }

    public static IApp startWebApp(Activity activity, String appBasePath, String args,
            IWebviewStateListener listener, IOnCreateSplashView splash) {
        return (IApp) createWebview(activity, appBasePath, null, listener);
    }

    public static void attach(ViewGroup parent, IWebview webview) {
        View view = webview.obtainFrameView().obtainMainView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void closeWebView(IWebview webview) {
        WebView view = webview.obtainWebview();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.destroy();
    }

    /**
     * Empty in this stub, so nothing is set up from the core it is given; in the web runtime this
     * call initialises the SDK with that core.
     */
    public static void initSDK(ICore core) {
    }

    /**
     * Empty here; in the web runtime this call enables all of the runtime's plug-in features for
     * the web app.
     */
    public static void requestAllFeature() {
    }

    /** One page: its WebView, the URL it was opened with and the activity that holds it. */
    static class Page implements IWebview, IFrameView, IApp {
        final Activity activity;
        final WebView webView;
        final String url;
        final Handler main = new Handler(Looper.getMainLooper());

        Page(Activity activity, String url, final IWebviewStateListener listener) {
            this.activity = activity;
            this.url = url;
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String loaded) {
                    if (listener != null) {
                        listener.onCallBack(1, Page.this);
                    }
                }
            });
        }

        public IFrameView obtainFrameView() {
            return this;
        }

        public View obtainMainView() {
            return webView;
        }

        public WebView obtainWebview() {
            return webView;
        }

        public void executeScript(final String script) {
            final String body = script.startsWith("javascript:") ? script.substring(11) : script;
            main.post(new Runnable() {
                public void run() {
                    webView.evaluateJavascript(body, null);
                }
            });
        }

        public String obtainFullUrl() {
            return url;
        }

        public IApp obtainApp() {
            return this;
        }

        public Activity getActivity() {
            return activity;
        }

        public void onRootViewGlobalLayout(View rootView) {
        }

        public IFrameView obtainWebAppRootView() {
            return this;
        }

        /**
         * The listener is dropped in this stub, so it never hears onStart, onStop or onPause; the
         * web runtime calls it as the web app starts, pauses and stops.
         */
        public void setIAppStatusListener(IAppStatusListener listener) {
        }

        @Override
        public String toString() {
            return "IWebview[" + url + "]";
        }
    }
}
