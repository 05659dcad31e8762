/*
 * Lets a signed-in user send free-text feedback to the server and reports the outcome with a
 * toast. The user's id and name are read from the "userInfo" preferences when the screen is built.
 * Tapping submit strips the text, and if anything is left, a background thread posts it through
 * WebDataUtil.addFeedback. That thread turns the reply into a status code and hands it to a
 * Handler, which is the only code that touches the views. feedbackContent is written by the click
 * handler and read by the worker thread.
 */
package com.belvefen.bjce.phone.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面
 */

public class FeedbackActivity extends Activity implements View.OnClickListener {

	// 按钮与控件初始化
	private TextView tv_feed_name; // 意见反馈人
	private EditText et_feed_content; // 意见反馈内容
	private Button btn_feed_sub; // 意见反馈提交按钮
	private RelativeLayout rl_return;

	private String userName; // 意见反馈人姓名
	private String feedbackContent; // 意见反馈内容
	private String userId;
	// 状态码
	private static final int FEED_SUB_SUCCESS = 1; // 数据成功
	/**
	 * These codes travel as Message.what from FeedRun to handler; a value of 0 matches none of
	 * them and falls to the default case.
	 */
	private static final int FEED_SUB_ERORR = 2; // 数据错误
	private static final int SERVER_ERROR = 3; // 服务器无响应

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_feedback);
		Init();
	}

	/**
	 * 初始化
	 */
	private void Init() {
		// 获取用户的id和名字
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userId = sp.getString("userId", "");
		userName = sp.getString("userName", "");

		feedbackContent = ""; // 意见反馈内容
		tv_feed_name = (TextView) findViewById(R.id.tv_feed_name);
		// With no stored name, the default "" leaves the greeting with an empty name slot.
		tv_feed_name.setText("您好， " + userName + "  学员");
		et_feed_content = (EditText) findViewById(R.id.et_feed_content);
		//屏蔽回车键
		et_feed_content.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning true reports every IME action as handled, so the action key does
				// nothing further in this field.
				return true;
			}
		});
		btn_feed_sub = (Button) findViewById(R.id.btn_feed_sub);
		btn_feed_sub.setOnClickListener(this);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_return.setOnClickListener(this);
	}

	// Handler传值更新UI
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler was created on the main thread with the activity, so worker results
			// reach the views only through here.
			switch (msg.what) {
			case FEED_SUB_SUCCESS:
				// 数据提交成功
				et_feed_content.setText("");
				et_feed_content.setHint(R.string.feed_back_edit);
				Toast.makeText(FeedbackActivity.this, "非常感谢您提出的宝贵意见！",
						Toast.LENGTH_SHORT).show();

				break;

			case FEED_SUB_ERORR:
				// 数据提交失败
				Toast.makeText(FeedbackActivity.this, "非常抱歉，没能收到您的意见，请重试！",
						Toast.LENGTH_SHORT).show();
				break;
			case SERVER_ERROR:
				// 服务器无响应
				Toast.makeText(FeedbackActivity.this, "服务器无响应", Toast.LENGTH_SHORT)
						.show();

				break;
			default:
				break;
			}
		};
	};

	// 意见反馈提交
	private Runnable FeedRun = new Runnable() {
		@Override
		public void run() {
			try {
				Message msg = new Message();
				String feedString = addFeedBack(userId);
				if (feedString.equals("服务器无响应")) {
					msg.what = SERVER_ERROR;
				} else if (feedString.equals("true")) {
					msg.what = FEED_SUB_SUCCESS;
				} else if (feedString.equals("false")) {
					msg.what = FEED_SUB_ERORR;
				}
				// A reply that is neither the no-response text, "true" nor "false" leaves what at
				// 0, which the handler ignores.
				handler.sendMessage(msg);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(SERVER_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(SERVER_ERROR);
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not JSON, or that lacks "success", ends here and is shown as a
				// failed submission rather than a server fault.
				handler.sendEmptyMessage(FEED_SUB_ERORR);
			}

		}
	};

	/**
	 * 意见反馈
	 */
	private String addFeedBack(String userId) throws ClientProtocolException,
			IOException, JSONException {
		// WebDataUtil signals no reply with the literal text "服务器无响应". Any other text must be a
		// JSON object whose "success" string is returned as-is, so {"success":"true"} gives
		// "true".
		String getContent = WebDataUtil.addFeedback(this, userId,
				feedbackContent);
		if (getContent.equals("服务器无响应")) {
			return "服务器无响应";
		}
		// 服务器有数据返回
		else {
			JSONObject object = new JSONObject(getContent);
			return object.getString("success");
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.rl_return:
			finish();

			break;
		case R.id.btn_feed_sub:
			// 意见提交保存，判断是否为空
			feedbackContent = et_feed_content.getText().toString();
			// Stripping first means input of only spaces or newlines becomes "" and nothing is
			// sent.
			feedbackContent = removalSpace(feedbackContent);

			if (!(feedbackContent.equals("") || feedbackContent == null)) {
				// Each tap with non-empty text starts a new thread, so repeated taps send the same
				// text again.
				new Thread(FeedRun).start();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 去空格处理
	 */
	public String removalSpace(String str) {
		String dest = "";
		if (str != null) {
			// The pattern removes every whitespace run, tab, CR, LF, literal pipe, ampersand,
			// equals sign and double quote; for example, a b=c"d becomes abcd. A null input yields
			// "" rather than null.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n|\\|&|=|\"");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

}
