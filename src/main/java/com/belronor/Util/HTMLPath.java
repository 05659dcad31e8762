/*
 * Holds static path settings: a directory under external storage's Android/data named by the app
 * package, plus the web app's id and path.
 */
package com.belronor.Util;

import android.os.Environment;

import com.application.AppApplication;

public class HTMLPath {
    public static String directPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + AppApplication.getInstance().getPackageName();
    public static String H5_Path = "/apps/YOUR_APP_ID";
    public static String appId="YOUR_APP_ID";

}
