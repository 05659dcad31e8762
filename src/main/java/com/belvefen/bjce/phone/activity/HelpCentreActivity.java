/*
 * Shows help entries fetched from the server as a tappable list and, when the user leaves, reports
 * which entries were read. onCreate shows a progress dialog and loads the entries on a worker
 * thread, which fills mNotices and signals the Handler. Only on a successful load does uiInit
 * build the list, the return Intent and userId. Tapping an entry toggles its isOpen and isRead
 * flags in place. Closing runs isAllRead to fill readIds, posts them on another thread, and
 * finishes with NOTICE_RESULT_CODE.
 */
package com.belvefen.bjce.phone.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.adapter.HelpCentreAdapter;
import com.belvefen.bjce.phone.po.UserNotice;
import com.belvefen.bjce.phone.util.WebDataUtil;
import com.belvefen.bjce.phone.comm.Constant;

import io.vov.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心页面
 * 
 */
public class HelpCentreActivity extends Activity implements View.OnClickListener {

	/**
	 * The result Intent is created in uiInit; the close and back paths put the unread flag into
	 * it.
	 */
	private Intent intentReturn;
	/**
	 * 等待时间
	 */
	private long waitTime;
	/**
	 * 上一次点击后退键的时间
	 */
	private long touchTime;
	/**
	 * 通知列表 适配器
	 */
	private HelpCentreAdapter adapter;
	/**
	 * 通知列表
	 */
	private ListView lv_notice_list;
	/**
	 * 关闭按钮
	 */
	private Button btn_notice_close;
	/**
	 * 一条通知信息类
	 */
	private UserNotice mNotice;
	/**
	 * 帮助信息列表
	 */
	private List<UserNotice> mNotices = new ArrayList<UserNotice>();

	/**
	 * 用户id
	 */
	private String userId;
	/**
	 * 读取数据时的进度条
	 */
	private ProgressDialog pd;
	/**
	 * These are Message.what codes between the worker threads and handler. LOAD_SERVER_ERROR is 0,
	 * the default what of a new Message, so an unset code lands in that case.
	 */
	private static final int LOAD_SERVER_HOMELIST = 33;
	private static final int LOAD_SERVER_ERROR = 0;
	private static final int LOGD_SERVER_BULL = 3;
	private static final int ADD_NOTICE_SUCCEED = 1;
	private static final int ADD_NOTICE_ERROR = 2;
	/**
	 * Holds the ids of entries counted as read; each isAllRead call rebuilds it, and
	 * addNoticeListRun reads it.
	 */
	private ArrayList<String> readIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_centre);
		// The dialog can be cancelled with back but not by touching outside it; the handler
		// dismisses it on each load result.
		pd = ProgressDialog.show(this, "读取帮助信息...", "正在读取帮助信息,请稍等...",
				true, true);
		pd.setCanceledOnTouchOutside(false);
		new Thread(findHelpThead).start();

	}

	private Runnable findHelpThead = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				String state = findHelpCenterList();
				if (state.equals("true")) {
					msg.what = LOAD_SERVER_HOMELIST;
				} else if (state.equals("false")) {
					msg.what = LOGD_SERVER_BULL;
				} else if (state.equals("服务器无响应")) {
					msg.what = LOAD_SERVER_ERROR;
				}
				// If findHelpCenterList returns "" (an empty data array or an unparsable reply),
				// what stays 0 and the handler shows the no-response toast.
				handler.sendMessage(msg);

			} catch (Exception e1) {
				// An exception here sends no message, so the progress dialog is left showing.
				e1.printStackTrace();
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_SERVER_HOMELIST:
				if (pd != null) {
					pd.dismiss();
				}
				// uiInit runs only after a successful load, so the list, intentReturn and userId
				// exist only from this point.
				uiInit();
				break;
			case LOAD_SERVER_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(getApplicationContext(), "服务器无响应请稍候再试。", Toast.LENGTH_SHORT)
						.show();
				break;
			case LOGD_SERVER_BULL:
				if (pd != null) {
					pd.dismiss();
				}
				// A reply without success "true" and the expected msg just closes the dialog,
				// leaving the screen without a list.
				break;
			case ADD_NOTICE_ERROR:
				// These two results arrive after the activity has already finished and are only
				// logged.
				Log.i("TAG", "已阅读通知添加失败");
				System.out.println("~~~~~已阅读通知添加失败~~~~~");
				break;
			case ADD_NOTICE_SUCCEED:
				Log.i("TAG", "已阅读通知添加成功");
				System.out.println("~~~~~已阅读通知添加成功~~~~~");
				break;
			default:
				break;
			}
		};
	};

	private String findHelpCenterList() {
		String JsonString = WebDataUtil.findHelpCenterList();
		String isSuccess = "";
		// Returns "true" when at least one entry was parsed, "false" when the reply is not a
		// success, the no-response text when WebDataUtil got no answer, and "" otherwise.
		if (JsonString.equals("服务器无响应")) {
			isSuccess = "服务器无响应";
		} else {
			JSONObject obj;
			try {
				obj = new JSONObject(JsonString);
				// Both checks must hold, success "true" and the exact msg "查询成功！"; anything else
				// yields "false".
				if (obj.getString("success").equals("true")
						&& obj.getString("msg").equals("查询成功！")) {
					org.json.JSONArray jsonA = new org.json.JSONArray();
					jsonA = obj.getJSONArray("data");
					org.json.JSONObject objun;
					if (jsonA.length() > 0) {
						for (int i = 0; i < jsonA.length(); i++) {
							UserNotice un = new UserNotice();
							objun = new org.json.JSONObject();
							objun = jsonA.getJSONObject(i);
							un.setEntityID(objun.getString("entityID"));
							un.setTitle(objun.getString("helpTitle"));
							un.setContent(objun.getString("helpContent"));
							// Each entry starts with isOpen "2" and isRead "1", the values that
							// the click listener and isAllRead test.
							un.setIsOpen("2");
							un.setIsRead("1");
							mNotices.add(un);
						}
						return "true";

					}
				} else {
					isSuccess = "false";
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;

	}

	private Runnable addNoticeListRun = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			try {

				// readIds must be rebuilt by isAllRead before this thread starts; both callers do
				// that first.
				String result = addNoticeList(readIds);
				if (result.equals("false") || result.equals("服务器无响应")) {
					msg.what = ADD_NOTICE_ERROR;
				}
				if (result.equals("true")) {
					msg.what = ADD_NOTICE_SUCCEED;
				}

			} catch (Exception e1) {
				msg.what = ADD_NOTICE_ERROR;
				e1.printStackTrace();
			} finally {
				// finally sends the message in every case, with ADD_NOTICE_ERROR for any
				// exception.
				handler.sendMessage(msg);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_menu:
			finish();
			break;
		case R.id.btn_notice_close:
			// isAllRead also builds readIds, which the thread then sends; "returnstr" is true when
			// at least one notice is unread, and result code NOTICE_RESULT_CODE carries it.
			if (isAllRead()) {
				intentReturn.putExtra("returnstr", false);
				Log.i("TAG", "已经全部阅读");
			} else {
				intentReturn.putExtra("returnstr", true);
				Log.i("TAG", "未全部阅读");
			}
			new Thread(addNoticeListRun).start();
			// setResult comes before finish so the caller receives the flag; the upload thread
			// keeps running after the activity closes.
			setResult(Constant.NOTICE_RESULT_CODE, intentReturn);
			finish();
			break;
		}
	}

	// 按钮捕获
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			// Back on key-down records the time and finishes at once; returning true stops the
			// default back handling.
			touchTime = System.currentTimeMillis();
			finish();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back key-up always reports the event as handled.
		boolean b = true;
		if (event.getAction() == KeyEvent.ACTION_UP
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// The result block runs only when the back key comes up less than waitTime ms after it
			// went down; here the flag goes under "return".
			if ((currentTime - touchTime) < waitTime)
			{

				if (isAllRead()) {
					intentReturn.putExtra("return", false);
				} else {
					intentReturn.putExtra("return", true);
				}
				new Thread(addNoticeListRun).start();
				setResult(Constant.NOTICE_RESULT_CODE, intentReturn);
				finish();

			}
		} else {
			b = super.onKeyUp(keyCode, event);
		}
		return b;
	}

	// 初始化UI
	private void uiInit() {
		LinearLayout rl_Menu = (LinearLayout) findViewById(R.id.rl_menu);
		rl_Menu.setOnClickListener(this);
		// 获取通知 返回对象赋值
		intentReturn = new Intent();
		// 用户id
		userId = getIntent().getStringExtra("userId");
		// 通知类的数据
		if (mNotices != null) {
			for (UserNotice un : mNotices) {
				System.out.println("un-----:" + un.getTitle() + ";"
						+ un.getShowPublishTime());
			}
			System.out.println("mNotices.size:============" + mNotices.size());

			lv_notice_list = (ListView) this.findViewById(R.id.lv_notice_list);
			// A transparent selector keeps a pressed row from showing a highlight.
			lv_notice_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// 无分割线
			lv_notice_list.setDividerHeight(0);
			btn_notice_close = (Button) this
					.findViewById(R.id.btn_notice_close);
			btn_notice_close.setOnClickListener(this);

			adapter = new HelpCentreAdapter(this.getLayoutInflater(), mNotices);

			lv_notice_list.setAdapter(adapter);

			lv_notice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping toggles isOpen between "2" and "1"; opening an entry whose isRead is
					// "2" sets it to "1". For example, ("2","2") becomes ("1","1"), and a second
					// tap gives ("2","1").
					if (mNotices.get(position).getIsOpen().equals("2")) {
						mNotices.get(position).setIsOpen("1");
						if (mNotices.get(position).getIsRead().equals("2")) {
							mNotices.get(position).setIsRead("1");
						}
					} else {
						mNotices.get(position).setIsOpen("2");
					}
					// The cast holds because mNotices is created as an ArrayList; handing the list
					// back lets the adapter redraw with the new flags.
					adapter.setNotices((ArrayList<UserNotice>) mNotices);
				}
			});
		} else {
			Toast.makeText(this, "该用户没有通知!", 2000).show();
			this.finish();
		}
	}

	// 判断是否阅读完
	private boolean isAllRead() {
		boolean isRead = true;
		// 判断是否有未阅读
		readIds = new ArrayList<String>();
		for (UserNotice un : mNotices) {

			System.out.println("1`````" + un.get_id() + "----" + un.getIsRead());
			// Only isRead "2" counts as unread, and every other entry's id goes into readIds; for
			// example, flags "1","2","1" return false with two ids collected.
			if (un.getIsRead().equals("2")) {
				isRead = false;
			} else {
				readIds.add(un.get_id());
			}
		}
		return isRead;
	}

	/**
	 * 提交已阅读通知记录
	 */
	private String addNoticeList(List<String> readIds)
			throws ClientProtocolException, IOException, JSONException {
		String result = "";
		// WebDataUtil returns the literal no-response text when the server does not answer; any
		// other reply must be JSON or a JSONException is thrown.
		String getContent = WebDataUtil.addUserNoticeList(this, userId, readIds);
		System.out.println(getContent);
		if (getContent.equals("服务器无响应")) {
			result = "服务器无响应";
			return result;
		} else {
			JSONObject object = new JSONObject(getContent);
			// optString gives "" for a missing msg, which counts as "false"; only the exact text
			// "添加记录成功" means success.
			String msg = object.optString("msg");
			if (msg.equals("添加记录成功")) {
				result = "true";
			} else {
				result = "false";
			}

		}

		return result;
	}
}
