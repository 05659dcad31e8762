package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

/** Stand-in for the web runtime's page handle, with the members the app calls. */
public interface IWebview {
    IFrameView obtainFrameView();

    WebView obtainWebview();

    /** Runs a "javascript:..." script in the page, on the main thread. */
    void executeScript(String script);

    String obtainFullUrl();

    IApp obtainApp();

    Activity getActivity();

    void onRootViewGlobalLayout(View rootView);
}
