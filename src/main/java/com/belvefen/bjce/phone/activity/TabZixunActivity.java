/*
 * Shows a news list cached in the local database and refreshes it from a paged JSON feed. Each
 * fetch runs on a worker thread: getGonggaoList stores every parsed item in the database, and the
 * handler, on the main thread, re-reads the whole table ordered by pubtime descending into
 * zixunList and redraws MyAdapter from it. The first page is fetched only when the table is empty
 * and the network is up; pull to refresh and pull to load more fetch again after a 5000 ms delay.
 * The page number is kept in the "userInfo" preferences so later loads continue from it, and a
 * tapped row opens the detail screen with that item's fields.
 */
package com.belvefen.bjce.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.NewsZixun;
import com.belvefen.bjce.phone.util.ActivityUtils;
import com.belvefen.bjce.phone.util.StringTool;
import com.belvefen.bjce.phone.util.ToolsUtil;
import com.belvefen.bjce.phone.util.WebDataUtil;
import com.belvefen.bjce.phone.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class TabZixunActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * Message codes that worker threads send to handler; each of the three named branches
	 * dismisses pd before showing its result.
	 */
	private static final int LOGD_SERVER_SUCCEED = 1;
	private static final int LOGD_SERVER_BULL = 2; // 服务器没有数据
	private static final int LOAD_SERVER_ERROR = 3; // 服务器无响应
	private DbHelper<NewsZixun> db = new DbHelper<NewsZixun>();
	private XListView xListView;
	/**
	 * Rows read by MyAdapter; the field is replaced, not cleared, whenever the table is re-read,
	 * and only on the main thread.
	 */
	private List<NewsZixun> zixunList;
	private MyAdapter adapter;
	/**
	 * Scratch fields overwritten for each parsed item by getGonggaoList on whichever worker thread
	 * runs it.
	 */
	private JSONObject zixunObj;
	private NewsZixun zixun;
	private ProgressDialog pd;
	/**
	 * Restored from preferences in onCreate, 0 when nothing was saved.
	 */
	private int page = 0;// 当前页码

	/**
	 * Back must be pressed twice within this many milliseconds to exit; touchTime holds the
	 * previous press, so the first press, measured from 0, only warns.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;
	/**
	 * Suffix appended to the feed path: empty for the base page, "_n" only while a load more
	 * request runs.
	 */
	private String pageStr = "";
	private String loginId = "";
	/**
	 * Read once in onCreate; onLoad shows a fixed label when it is empty and the current formatted
	 * time otherwise.
	 */
	private String refreshTime;
	private SharedPreferences sp;

	private TextView tv_login_name;

	@Override
	protected void onResume() {
		// Also runs right after onCreate, so the list is re-read there; a null result keeps the
		// previous list and adapter.
		zixunList = db.queryForAllOrderby(NewsZixun.class, "pubtime", false);
		if (zixunList != null) {
			adapter = new MyAdapter(this);
			xListView.setAdapter(adapter);
		}

		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_zixun);
		init();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		loginId = sp.getString("loginId", "");
		refreshTime = sp.getString("refreshTime", "");
		String userName = sp.getString("userName", "");
		page = sp.getInt("page", 0);// 当前页码
		// A blank or whitespace-only loginId counts as logged out.
		if (loginId.trim().length() == 0) {
			tv_login_name.setText("未登录");
		} else {
			tv_login_name.setText("欢迎您，" + userName + " 学员");
		}
		if (WebDataUtil.getAPNType(TabZixunActivity.this) != WebDataUtil.NONET) {
			Log.i("TAG", "干教资讯1");
			System.out.println("干教资讯1");
			// With a network, the server is contacted only when the cache is empty; otherwise
			// cached rows are shown and new items come only from refresh or load more.
			zixunList = db.queryForAllOrderby(NewsZixun.class, "pubtime", false);
			if (zixunList == null || zixunList.size() == 0) {
				Log.i("TAG", "干教资讯3");
				System.out.println("干教资讯3");
				// runnable waits 2000 ms, fetches with the current pageStr (normally empty) and
				// reports through handler.
				new Thread(runnable).start();

			} else {
				Log.i("TAG", "干教资讯2");
				System.out.println("干教资讯2");
				adapter = new MyAdapter(TabZixunActivity.this);
				xListView.setAdapter(adapter);

			}
		} else {

			Toast.makeText(TabZixunActivity.this, R.string.toast_no_net,
					Toast.LENGTH_LONG).show();
			// Offline, the cached rows are still shown after the toast.
			zixunList = db.queryForAllOrderby(NewsZixun.class, "pubtime", false);
			if (zixunList != null) {
				adapter = new MyAdapter(TabZixunActivity.this);
				xListView.setAdapter(adapter);
			}
		}

		xListView.setPullLoadEnable(true); // 启用上拉加载
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(TabZixunActivity.this,
						TabZixunDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Click positions are one ahead of zixunList indices: position 1 reads element 0.
				String str = zixunList.get(position - 1).getTitle();
				String pubtime = zixunList.get(position - 1).getPubtime();
				String doccontent = zixunList.get(position - 1).getDocconten();
				String docsurl = zixunList.get(position - 1).getDocsurl();
				Bundle bundle = new Bundle();
				bundle.putString("infTitle", str);
				bundle.putString("pubtime", pubtime);
				bundle.putString("doccontent", doccontent);
				bundle.putString("docsurl", docsurl);
				bundle.putString("title", "干部教育培训动态");
				intent.putExtras(bundle);
				startActivity(intent);
				// This screen is finished, so leaving the detail screen goes to TabPageActivity,
				// not back here.
				finish();
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGD_SERVER_SUCCEED:
				if (pd != null) {
					pd.dismiss();
				}
				// Rebuilds zixunList from the whole table instead of appending, so items from
				// every page fetched so far appear in pubtime order; an existing adapter only
				// needs notifyDataSetChanged because it reads the field directly.
				zixunList = db.queryForAllOrderby(NewsZixun.class, "pubtime",
						false);
				if (adapter == null) {
					adapter = new MyAdapter(TabZixunActivity.this);
					xListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case LOGD_SERVER_BULL:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(TabZixunActivity.this, "服务端没有数据",
						Toast.LENGTH_LONG).show();
				break;
			case LOAD_SERVER_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(TabZixunActivity.this, "服务器无响应",
						Toast.LENGTH_LONG).show();
				break;
			case 0:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	private Runnable runnable = new Runnable() {
		public void run() {
			// If getGonggaoList throws, state stays empty, matches none of the three checks and no
			// message is sent.
			String state = "";
			Message msg = new Message();
			try {
				// An interrupt only cuts the wait short; the fetch still runs.
				Thread.sleep(2000L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
				state = getGonggaoList(pageStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (state.equals("服务器无响应")) {
				msg.what = LOAD_SERVER_ERROR;
				handler.sendMessage(msg);
			}
			if (state.equals("false")) {
				msg.what = LOGD_SERVER_BULL;
				handler.sendMessage(msg);
			}
			if (state.equals("true")) {
				msg.what = LOGD_SERVER_SUCCEED;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * 列表信息
	 */
	class ViewHolder {
		TextView zixunTitle; // 标题
		TextView zixunSource;// 来源
		TextView zixunDate; // 日期
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the outer zixunList at call time, so reassigning the field and notifying is
			// enough to redraw.
			return zixunList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then recycled; the ViewHolder kept as the view's tag
			// saves the three findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.activity_tab_zixun_item, null);
				holder.zixunTitle = (TextView) convertView
						.findViewById(R.id.tv_zixun_title);
				holder.zixunSource = (TextView) convertView
						.findViewById(R.id.tv_zixun_source);
				holder.zixunDate = (TextView) convertView
						.findViewById(R.id.tv_zixun_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.zixunTitle.setText(zixunList.get(position).getTitle());
			holder.zixunSource.setText("来源："
					+ zixunList.get(position).getDocsurl());
			// Only the first ten characters of pubtime are shown, so pubtime must hold at least
			// ten; a 19-character timestamp shows just its first 10.
			holder.zixunDate.setText(zixunList.get(position).getPubtime()
					.substring(0, 10));
			return convertView;
		}

	}

	@Override
	public void onRefresh() {
		if (WebDataUtil.getAPNType(TabZixunActivity.this) != WebDataUtil.NONET) {
			// After 5000 ms the request runs on a thread of its own, and onLoad is posted back to
			// the handler's thread.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new Thread() {
						@Override
						public void run() {
							try {
								getGonggaoList(pageStr);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// loadDone runs onLoad on the handler's thread whether or not the
							// fetch succeeded.
							handler.post(loadDone);
						}
					}.start();
				}
			}, 5000);
		} else {
			// Offline, the indicators stop at once and the cached list is re-read.
			onLoad();
		}
	}

	private Runnable loadDone = new Runnable() {
		@Override
		public void run() {
			onLoad();
		}
	};

	/**
	 * Touches xListView, so it must run on the handler's thread; both pull indicators are stopped
	 * whichever one started.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		if (StringUtils.isEmpty(refreshTime)) {
			xListView.setRefreshTime("刚刚");
		} else {
			xListView.setRefreshTime(ToolsUtil.getTimeFormat());
		}
		Message msg = new Message();
		msg.what = LOGD_SERVER_SUCCEED;
		// Re-reads the table and redraws through the handler's success branch.
		handler.sendMessage(msg);
	}

	@Override
	public void onLoadMore() {
		if (WebDataUtil.getAPNType(TabZixunActivity.this) != WebDataUtil.NONET) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new Thread() {
						@Override
						public void run() {
							try {
								// page is raised before the request and is saved only when the
								// request succeeds. A saved page of 2 makes the next load request
								// "_3". The list is re-read and redrawn on the handler's thread.
								page += 1;
								if (page > 0) {
									pageStr = "_" + page;
									if (getGonggaoList(pageStr).equals("true")) {
										// On success the handler gets LOGD_SERVER_SUCCEED here and
										// again through loadDone, so the table is read twice.
										handler.sendEmptyMessage(LOGD_SERVER_SUCCEED);
										SharedPreferences.Editor editor = sp.edit();
										editor.putInt("page", page);
										editor.commit();
									}
									// Reset so a later refresh or first-page fetch uses the base
									// page again.
									pageStr = "";
								} else {
									if (getGonggaoList(pageStr).equals("true")) {
										handler.sendEmptyMessage(LOGD_SERVER_SUCCEED);
										SharedPreferences.Editor editor = sp.edit();
										editor.putInt("page", page);
										editor.commit();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							handler.post(loadDone);
						}
					}.start();
				}
			}, 5000);
		} else {
			onLoad();
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		tv_login_name = (TextView) findViewById(R.id.tv_login_name_zx);
		xListView = (XListView) this.findViewById(R.id.lv_zixun_list);
		pd = new ProgressDialog(this);
		zixunList = new ArrayList<NewsZixun>();
	}

	/**
	 * 从网络中下载数据
	 * 
	 * @param page
	 * @throws Exception
	 */
	private String getGonggaoList(String page) throws Exception {
		// The page is collected apart from the list that the adapter shows. Callers re-read the
		// full list from the database afterwards, on the handler's thread.
		List<NewsZixun> loaded = new ArrayList<NewsZixun>();
		// The random query value makes each request URL differ.
		String url = "http://search.news.example/pub/portal/gjw/gjzx/index_210" + page + ".htm?randid="
				+ new Random().nextInt();
		System.out.println("干教咨询URL:" + url);
		// Any body other than the no-response text is parsed as JSON, so a malformed body throws
		// from the JSONObject constructor to the caller.
		String result = WebDataUtil.getResultForHttpGet(url);
		if (!result.equals("服务器无响应")) {
			zixunObj = new JSONObject(result);
			JSONArray pageArray = zixunObj.getJSONArray("news");
			for (int i = 0; i < pageArray.length() - 1; i++) {
				zixunObj = (JSONObject) pageArray.opt(i);
				zixun = new NewsZixun();
				zixun.setUrl(zixunObj.getString("url"));
				zixun.setTitle(StringTool.safeString(zixunObj
						.getString("title")));
				zixun.setPubtime(zixunObj.getString("pubtime"));
				zixun.setDocsurl(StringTool.safeString(zixunObj
						.getString("docsurl")));
				zixun.setDocconten(zixunObj.getString("docconten"));
				loaded.add(zixun);
				// Each item is written as soon as it is parsed, so items before a missing field
				// are kept even when a later getString throws.
				db.createOrUpdate(zixun);
			}
			// Returned whenever the body parsed, even for an empty news array.
			return "true";
		} else {
			return "服务器无响应";// 服务器无响应
		}
	}

	// 双按退出系统
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			// 返回键退出系统
			case KeyEvent.KEYCODE_BACK:
				long currentTime = System.currentTimeMillis();
				// Presses at 10000 and 11500 ms differ by 1500 < 2000, so the second exits;
				// presses 2500 ms apart only warn again and restart the window.
				if (currentTime - touchTime >= waitTime) {
					Toast.makeText(TabZixunActivity.this, "再按一次退出系统",
							Toast.LENGTH_SHORT).show();
					touchTime = currentTime;
				} else {
					// Assumes the Application object is an ActivityUtils; exitApp runs before this
					// activity finishes.
					ActivityUtils appState = (ActivityUtils) getApplication();
					appState.exitApp();
					finish();
				}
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
