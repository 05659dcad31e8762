/*
 * Shows a ranked list of users read from the local HomeListItem table, with a welcome line built
 * from the "userName" preference. onCreate picks a portrait or landscape layout, then decides
 * whether to show cached rows or fetch fresh ones. The fetch runs MyRunHomeList on a worker
 * thread: getHomeList parses the server JSON and writes one row per entry, then a message code
 * goes back to handler. handler then dismisses the progress dialog and rebinds the list from the
 * database. The static Constant.HOMEFIRSTBOOT flag makes the first visit with a network clear the
 * cache and refetch; later visits fetch only when the cache is empty.
 */
package com.belvefen.bjce.phone.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.adapter.HomeListAdapter;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.HomeListItem;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeListActivity extends Activity {

    private SharedPreferences sp;
    private TextView title_user;
    private LinearLayout right_content_title;
    private LinearLayout ll_right_content;
    private ProgressDialog pd;
    private HomeListAdapter right_list_adapter;
    private ListView right_content_list;
    private JSONObject homeObject;
    private DbHelper<HomeListItem> db;
    private List<HomeListItem> listHome;
    private ListView listview;
    private RelativeLayout rv_logo_name;
    private ImageView title_return;
    /**
     * The runnable sends this when the server's "success" field is "false". The handler then shows
     * whatever rows are already cached.
     */
    private static final int LOGD_SERVER_BULL = 3;//服务器端没有数据，为空
    private static final int LOAD_SERVER_HOMELIST = 2;//获取服务器端数据成功

    private LinearLayout ll_home;

    /**
     * This is 0, the default value of Message.what, so any state string the runnable does not
     * recognise also ends up here.
     */
    private static final int LOAD_SERVER_ERROR = 0;//服务器无响应
    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity and
     * handleMessage runs on the UI thread. Every case first dismisses pd and then re-reads the
     * table ordered by "sort".
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (pd != null) {
                pd.dismiss();
            }
            switch (msg.what) {
                case LOAD_SERVER_ERROR:
                    Toast.makeText(HomeListActivity.this, "服务器无响应", Toast.LENGTH_LONG).show();
                    listHome = db.queryForAllOrderby(HomeListItem.class, "sort", true);
                    // In the error and empty-server cases the adapter is replaced only when cached
                    // rows exist. An empty cache leaves the list as it was.
                    if (listHome.size() > 0) {
                        right_list_adapter = new HomeListAdapter(HomeListActivity.this, listHome);
                        listview.setAdapter(right_list_adapter);
                    }
                    break;
                case LOAD_SERVER_HOMELIST:
                    //刷新数据
                    listHome = db.queryForAllOrderby(HomeListItem.class, "sort", true);
                    System.out.println("我开始获取listHome集合了==========");
                    right_list_adapter = new HomeListAdapter(getApplicationContext(), listHome);
                    /*	ListView有两个，对应着横竖屏幕 */
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        listview.setAdapter(right_list_adapter);//如果是竖屏，listview返回数据
                        System.out.println("从竖屏显示listHome的数据---------------");
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        listview.setAdapter(right_list_adapter);//如果是横屏，给ListView返回数据
                        System.out.println("从横屏显示listHome的数据----------------");
                    }
                    break;
                case LOGD_SERVER_BULL:
                    Toast.makeText(HomeListActivity.this, "服务端没有数据", Toast.LENGTH_LONG).show();
                    listHome = db.queryForAllOrderby(HomeListItem.class, "sort", true);
                    if (listHome.size() > 0) {
                        right_list_adapter = new HomeListAdapter(HomeListActivity.this, listHome);
                        listview.setAdapter(right_list_adapter);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //根据设备方向，选择不同xml文件
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏幕所对应的xml文件
            setContentView(R.layout.activity_tab_home);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏幕所对应的xml文件
            setContentView(R.layout.activity_tab_home_landscape);
        }
        // This must follow setContentView so the ListView comes from the layout actually shown.
        listview = (ListView) findViewById(R.id.right_content_list);
        // Init creates sp and db, so it has to run before the preference read below and before any
        // cache query.
        Init();
        // A missing name yields an empty string, so the greeting is still set.
        String name = sp.getString("userName", "");
        title_user.setText("欢迎您，" + name + " 学员");
        rv_logo_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回按钮
                finish();
            }
        });
        int apn = WebDataUtil.getAPNType(this);
        if (apn != WebDataUtil.NONET) {
            if (Constant.HOMEFIRSTBOOT.equals("1")) {
                List<HomeListItem> HomeListItems = db.queryForAll(HomeListItem.class);
                if (HomeListItems.size() > 0) {
                    // Every cached row is removed before refetching, so entries missing from the
                    // new server list do not stay on screen.
                    for (int i = 0; i < HomeListItems.size(); i++) {
                        HomeListItem destory = new HomeListItem();
                        destory = HomeListItems.get(i);
                        db.remove(destory);
                    }
                }
                pd = ProgressDialog.show(this, "读取排行榜信息...", "正在读取排行榜信息,请稍等...", true, true);
                pd.setCanceledOnTouchOutside(false);
                // The network call runs off the UI thread; its result arrives only through
                // handler.
                new Thread(MyRunHomeList).start();
                Constant.HOMEFIRSTBOOT = "2";
            } else {
                // This path is taken on later visits: cached rows are shown directly, and the
                // server is queried only when the table is empty.
                listHome = db.queryForAllOrderby(HomeListItem.class, "sort", true);
                if (listHome.size() > 0) {
                    right_list_adapter = new HomeListAdapter(this, listHome);
                    listview.setAdapter(right_list_adapter);
                } else {
                    pd = ProgressDialog.show(this, "读取排行榜信息...", "正在读取排行榜信息,请稍等...", true, true);
                    pd.setCanceledOnTouchOutside(false);
                    new Thread(MyRunHomeList).start();
                }
            }
        } else {
            listHome = db.queryForAllOrderby(HomeListItem.class, "sort", true);
            if (listHome.size() > 0) {
                right_list_adapter = new HomeListAdapter(this, listHome);
                listview.setAdapter(right_list_adapter);
            }
        }
    }

    /**
     * Finds the header views in the current content view, creates the database helper, opens the
     * private "userInfo" preferences, and starts listHome as an empty list. pd gets a plain dialog
     * so handler always has one to dismiss.
     */
    private void Init() {
        right_content_list = (ListView) getLayoutInflater().inflate(R.layout.activity_tab_home_landscape, null).findViewById(R.id.right_content_list);
        right_content_title = (LinearLayout) findViewById(R.id.right_content_title);
        ll_right_content = (LinearLayout) findViewById(R.id.ll_right_content);
        title_user = (TextView) findViewById(R.id.title_userid);
        title_return = (ImageView) findViewById(R.id.title_return);
        rv_logo_name = (RelativeLayout) findViewById(R.id.rv_logo_name);
        db = new DbHelper<HomeListItem>();
        pd = new ProgressDialog(this);
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        listHome = new ArrayList<HomeListItem>();
    }


    /**
     * Maps the string from getHomeList to a handler message. An exception is printed and
     * reported as LOAD_SERVER_ERROR, so the handler still dismisses the progress dialog.
     */
    private Runnable MyRunHomeList = new Runnable() {
        public void run() {

            Message msg = new Message();
            String state;
            try {
                state = getHomeList();
                System.out.println("我现在的状态是============state" + state);
                // If "success" is absent, getString throws JSONException and the catch below
                // reports LOAD_SERVER_ERROR.
                if (state.equals("true")) {
                    msg.what = LOAD_SERVER_HOMELIST;
                    System.out.println("我现在获取数据成功了=========");
                } else if (state.equals("false")) {
                    msg.what = LOGD_SERVER_BULL;
                } else if (state.equals("服务器无响应")) {
                    msg.what = LOAD_SERVER_ERROR;
                }
                handler.sendMessage(msg);
            } catch (Exception e1) {
                e1.printStackTrace();
                handler.sendEmptyMessage(LOAD_SERVER_ERROR);
            }
        }
    };

    /**
     * Returns the sentinel "服务器无响应" when the network helper returns that text, and otherwise the
     * JSON "success" string. Rows are written only when that string is "true". Each required field
     * is read with a throwing getter, so a missing field stops the loop after the earlier rows are
     * already saved. The exception then propagates to the runnable.
     */
    private String getHomeList() throws ClientProtocolException,
            IOException, JSONException {
        String isSuccess;
        String JsonString = WebDataUtil.homeList(getApplicationContext());
        if (JsonString.equals("服务器无响应")) {
            isSuccess = "服务器无响应";
        } else {
            homeObject = new JSONObject(JsonString);
            isSuccess = homeObject.getString("success");
            if (isSuccess.equals("true")) {
                JSONArray jsonarray = homeObject.getJSONArray("data");
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject json = (JSONObject) jsonarray.opt(i);
                    HomeListItem hlt = new HomeListItem();
                    hlt.setName(json.getString("userName"));
                    hlt.setLearnTime(json.getString("learningTime"));
                    hlt.setUnit(json.getString("deptName"));
                    hlt.setUserId(json.getString("userId"));
                    hlt.setTotal(json.getInt("total"));
                    hlt.setTotalMScore(json.getDouble("totalMScore"));
                    System.out.println("我是totalMScore=======" + json.getDouble("totalMScore"));
                    // Rank follows array order: a three-element "data" array stores sort values 1,
                    // 2 and 3, which is the order the handler's sorted query returns.
                    hlt.setSort(i + 1);//排名按返回顺序
                    db.createOrUpdate(hlt);
                }
            }
        }
        return isSuccess;
    }
}
