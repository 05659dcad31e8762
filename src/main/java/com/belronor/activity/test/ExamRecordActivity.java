package com.belronor.activity.test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belronor.js.PlayerJS;
import com.belvefen.bjce.phone.R;
import com.util.StatusBarUtils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

public class ExamRecordActivity extends Activity implements Thread.UncaughtExceptionHandler {
	public static ExamRecordActivity instance = null;
	// 5+ start
	public IWebview webView = null;
	private String appid = "examrecord";
	// 5+ end

	private FrameLayout frameLayout;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// webView is null on every new instance, so this block runs once per activity object.
		if (webView == null) {
			super.onCreate(savedInstanceState);
			instance = this;

			Intent intent = getIntent();
			// 5+ start
			path = intent.getStringExtra("path");
			// Appends a double so each launch gets its own id, e.g. "examrecord" + 523.81... gives
			// "examrecord523.81...".
			appid = appid + Math.random() * 1000;
			setContentView(R.layout.activity_comment);

			frameLayout = (FrameLayout) findViewById(com.daldeno.playerlibrary.R.id.frameLayout);
			webView = SDK.createWebview(ExamRecordActivity.this, path, appid,
					new IWebviewStateListener() {

						@Override
						public Object onCallBack(int type, Object msg) {
							switch (type) {
							case -1:
								// webview is ready; msg carries the new webview window object
								IWebview newWebview = (IWebview) msg;
								// Stays hidden until type 1 reports the page loaded.
								newWebview
										.obtainFrameView()
										.obtainMainView()
										.setVisibility(View.INVISIBLE);
								SDK.attach(frameLayout, newWebview);
								break;
							// Reads the field, not msg, so this relies on createWebview having
							// returned and set webView before the load callback fires.
							case 1:
								// page finished loading, show it
								webView
										.obtainFrameView()
										.obtainMainView()
										.setVisibility(View.VISIBLE);
								break;
							}
							return null;
						}
					});
		}

		StatusBarUtils.setWinStatusBar(this);
		IntentFilter counterActionFilter = new IntentFilter(
				PlayerJS.JSOperateAction);
		registerReceiver(receiver, counterActionFilter);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			// The action is shared with other screens; only this type closes this one, and a
			// missing type is ignored.
			if ("closeExamRecord".equals(type)) {
				finishSelf();
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (null != webView) {
			SDK.closeWebView(webView);
		}
		super.onDestroy();
		unregisterReceiver(receiver);
		if (instance == this) instance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishSelf();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		e.printStackTrace();
	}

	private void finishSelf() {
		// The transition must follow finish() to replace this exit animation.
		finish();
		overridePendingTransition(R.anim.dcloud_slide_noanim,
				R.anim.dcloud_slide_out_to_right);
	}

}
