/*
 * Shows the signed-in learner's thematic classes in a list, loaded from the server or from the
 * local database. onCreate reads the user from the userInfo preferences, then either shows rows
 * cached for that user or starts BanJiRunnable on a worker thread. getBanJiList replaces the
 * stored rows with the server's, and BanJiRunnable turns its result string into a message code.
 * handler acts on that code on the main thread, dismissing the progress dialog and rebinding the
 * adapter. Separately, upDateClassInfo repeats every 60 seconds through classInfoHandler, which
 * fetches again in the background and pushes the last fetched list into the adapter; onStop
 * cancels that loop and onRestart starts it again.
 */
package com.belvefen.bjce.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.adapter.ZhuanTiBanAdapter;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.ThematicClassBean;
import com.belvefen.bjce.phone.util.ActivityUtils;
import com.belvefen.bjce.phone.util.DensityUtil;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题班
 * 
 */

@SuppressLint("ResourceAsColor")
public class TabZhuanTiBanAcrivity extends Activity implements View.OnClickListener {
	// 年份标题集合
	private List<TextView> textList;
	/**
	 * ztb_linear_nf is the row that YearTitle fills with one clickable title per year.
	 */
	private LinearLayout ztb_linear_title,ztb_linear_nf;
	/** 班级集合 */
	private List<ThematicClassBean> ClassList;
	/** 年份集合 */
	private List<String> YearList;
	// listview 适配器
	private ZhuanTiBanAdapter  ztbAdapter;
	private ProgressDialog pd;
	private DbHelper db;
	// listview控件
	private ListView ztb_lv;
	// 班级查询条件
	private String searchClassState = "-1";
	/**
	 * searchYear and searchClassState are passed as filters to WebDataUtil.getBanJiList; "-1" is
	 * the value a click on the all-years title sets.
	 */
	private String searchYear = "-1";
	private int shaixuan = 0;
	// 当前用户的 ID 和名字
	private String userId, userName;
	private ViewPager viewPager;
	private List<View> listViews; // Tab页面列表
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	// 未登录也能使用的布局
	private RelativeLayout ztb_shaixuan;
	private TextView textName;
	private TextView text_quanbu, text_wkb, text_yjb, text_ykb;
	// 退出程序计时器
	private long touchTime = 0;
	private long waitTime = 2000;
	//定时刷新
	private upDateClassInfo info;
	/**
	 * Message codes for handler; a Message left with what 0 matches none of these cases and is
	 * ignored.
	 */
	private static final int YEAR_SUCCESS = 0x0001;
	private static final int YEAR_ERR = 0x0002;
	private static final int BJ_SUCCESS = 0x1111111;
	private static final int BJ_ERR = 0x1111112;
	private static final int SERVER_ERROR = 0x0003;
	/**
	 * mClassList is written by toRefreshRunnable on a worker thread and read by classInfoHandler
	 * on the main thread.
	 */
	private List<ThematicClassBean> mClassList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_xuanxue_gaiban);
		/** 初始化一些控件和变量 */
		UiInti();
		userName = sp.getString("userName", "");
		userId = sp.getString("userId", "");
		// 显示当前学员
		if (userName.equals("")) {
			textName.setText("未登录");
		} else {
			textName.setText("欢迎您，" + userName + " 学员");
		}
		
		// 已经做了关于无用户的 提醒功能
		if (!userId.equals("") && userId.trim().length() != 0) {
			//判断有无网络
			if(WebDataUtil.getAPNType(this)!= WebDataUtil.NONET){
				// ZTBFIRSTBOOT is static, so only the first creation in the process that finds "1"
				// forces a server load; later creations use the cache when it has rows.
				if(Constant.ZTBFIRSTBOOT.equals("1")){
					Constant.ZTBFIRSTBOOT = "2";
					// 开启进度条重新加载班级列表信息
					pd = ProgressDialog.show(this, "加载网上专题班信息", "正在读取服务端网上专题班数据, 请稍等...", true,
							true);
					pd.setCanceledOnTouchOutside(false);
					// 开线程去加载班级
					new Thread(BanJiRunnable).start();
				}else{
					// Only rows stored for this userId are shown from the cache.
					ClassList = db.queryForAll(ThematicClassBean.class,"userId", userId);
					if( ClassList!=null && ClassList.size()>0){
						// 显示班级列表
						getViewBanJiList(ClassList);
					}else{
						// 开启进度条重新加载班级列表信息
						pd = ProgressDialog.show(this, "加载网上专题班信息", "正在读取服务端网上专题班数据, 请稍等...", true,
								true);
						pd.setCanceledOnTouchOutside(false);
						// 开线程去加载班级
						new Thread(BanJiRunnable).start();
					}
				}
			}else{
				// Without a network, the cache is bound even when it is empty.
				ClassList = db.queryForAll(ThematicClassBean.class,"userId", userId);
				if( ClassList!=null){
					// 显示班级列表
					getViewBanJiList(ClassList);
				}
			}
		} else {
			Toast.makeText(TabZhuanTiBanAcrivity.this, "没有登录，请去个人中心登录", 2000).show();
		}
		// The first run happens on a new thread; its postDelayed then schedules each later run on
		// the main thread through classInfoHandler.
		info = new upDateClassInfo();
		new Thread(info).start();
	}
	/**
	 * 显示班级信息列表
	 * 
	 * @param ClassList
	 */
	private void getViewBanJiList(List<ThematicClassBean> ClassList) {
		LayoutInflater li = getLayoutInflater();
		ztbAdapter = new ZhuanTiBanAdapter(TabZhuanTiBanAcrivity.this, li,ClassList);
		ztb_lv.setAdapter(ztbAdapter);//绑定
	}
	/**
	 * 网络链接 请求班级信息 true 为请求成功
	 */
	private synchronized String getBanJiList() {
		// Empty if an exception is caught; BanJiRunnable then reports SERVER_ERROR, so any shown
		// progress dialog is dismissed.
		String state = "";
		JSONObject jsonObj;
		try {
			// The current year and state filters go to the server with the user id.
			String jsonString = WebDataUtil.getBanJiList(userId,searchYear, searchClassState);
			if(jsonString.equals("服务器无响应")){
				state = "服务器无响应";
			}else{
				jsonObj = new JSONObject(jsonString);
				state = jsonObj.getString("success");
				if (state.equals("true")) {
					// Every stored class is removed, not only this user's, so after success the
					// table holds just this response; BJ_SUCCESS relies on that when it queries
					// without a userId filter.
					List<ThematicClassBean> oldList = db.queryForAll(ThematicClassBean.class);
					for(int i = 0;i<oldList.size();i++){
						db.remove(oldList.get(i));
					}
					JSONArray array = jsonObj.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						ThematicClassBean tClass = new ThematicClassBean();
						JSONObject obj = (JSONObject) array.get(i);
						tClass.setThematicClassId(obj.getString("thematicClassId"));
						tClass.setClassName(obj.getString("className"));
						// getString throws JSONException on a missing field; the catch below then
						// clears state, so the caller does not report success.
						tClass.setBeginDate(obj.getString("beginDate"));
						tClass.setEndDate(obj.getString("endDate"));
						tClass.setExamBeginDate(obj.getString("examBeginDate"));
						tClass.setExamEndDate(obj.getString("examEndDate"));
						tClass.setOrganizerName(obj.getString("organizerName"));
						tClass.setLinkman(obj.getString("linkman"));
						tClass.setContactWay(obj.getString("contactWay"));
						// optInt yields 0 when the field is absent, so these two never abort the
						// parse the way getString does.
						tClass.setApplyNum(obj.optInt("applyNum"));
						tClass.setOpenState(obj.optInt("openState"));
					    tClass.setUserId(userId);
						db.createOrUpdate(tClass);
					}
				}else{
					state =jsonObj.getString("msg");
				}
			}
		} catch (ClientProtocolException e) {
			// Network failures leave state empty, which BanJiRunnable maps to SERVER_ERROR.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			state = "";
		}
		return state;
	}

	/**
	 * 网络链接 请求返回年份
	 */
	private String getYearList() {
		// Each successful call appends to YearList without clearing it.
		String state="";
		JSONObject jsonObj;
		try {
			//去获取年份接口
			String	jsonString = WebDataUtil.getYear(this.getApplicationContext());
			jsonObj = new JSONObject(jsonString);
			if(jsonObj.equals("服务器无响应")){
				state="服务器无响应";
			}else{
				state= jsonObj.getString("success");
				JSONArray array = jsonObj.getJSONArray("data");
				for(int i=0;i<array.length();i++){
					// optString turns each array entry into text, for example a numeric 2016
					// becomes "2016".
					YearList.add(array.optString(i));
				}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return state;
	}
	/**
	 * 对年份标题 进行操作
	 * 
	 */
	private void YearTitle(List<String> yserlist) {
		// Each title is 150 by 60 dip, converted to pixels for the current screen density.
		int w = DensityUtil.dip2px(this.getApplicationContext(), 150);
		int h =DensityUtil.dip2px(this.getApplicationContext(), 60);
		TextView textNf = new TextView(this.getApplicationContext());
		// The all-years title gets id 99 while year titles get ids 0, 1, 2 and so on, so the two
		// cannot collide for fewer than 99 years.
		textNf.setId(99);
		textNf.setText("全部年份");
		textNf.setTextColor(0xFF000000);
		textNf.setTextSize(24);
		textNf.setLayoutParams(new LinearLayout.LayoutParams(w,h));
		textNf.setGravity(Gravity.CENTER);
		textList.add(textNf);
		if(yserlist.size()>0){
			for (int i = 0; i < yserlist.size(); i++) {
				TextView textYear = new TextView(this.getApplicationContext());
				textYear.setId(i);
				textYear.setText(yserlist.get(i));
				textYear.setTextColor(0xFF000000);
				textYear.setTextSize(24);
				textYear.setLayoutParams(new LinearLayout.LayoutParams(w,h));
				textYear.setGravity(Gravity.CENTER);
			
				// The first year starts highlighted and becomes searchYear, so the load started at
				// the end of this method is filtered by that year rather than by all years.
				if (i == 0) {
					textYear.setTextColor(0xFFFF0000);
					textYear.setBackgroundResource(R.drawable.ztb_page_true);
					searchYear=yserlist.get(i);
				}
				textList.add(textYear);
			}
		}
		
		for (int i = 0; i < textList.size(); i++) {
			final TextView text = textList.get(i);
			ztb_linear_nf.addView(text);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < textList.size(); i++) {
						textList.get(i).setTextColor(0xFF000000);
						textList.get(i)
								.setBackgroundColor(0xFFFFFFFF);
						// 只按被点击的标题设置查询年份
						if (textList.get(i) == text) {
							// Index 0 of textList is the all-years title added first, so clicking
							// it clears the year filter.
							if (i == 0) {
								searchYear = "-1";
							}else{
								searchYear = textList.get(i).getText().toString();
							}
						}
					}
					text.setBackgroundResource(R.drawable.ztb_page_true);
					text.setTextColor(0xFFFF0000);
					pd = ProgressDialog.show(TabZhuanTiBanAcrivity.this,
							"加载网上专题班信息", "正在读取服务端网上专题班数据, 请稍等...", true, true);
					pd.setCanceledOnTouchOutside(false);
					// 开线程去加载班级
					new Thread(BanJiRunnable).start();
					Toast.makeText(TabZhuanTiBanAcrivity.this.getApplicationContext(), text.getText(), 3000).show();
					

				}
			});
		}
		// 开线程去加载班级
		new Thread(BanJiRunnable).start();
	
	}
	/**
	 * 初始化ui,获取本地缓存
	 */
	private void UiInti() {
		db = new DbHelper();
		// This dialog is replaced by the one ProgressDialog.show returns before anything dismisses
		// pd.
		pd = new ProgressDialog(TabZhuanTiBanAcrivity.this.getApplicationContext());
		sp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		editor = sp.edit();
		viewPager = (ViewPager) findViewById(R.id.ztb_vPager);
		ztb_lv = (ListView) findViewById(R.id.ztb_lv);
		textName = (TextView) findViewById(R.id.ztb_tv_login_name);
		listViews = new ArrayList<View>();
		ClassList = new ArrayList<ThematicClassBean>();
		YearList = new ArrayList<String>();
		textList = new ArrayList<TextView>();
	}
	@Override
	public void onClick(View v) {
		// No view ids are handled, so every click falls through.
		switch (v.getId()) {
		default:
			break;
		}
	}
	public class MyPagerAdapter extends PagerAdapter {
		private List<View> views;
		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	/**
	 * 在Activity里 点击两次返回键 退出app
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Example: a back press at t=10000 ms shows the toast and sets touchTime; a second at
		// 11500 ms is within 2000 ms and exits, while one at 12500 ms shows the toast again. Since
		// touchTime starts at 0, the first press always shows the toast.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(this, "再按一次退出系统", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				ActivityUtils appState = (ActivityUtils) getApplication();
				appState.exitApp();
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Removes the pending 60-second repeat; a message already sent is not affected.
		classInfoHandler.removeCallbacks(info);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Removing before posting keeps a single refresh loop; the post runs one refresh at once
		// and then reschedules.
		classInfoHandler.removeCallbacks(info);
		classInfoHandler.post(info);
	}
	Runnable BanJiRunnable = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			// Runs on a worker thread; only the message code crosses to the main thread, where
			// handler touches the views.
			String state = getBanJiList();
			if (state.equals("true")) {
				msg.what = BJ_SUCCESS;
			} else if (state.equals("未找到班级信息！")) {
				msg.what = BJ_ERR;
				msg.obj = state;
			} else if (state.equals("服务器无响应") || state.length() == 0) {
				msg.what =SERVER_ERROR;
			} else {
				msg.what = BJ_ERR;
				msg.obj = state;
			}
			handler.sendMessage(msg);
		}
	};
	Runnable YearRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			String state = getYearList();
			// "true" gives YEAR_SUCCESS, "false" or no response gives YEAR_ERR, and an empty state
			// from an exception leaves what at 0, which handler ignores.
			if (state.equals("true")) {
				msg.what = YEAR_SUCCESS;
			} else if (state.equals("false")) {
				msg.what = YEAR_ERR;
			}else if (state.equals("服务器无响应")){
				msg.what = YEAR_ERR;
			}

			handler.sendMessage(msg);
		}
	};
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case YEAR_SUCCESS:
				YearTitle(YearList);
				break;
			case YEAR_ERR:
				Toast.makeText(TabZhuanTiBanAcrivity.this.getApplicationContext(),
						"服务器无响应", 1000).show();
				break;
			case BJ_SUCCESS:
				if (pd != null) {
					pd.dismiss();
				}
				ClassList = new ArrayList<ThematicClassBean>();
				// All rows are read without a user filter, since getBanJiList has just cleared the
				// table and stored only this user's classes.
				ClassList = db.queryForAll(ThematicClassBean.class);
				getViewBanJiList(ClassList);
				break;
			case BJ_ERR:
				if (pd != null) {
					pd.dismiss();
				}
				// On a server-side error message, any cached rows for the user stay on screen
				// under the toast.
				ClassList = db.queryForAll(ThematicClassBean.class,"userId", userId);
				if(ClassList!=null && ClassList.size()>0){
				getViewBanJiList(ClassList);
				}
				Toast.makeText(TabZhuanTiBanAcrivity.this.getApplicationContext(),msg.obj.toString(), 3000).show();
				break;
			case SERVER_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				ClassList = db.queryForAll(ThematicClassBean.class,"userId", userId);
				if( ClassList!=null && ClassList.size()>0){
				// 显示班级列表
				getViewBanJiList(ClassList);
				}
				Toast.makeText(TabZhuanTiBanAcrivity.this, "服务器无响应", 1000).show();
				break;
			}
		}
	};
	
	
	
	//获取班级信息
	private Handler classInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The fetch started here may not have finished yet, so the adapter receives the list
			// from an earlier refresh; a new result shows on a later tick.
			new Thread(toRefreshRunnable).start();
			if(ztbAdapter != null){
				if(mClassList != null){
				ztbAdapter.setList(mClassList);
				ztbAdapter.notifyDataSetChanged();
				System.out.println("我刷新了=================");
				}
			}
		}
	};
	
	private Runnable toRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			String msg = getBanJiList();
			if(msg.equals("true")){
				mClassList = new ArrayList<ThematicClassBean>();
				// mClassList changes only on a successful fetch; on failure the adapter keeps
				// getting the previous list.
				mClassList = (List<ThematicClassBean>) db.queryForAll(
						ThematicClassBean.class);
			}
		}
	};
	class upDateClassInfo implements Runnable{
		@Override
		public void run() {
			// Each run triggers one refresh and then reposts itself after 60000 ms, forming the
			// loop that onStop breaks.
			classInfoHandler.sendMessage(Message.obtain());
			classInfoHandler.postDelayed(info, 60000);//60秒刷新一次数据
		}
	}
}
