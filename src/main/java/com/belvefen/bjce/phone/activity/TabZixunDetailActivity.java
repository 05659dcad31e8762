/*
 * Shows one news item whose title, source, publish time and HTML body arrive as intent extras from
 * the list screen, under the keys infTitle, docsurl, pubtime and doccontent. The home button, the
 * return button and the back key all leave by starting TabPageActivity and finishing this screen;
 * only the home button first stores Tag = INDEX in the "userInfo" preferences.
 */
package com.belvefen.bjce.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;

public class TabZixunDetailActivity extends Activity implements
		View.OnClickListener {
	private TextView tv_zinxu_title;
	private TextView tv_zinxu_content;
	private TextView tv_zinxu_public;
	private TextView tv_login_name;
	private RelativeLayout rv_logo_name;
	private RelativeLayout rv_return;
	private String userId, loginId;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_zixun_detail);
		inint();

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userId = sp.getString("userId", "");
		loginId = sp.getString("loginId", "");
		String userName = sp.getString("userName", "");
		// Unlike the list screen, logged-in state here is judged by userId, not loginId.
		if (userId.trim().length() == 0) {
			tv_login_name.setText("未登录");
		} else {
			tv_login_name.setText("欢迎您，" + userName + " 学员");
		}

		// Extras must be present and pubtime must hold at least ten characters; the source line
		// shows only its first ten.
		Bundle bundle = this.getIntent().getExtras();
		String docsurl = bundle.getString("docsurl");
		String pubtime = bundle.getString("pubtime").substring(0, 10);
		tv_zinxu_title.setText(bundle.getString("infTitle"));
		tv_zinxu_public.setText("来源：" + docsurl + "\t\t发布时间：" + pubtime);
		String html = bundle.getString("doccontent");
		// doccontent is rendered as HTML, so its tags become styled text instead of showing
		// literally.
		tv_zinxu_content.setText((Html.fromHtml(html)));

		rv_return.setOnClickListener(this);// 返回
		rv_logo_name.setOnClickListener(this);// 主页
	}

	/**
	 * 初始化
	 */
	private void inint() {
		tv_zinxu_title = (TextView) findViewById(R.id.tv_zinxu_title);
		tv_zinxu_content = (TextView) findViewById(R.id.tv_zinxu_content);
		tv_zinxu_public = (TextView) findViewById(R.id.tv_zinxu_public);
		rv_logo_name = (RelativeLayout) findViewById(R.id.rv_logo_name);
		rv_return = (RelativeLayout) findViewById(R.id.rv_return);
		tv_login_name = (TextView) findViewById(R.id.tv_login_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_logo_name:// 主页
			Intent intent_tag = new Intent();
			intent_tag.setClass(TabZixunDetailActivity.this,
					TabPageActivity.class);
			// commit writes Tag synchronously, before TabPageActivity starts, so that screen can
			// read it when created.
			SharedPreferences.Editor editor_tag = sp.edit();
			editor_tag.putString("Tag", "INDEX");
			editor_tag.commit();
			startActivity(intent_tag);
			this.finish();
			break;
		case R.id.rv_return:// 返回
			// Return leaves Tag untouched, so TabPageActivity sees whatever value was saved
			// before.
			Intent intent_1 = new Intent();
			intent_1.setClass(TabZixunDetailActivity.this,
					TabPageActivity.class);
			startActivity(intent_1);
			this.finish();
			break;
		default:
			break;
		}
	}

	// 返回键回到主界面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			// Back is consumed and acts like the return button instead of popping the back stack.
			case KeyEvent.KEYCODE_BACK:
				Intent intent_1 = new Intent();
				intent_1.setClass(TabZixunDetailActivity.this,
						TabPageActivity.class);
				startActivity(intent_1);
				this.finish();
				flag = true;
				break;
			default:
				flag = super.onKeyDown(keyCode, event);
				break;
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
