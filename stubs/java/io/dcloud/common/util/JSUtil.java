package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

/**
 * Stand-in for the web runtime's script helpers. execCallback runs the page's callback script:
 * the page's function callback(id, status, message, keepCallback) gets the plug-in's answer.
 */
public class JSUtil {
    public static final int OK = 1;

    public static String wrapJsVar(String value, boolean quote) {
        return quote ? JSONObject.quote(value) : value;
    }

    public static void execCallback(IWebview webview, String callbackId, String message, int status,
            boolean keepCallback) {
        webview.executeScript("javascript:callback(" + JSONObject.quote(callbackId) + "," + status + ","
                + JSONObject.quote(message) + "," + keepCallback + ")");
    }
}
