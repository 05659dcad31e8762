/*
 * Shows a one-screen list of what each tab holds as a centered text view; a tap anywhere on it
 * moves on to the tab screen.
 */
package com.belvefen.bjce.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * First-run tips, shown once by SkipActivity; a tap goes on to the tab screen.
 */
public class TishiActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tips = new TextView(this);
		tips.setGravity(Gravity.CENTER);
		tips.setText("首页：推荐课程与最新课程\n课程：按分类浏览与搜索\n专题班：参加的培训班\n图书馆：图书、公开课与有声读物\n个人中心：学习记录、考试记录、通知\n\n点击进入");
		tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TishiActivity.this, TabPageActivity.class));
				// Finishing right after the start keeps the tips out of the back stack, so Back
				// from the tab screen does not bring them up again.
				finish();
			}
		});
		setContentView(tips);
	}
}
