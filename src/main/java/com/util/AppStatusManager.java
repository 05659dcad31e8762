package com.util;

/**
 * Holds the app's status with AppStatus's constants. It starts as STATUS_RECYCLE, so a screen
 * restored in a new process goes back to the entry; the main page's linkwebview sets
 * STATUS_NORMAL.
 */
public class AppStatusManager {
    private static AppStatusManager instance;
    private int appStatus = AppStatus.STATUS_RECYCLE;

    public static synchronized AppStatusManager getInstance() {
        if (instance == null) {
            instance = new AppStatusManager();
        }
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
