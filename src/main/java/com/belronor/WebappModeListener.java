/*
 * Starts a web app once the web runtime core is ready and mounts the app's main view in a given
 * container. onCoreReady sets up the SDK and requests its features. onCoreInitEnd launches the app
 * and registers a state callback. That callback adds the webview's view hidden, shows it when
 * loading ends, runs an init script and records a URL prefix in the static path field. A status
 * listener detaches the view from the container when the app stops.
 */
package com.belronor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belronor.Util.HTMLPath;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

public class WebappModeListener implements ICore.ICoreStatusListener, IOnCreateSplashView {
    public IWebview webView;
    Activity activity;
    ViewGroup rootView;
    View splashView = null;
    IApp app = null;
    ProgressDialog pd = null;


    public WebappModeListener(Activity activity, ViewGroup rootView) {
        super();
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public void onCoreInitEnd(ICore coreHandler) {

        app = SDK.startWebApp(activity,
        		HTMLPath.H5_Path,
                "{url:'http://www.baidu.com'}",
                new IWebviewStateListener() {

                    @Override
                    public Object onCallBack(int pType, Object pArgs) {
                        // pType selects the stage: -1 delivers the new webview in pArgs, 3 carries
                        // a progress value shown as "n/100", and 1 marks loading finished; 0 and
                        // any other value are ignored.
                        switch (pType) {
                            case -1:
                                // attach the new webview's main view, hidden until loaded
                                webView = (IWebview) pArgs;
                                View v = webView.obtainApp().obtainWebAppRootView()
                                        .obtainMainView();
                                v.setVisibility(View.INVISIBLE);
                                // Index 0 makes the view the first child of rootView, so it is
                                // drawn beneath any views already there.
                                rootView.addView(v, 0);
                                break;
                            case 0:
                                break;
                            case 3:
                                if (pd != null) {
                                    pd.setMessage(pArgs + "/100");
                                }
                                break;
                            case 1:

                                if (pd != null) {
                                    pd.dismiss();
                                    pd = null;
                                }
                                app.obtainWebAppRootView().obtainMainView()
                                        .setVisibility(View.VISIBLE);
                                // The script runs only after the finished stage, so the page's
                                // initWebView function exists; the view is made visible just
                                // before it.
                                webView.executeScript("javascript:initWebView()");
                                path = webView.obtainFullUrl().substring(0,webView.obtainFullUrl().indexOf("www"));
                                break;

                            default:
                                break;
                        }
                        return null;
                    }

                }, WebappModeListener.this);
        app.setIAppStatusListener(new IApp.IAppStatusListener() {

            @Override
            public void onStart() {
            }

            @Override
            public boolean onStop() {
                // Detaching on stop keeps rootView from holding the stopped app's view.
                rootView.removeView(app.obtainWebAppRootView()
                        .obtainMainView());
                return false;
            }

            @Override
            public void onPause(IApp currentApp, IApp nextApp) {

            }

            @Override
            public String onStoped(boolean pIsCheckedTips, String pCloseFun) {
                return null;
            }
        });
       
    }

    @Override
    public void onCoreReady(ICore coreHandler) {
        SDK.initSDK(coreHandler);
        SDK.requestAllFeature();
    }

    @Override
    public boolean onCoreStop() {
        return false;
    }

    @Override
    public void onCloseSplash() {
        rootView.removeView(splashView);

    }

    @Override
    public Object onCreateSplash(Context pContext) {
        return null;
    }
    /**
     * Shared URL prefix, empty until the first finished load and overwritten by every later one.
     */
    public static String path = "";
}
