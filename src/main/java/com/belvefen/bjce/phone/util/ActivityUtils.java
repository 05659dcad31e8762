package com.belvefen.bjce.phone.util;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.application.AppApplication;

/**
 * 应用: holds the application Context for the classes that have none (Constant, the database
 * helpers, FtpUtil) and the open activities, which exitApp closes.
 */
public class ActivityUtils extends AppApplication {

	public static Context ctx;

	/** Set by the course screen when it opens, so the list screens upload study records on return. */
	public static boolean isFromWKInfo = false;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static Context getContext() {
		return ctx;
	}

	@Override
	public void onCreate() {
		ctx = getApplicationContext();
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/** 退出应用: finishes every open activity */
	public void exitApp() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
