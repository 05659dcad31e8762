/*
 * Starts the web app's portal page once the runtime core is ready and mounts its main view in a
 * given container. It also offers a circular progress dialog that callers drive by hand. The state
 * callback attaches the webview's view hidden, first detaching it from any earlier parent, and
 * makes it visible when loading ends. The app's stop listener detaches the view again.
 * initProgress, updateProgress, getProgress and dismissProgress share the pd and roundProgressBar
 * fields, so updates take effect only between initProgress and dismissProgress.
 */
package com.belronor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.belronor.Util.HTMLPath;
import com.customview.RoundProgressBar;
import com.belvefen.bjce.phone.R;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

public class WebappModeListener2 implements ICore.ICoreStatusListener, IOnCreateSplashView {
    public IWebview webView;
    Activity activity;
    ViewGroup rootView;
    View splashView = null;
    IApp app = null;
    /**
     * Progress dialog, null when none is showing; while null, updateProgress does nothing and
     * getProgress returns 0.
     */
    AlertDialog pd = null;
    /**
     * Bar inside pd's layout, set by initProgress; dismissProgress leaves it in place, which is
     * why the guards also test pd.
     */
    RoundProgressBar roundProgressBar;

    public WebappModeListener2(Activity activity, ViewGroup rootView) {
        super();
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public void onCoreInitEnd(ICore coreHandler) {

        app = SDK.startWebApp(activity,
        		HTMLPath.H5_Path,
                "{url:'http://www.portal.example'}",
                new IWebviewStateListener() {

                    @Override
                    public Object onCallBack(int pType, Object pArgs) {
                        // Only -1 (webview created, passed in pArgs) and 1 (loading finished) act;
                        // no progress stage is handled in this callback.
                        switch (pType) {
                            case -1:
                                // attach the new webview's main view, hidden until loaded
                                webView = (IWebview) pArgs;
                                View v = webView.obtainApp().obtainWebAppRootView()
                                        .obtainMainView();
                                v.setVisibility(View.INVISIBLE);
                                // Android does not allow adding a view that already has a parent,
                                // so the view is first removed from any container that still holds
                                // it.
                                if (v.getParent() != null){
                                    ((ViewGroup) v.getParent()).removeView(v);
                                }
                                rootView.addView(v, 0);
                                break;
                            case 0:
                                break;
                            case 1:
                                app.obtainWebAppRootView().obtainMainView()
                                        .setVisibility(View.VISIBLE);

                                break;

                            default:
                                break;
                        }
                        return null;
                    }

                }, WebappModeListener2.this);
        app.setIAppStatusListener(new IApp.IAppStatusListener() {

            @Override
            public void onStart() {
            }

            @Override
            public boolean onStop() {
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
    /**
     * Nulling pd makes later calls do nothing and turns updateProgress into a no-op until the next
     * initProgress.
     */
    public void dismissProgress(){
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }
    public void initProgress() {

        // Closing any open dialog first means a second call replaces the dialog rather than
        // stacking another on top.
        dismissProgress();
        pd = new AlertDialog.Builder(activity).create();
        Window window = pd.getWindow();
        // A dim amount of 0 leaves the screen behind the dialog at full brightness.
        window.setDimAmount(0f);
        // show() comes before setContentView because an AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        pd.show();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.progress, null);
        roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
        pd.setContentView(view);
    }
    /**
     * jd goes straight to the bar; calls before initProgress or after dismissProgress are ignored.
     */
    public void updateProgress(int jd){
        if (roundProgressBar != null && pd != null ) {
            roundProgressBar.setProgress(jd);
        }
    }
    public int getProgress(){
        if (roundProgressBar != null && pd != null ) {
            return roundProgressBar.getProgress();
        }
        return 0;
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
        // Removes whatever splashView refers to from the container when the splash closes.
        rootView.removeView(splashView);

    }

    @Override
    public Object onCreateSplash(Context pContext) {
        return null;
    }
}
