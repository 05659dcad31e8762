package io.dcloud.application;

import android.app.Application;

/**
 * Stand-in for the hybrid web runtime's Application class (the runtime itself can't be had).
 * A plain Application: the app's AppApplication extends it and calls super in each override.
 */
public class DCloudApplication extends Application {
}
