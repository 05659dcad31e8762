/*
 * Full-screen activity that plays the "url" extra of its launching intent in a PlayerView. When
 * the url is empty it shows a toast and stops setup. Otherwise it removes the title, inflates the
 * player layout, wires a listener that prints each event, and starts the view with the "id" extra.
 * Configuration changes go straight to the view, and the key handler leaves landscape before
 * passing keys on.
 */
package com.daldeno.playerlibrary;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class PlayerActivity extends Activity {

	private PlayerView mPlayerView;
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUrl = getIntent().getStringExtra("url");
		
		// A null or empty url leaves the activity open with no layout and mPlayerView null.
		if(TextUtils.isEmpty(mUrl)){
			Toast.makeText(this, "error:no url in intent!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The title feature has to be removed before setContentView installs the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;// 设置当前窗体为全屏显示
		getWindow().setFlags(flag, flag);// 设置窗体全屏
		setContentView(R.layout.activity_player);

		mPlayerView = (PlayerView) findViewById(R.id.pv_video);

		// Each callback only prints to standard output, so the activity keeps no playback state of
		// its own.
		mPlayerView.setPlayerListener(new PlayListener() {
			@Override
			public void onPlayerStoped() {
				System.out.println("activity ================stop");
			}

			@Override
			public void onPlayerPlaying() {
				System.out.println("activity ================playing");
			}

			@Override
			public void onPlayerPaused() {
				System.out.println("activity ================pause");
			}

			@Override
			public void onPlayerError() {
				System.out.println("activity ================error");
			}

			@Override
			public void onPlayerCompleted() {
				System.out
						.println("activity ================onPlayerCompleted");
			}

			@Override
			public void onSavePlayHistory(int position, int duration, String id) {
				System.out
						.println("activity ================onSavePlayHistory"
								+ position);
			}

			@Override
			public void onHideOverlay() {
				System.out.println("activity ================onHideOverlay");
			}

			@Override
			public void onShowOverlay() {
				System.out.println("activity ================onShowOverlay");
			}
		});
		// The "name" text, false and -1 are fixed arguments; the id extra is null when the intent
		// lacks it.
		mPlayerView.initPlayer(mUrl, this, "name", getIntent().getStringExtra("id"), false, -1);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mPlayerView.onConfigurationChanged(newConfig, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, every key press is consumed to request portrait, so back rotates the
		// screen first.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return true;
		} else {
			// mPlayerView.onDestroy runs only for the back key's down action in portrait, before
			// super handles the key.
			if (mPlayerView != null && event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				mPlayerView.onDestroy();
			}
			return super.onKeyDown(keyCode, event);
		}
	}
}
