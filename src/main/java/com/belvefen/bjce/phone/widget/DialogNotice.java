/*
 * Lists the user's notices and lets each be toggled open, which also marks it read. On closing, it
 * reports whether any remain unread and uploads the IDs of the read ones. The notices are the
 * static TabUserCentreActivity.noticeList, shared by reference. Both the close button and a
 * back-key press call isAllRead, which fills readIds. They then start addNoticeListRun on a new
 * thread, set a result Intent and finish. The thread's outcome reaches the main-thread handler,
 * which only logs it.
 */
package com.belvefen.bjce.phone.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.activity.TabUserCentreActivity;
import com.belvefen.bjce.phone.adapter.NoticeListAdapter;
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

public class DialogNotice extends Activity implements View.OnClickListener{

	private static final int ADD_NOTICE_SUCCEED = 1;
	private static final int ADD_NOTICE_ERROR = 2;

	private ListView lv_notice_list;
	private Button btn_notice_close;
	private Intent intentReturn;
	private long touchTime = 0;
	/**
	 * Longest gap, in milliseconds, between back-key down and up for the press to close the
	 * screen.
	 */
	private long waitTime =2000;
	private String userId;
	public  static  List<UserNotice> mNotices ;
	private NoticeListAdapter adapter;
	private List<String> readIds;
	public SharedPreferences is_notice;
	public SharedPreferences.Editor editor;
	/**
	 * Created on the main thread, so handleMessage runs there.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch(msg.what){
			case ADD_NOTICE_SUCCEED:
				Log.i("TAG","已阅读通知添加成功");
				System.out.println("~~~~~已阅读通知添加成功~~~~~");
				break;
			case ADD_NOTICE_ERROR:
				Log.i("TAG","已阅读通知添加失败");
				System.out.println("~~~~~已阅读通知添加失败~~~~~");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_notice);

		uiInit();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_notice_close:
			// isAllRead rebuilds readIds, which the upload thread reads, so it must run before
			// that thread starts. "returnstr" is true when some notice is still unread.
			if(isAllRead()){
				intentReturn.putExtra("returnstr", false);
				setSharedPreferences(false);
				Log.i("TAG","已经全部阅读");
			}else{
				intentReturn.putExtra("returnstr", true);
				setSharedPreferences(true);
				Log.i("TAG","未全部阅读");
			}
			new Thread(addNoticeListRun).start();
			setResult(Constant.NOTICE_RESULT_CODE,intentReturn);

			finish();
			break;
		}
	}

	/**
	 * Stores the unread flag under "isnotice" in the private "is_notice_return" preferences.
	 * commit writes synchronously.
	 */
	public void setSharedPreferences(Boolean isnotice){
		is_notice = getSharedPreferences("is_notice_return", Activity.MODE_PRIVATE);
		editor = is_notice.edit();
		editor.putBoolean("isnotice", isnotice);
		editor.commit();
	}


	public boolean onKeyDown(int i,KeyEvent keyEvent){
        boolean flag=false;
        if(keyEvent.getAction()== KeyEvent.ACTION_DOWN
                &&KeyEvent.KEYCODE_BACK==i){
            // Records when the back key went down and consumes the event, so the default back
            // handling does not close the screen.
            touchTime=System.currentTimeMillis();
            flag=true;
        }else{
            flag=super.onKeyDown(i, keyEvent);
        }
        return flag;
    }
	@Override
	public boolean onKeyUp(int i, KeyEvent event) {
		boolean flag=true;
        if(event.getAction()==KeyEvent.ACTION_UP
                &&KeyEvent.KEYCODE_BACK==i){
            long currentTime=System.currentTimeMillis();
            // For example, a press down at 1000 ms and up at 2500 ms closes the screen. An up at
            // 3500 ms does nothing but still consumes the event. This path sets the extra "return"
            // and leaves the preferences unchanged.
            if(currentTime-touchTime<waitTime){
    			if(isAllRead()){
    				intentReturn.putExtra("return", false);
    				Log.i("TAG","已经全部阅读");
    			}else{
    				intentReturn.putExtra("return", true);
    				Log.i("TAG","未全部阅读");
    			}
                new Thread(addNoticeListRun).start();
    			setResult(Constant.NOTICE_RESULT_CODE,intentReturn);
    			finish();
            }
        }else{
            flag=super.onKeyUp(i, event);
        }
        return flag;
	}

	private void uiInit() {

		intentReturn  = new Intent();

		userId = getIntent().getStringExtra("userId");
		mNotices = new ArrayList<UserNotice>();
		// The list just created is replaced by the shared static one, so toggles made here also
		// change TabUserCentreActivity.noticeList.
		mNotices = TabUserCentreActivity.noticeList;

		if(mNotices==null){
			// finish() only schedules the close, so onCreate still returns normally, with no views
			// wired.
			Toast.makeText(this, "该用户没有通知!", 2000).show();
			finish();
		}else{
			for(UserNotice un:mNotices){
				System.out.println("un-----:"+un.getTitle()+";"+un.getShowPublishTime());
			}
			System.out.println("mNotices.size:"+mNotices.size());

			lv_notice_list= (ListView) findViewById(R.id.lv_notice_list);
			btn_notice_close= (Button) findViewById(R.id.btn_notice_close);
			btn_notice_close.setOnClickListener(this);

			adapter = new NoticeListAdapter(getLayoutInflater(),mNotices);
			lv_notice_list.setAdapter(adapter);

	        lv_notice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                                    int position, long id) {
	            	// Tapping a closed notice ("2") opens it and marks it read if unread. Tapping
	            	// an open one closes it. Tapping never sets a notice back to unread.
	            	if(mNotices.get(position).getIsOpen().equals("2")){
	            		mNotices.get(position).setIsOpen("1");
	            		if(mNotices.get(position).getIsRead().equals("2")){
		            		mNotices.get(position).setIsRead("1");
		            	}
	            	}else{
	            		mNotices.get(position).setIsOpen("2");
	            	}
	            	adapter.setNotices((ArrayList<UserNotice>) mNotices);
	            }

	        });
		}
	}
	private boolean isAllRead(){
		boolean isRead = true;
		readIds = new ArrayList<String>();
		for(UserNotice un:mNotices){
			System.out.println("1`````"+un.get_id()+"----"+un.getIsRead());
			// "2" marks an unread notice
			if(un.getIsRead().equals("2")){
				isRead = false;
			}else{
				readIds.add(un.get_id());
			}
		}
		return isRead;
	}

	private Runnable addNoticeListRun = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			try{
				String result = addNoticeList(readIds);

				// Any other reply leaves msg.what at 0, which handler ignores.
				if(result.equals("false")|| result.equals("服务器无响应")) {
					msg.what = ADD_NOTICE_ERROR;
				}
				if(result.equals("true")){
					msg.what = ADD_NOTICE_SUCCEED;
				}

			}catch(Exception e){
				e.printStackTrace();
				msg.what = ADD_NOTICE_ERROR;
			}finally{
				handler.sendMessage(msg);
			}
		}
	};

	private String addNoticeList(List<String> readIds) throws ClientProtocolException, IOException, JSONException{
		String result;
		String getContent = WebDataUtil.addUserNoticeList(DialogNotice.this, userId, readIds);

		if(getContent.equals("服务器无响应")) {
			result = "服务器无响应";
		} else {

			// Otherwise the reply must be JSON. Its "msg" matching the success text gives "true",
			// anything else gives "false", and a parse failure throws to the caller's catch.
			JSONObject jObject = new JSONObject(getContent);
			String status = jObject.optString("msg");
			if(status.equals("添加记录成功")) {
				result = "true";
			} else {
				result = "false";
			}
		}
		return result;

	}
}
