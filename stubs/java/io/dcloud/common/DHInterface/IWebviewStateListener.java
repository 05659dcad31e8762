package io.dcloud.common.DHInterface;

/**
 * Stand-in for the web runtime's page state callback: -1 the page's webview is created (args:
 * the IWebview), 1 the page has loaded.
 */
public interface IWebviewStateListener {
    Object onCallBack(int type, Object args);
}
