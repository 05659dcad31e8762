/*
 * Shows the pending download queue from the local xUtils database and lets the user pause,
 * restart, select and delete entries. Start-up builds the views and loads the list. Only when
 * entries exist does it attach the adapter, register the broadcast receiver and start Net_Service.
 * Download events arrive as broadcasts, which the receiver turns into Handler messages. The
 * handler then re-queries the database and passes the fresh list and the last speed to the
 * adapter. The list, adapter, layouts, speed and click gate are static so the static receiver and
 * handler can reach them, which binds them to the most recently created screen. Button tags record
 * whether the screen is in normal or manage mode.
 */
package com.download.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.application.AppApplication;
import com.database.AppDBManager;
import com.download.activity.adapter.DownloadAdapter;
import com.download.activity.interfacedata.DataChange;
import com.download.entity.DownloadEntity;
import com.download.service.DownloadServer;
import com.download.service.Net_Service;
import com.download.utils.DownloadUtil;
import com.belvefen.bjce.phone.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class DownloadActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, DataChange {

    private ImageView iv_close;
    private TextView te_manage_finish;
    private TextView te_dow_title;
    private TextView te_dow_head;
    /**
     * Public and static so updatePress can reach row views from the static handler.
     */
    public static ListView lv_dowlist;
    private RelativeLayout rl_dow_head;
    private Button bt_pause_select;
    private Button bt_start_delete;
    private static LinearLayout lin_shwo;
    private static LinearLayout lin_gone;

    /**
     * Set false by change_la when the queue is empty, and onClick then ignores every view except
     * the close icon.
     */
    private static boolean onClick_istrue=true;
    //下载速度参数
    private static String speed="0kb/s";

    /**
     * Assigned in initView; the static handler and getData query the queue through it.
     */
    private static DbManager dbManager;
    public static List<DownloadEntity> list;
    public static DownloadAdapter adapter;

    // 注册一个广播接收器
    private DownloadReceiver receiver;

    /**
     * initView must run first because initData uses the list view, layouts and database it sets
     * up.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        //通知网页刷新
        if(DownloadUtil.pWebview!=null){
            DownloadUtil.pWebview.executeScript("javascript:reloading()");
        }
        // The receiver is created only when initData found entries, so an empty queue leaves
        // nothing to unregister.
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Needs API 21 for setStatusBarColor, which is why onCreate carries the same annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() {

            // The no-title feature must be requested before setContentView, because the window
            // refuses feature requests once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);    //内容延伸到状态栏下
            // Replaces the flags set on the line above with layout-fullscreen plus layout-stable
            // and leaves the light-status-bar flag off, so status icons stay light on the dark
            // bar.
            setAndroidNativeLightStatusBar(this, false);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#191919"));//设置状态栏颜色
            setContentView(R.layout.klx_download_activity);
            rl_dow_head= (RelativeLayout) findViewById(R.id.rl_dow_head);
            iv_close= (ImageView) findViewById(R.id.iv_close);
            te_dow_title= (TextView) findViewById(R.id.te_dow_title);
            iv_close.setOnClickListener(this);
            te_manage_finish= (TextView) findViewById(R.id.te_manage_finish);
            te_manage_finish.setOnClickListener(this);
            te_dow_head= (TextView) findViewById(R.id.te_dow_head);
            //获取本地数据库
            dbManager = x.getDb(AppDBManager.getInstance().getDaoConfig());
            lv_dowlist= (ListView) findViewById(R.id.lv_dowlist);
            lv_dowlist.setOnItemClickListener(this);
            bt_pause_select= (Button) findViewById(R.id.bt_pause_select);
            bt_pause_select.setOnClickListener(this);
            bt_start_delete= (Button) findViewById(R.id.bt_start_delete);
            bt_start_delete.setOnClickListener(this);
            lin_shwo= (LinearLayout) findViewById(R.id.lin_shwo);
            lin_gone= (LinearLayout) findViewById(R.id.lin_gone);

    }

    //修改状态栏文字的颜色为：黑色或者白色
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // With dark true, the light-status-bar flag turns the status bar icons dark; the only call
        // here passes false.
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE); }
    }
    /**
     * Gets the status bar height in pixels by reflecting on the framework's internal dimen class
     * to read the status_bar_height resource id, then resolves it. Returns -1 if any step throws,
     * for example when the class or field is not found.
     */
    public static int getStatusHeight(Context context) {

        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * Replaces the static list with a fresh query of the queue and switches between the list
     * layout and the empty layout. Returns true only when at least one entry comes back; a null
     * result counts as empty.
     */
    public boolean getData() {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() > 0) {
            list.clear();
        }
        //查询需要下载的所有内容
        list = DownloadEntity.query_all_notrue(dbManager);
        if (list == null || list.size() == 0) {
            change_la(false);
            return false;
        }
        change_la(true);
        return true;
    }

    //改变布局
    private static void change_la( boolean istrue){
        if(istrue){
            try{
                lin_shwo.setVisibility(View.VISIBLE);
                lin_gone.setVisibility(View.GONE);
                onClick_istrue=true;
            }catch(Exception e){
                System.out.print("隐藏的界面");
            }
        }else{
            try{
                lin_shwo.setVisibility(View.GONE);
                lin_gone.setVisibility(View.VISIBLE);
                onClick_istrue=false;
            }catch(Exception e){
                System.out.print("隐藏的界面");
            }
        }
    }
    /****
     * 获取本地下载列表课程
     */
    public  void initData() {
        if (getData()) {
            adapter = new DownloadAdapter(this, list,this);
            lv_dowlist.setAdapter(adapter);
            receiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            registerReceiver(receiver, filter);
            Intent updateIntent = new Intent(this, Net_Service.class);
            startService(updateIntent);
        }
    }

    @Override
    public void onClick(View view) {
        // In the empty layout only the close icon responds, and every other click stops here.
        if(!onClick_istrue&&view.getId()!=R.id.iv_close) return;
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.te_manage_finish:
                // The manage tag means normal mode: switch to manage mode and send a pause
                // request. Any other tag leaves manage mode and starts DownloadServer with no
                // action.
                if (view.getTag().equals("manage") ) {
                    change_pattern(true);
                    Intent intent = new Intent(this, DownloadServer.class);
                    intent.setAction("pause");
                    startService(intent);
                } else {
                  change_pattern(false);
                  Intent intent = new Intent(this, DownloadServer.class);
                  startService(intent);
                }
                break;
            case R.id.bt_pause_select:
                // The pause tag pauses all downloads. The select and allselect tags toggle between
                // selecting and clearing every row, swapping the label and tag on each press.
                if (view.getTag().equals("pause")){
                    //处理暂停的状态
                    Intent intent = new Intent(this, DownloadServer.class);
                        intent.setAction("pause");
                        startService(intent);
                    // After 500 ms this sends message 0, and the handler then re-reads the queue
                    // and redraws the list. The delay gives the pause request that much time
                    // before the re-read.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                                Message message = new Message();
                                message.what = 0;
                                handler.sendMessage(message);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }else if(view.getTag().equals("select")){
                    bt_pause_select.setText("取消全选");
                    bt_pause_select.setTag("allselect");
                    adapter.select_all(true);
                }else{
                     bt_pause_select.setText("全选");
                     bt_pause_select.setTag("select");
                     adapter.select_all(false);
                }
               break;
            case R.id.bt_start_delete:

                // The start tag resets entries through updateToBegin, reloads and redraws the
                // list, then starts DownloadServer. The delete tag asks for confirmation instead.
                if (view.getTag().equals("start")) {
                    DbManager db= x.getDb(AppDBManager.getInstance().getDaoConfig());
                    DownloadEntity.updateToBegin(db);
                    list = DownloadEntity.query_all_notrue(dbManager);
                    if (list != null) {
                        adapter.updateData(list,speed);
                        adapter.notifyDataSetChanged();
                    }
                    startService(new Intent(this, DownloadServer.class));
                } else {
                    AppApplication.getPer(this);
                    final List lists = adapter.getDowList();
                    // A null or empty list from the adapter means there is nothing to delete, so
                    // no dialog opens.
                    if( null == lists || lists.size() <= 0){
                        return;
                    }
                    final AlertDialog dialog = new AlertDialog.Builder(this).create();
                    // show comes before setContentView on the dialog's window, so the custom
                    // layout replaces the content of a dialog that already exists.
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.klx_download_alertdialog);
                    window.findViewById(R.id.bt_istrue).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Deletes each entry by its file id and file type, then leaves manage
                            // mode and reloads. If nothing remains, getData has already switched
                            // to the empty layout and the adapter is left as it was.
                            for (int i = 0; i <lists.size(); i++) {
                                DownloadEntity.delete_byfile_id(dbManager, ((DownloadEntity) lists.get(i)).getFile_id(), ((DownloadEntity) (lists.get(i))).getFile_type());
                            }
                            dialog.dismiss();
                            change_pattern(false);
                             if(getData()){
                                 adapter.updateData(list,speed);
                             }
                        }
                    });
                    window.findViewById(R.id.bt_isfalse).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            default:
                finish();
                break;
        }
    }

    /****
     * 切换管理状态的页面
     * @param is
     */
    private void change_pattern(boolean is) {
        if (is) {
            te_manage_finish.setText("完成");
            te_manage_finish.setTag("finish");
            bt_pause_select.setText("全选");
            bt_pause_select.setTag("select");
            bt_start_delete.setText("删除");
            bt_start_delete.setTag("delete");
            bt_start_delete.setTextColor(Color.parseColor("#ff3737"));
        } else {
            te_manage_finish.setText("管理");
            te_manage_finish.setTag("manage");
            bt_pause_select.setText("全部暂停");
            bt_pause_select.setTag("pause");
            bt_start_delete.setText("全部开始");
            bt_start_delete.setTag("start");
            bt_start_delete.setTextColor(Color.parseColor("#191919"));
        }
        // The adapter must already exist here; this is reached only from clicks, which the gate
        // blocks unless initData found entries.
        adapter.setIs_finish(is);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.select_state(view, position);

    }

    /***
     * 实现了删除接口
     *  计算删除容量
     * @param total_size
     */
    @Override
    public void Onchange_Data(long total_size) {
        // Adds the formatted total to the delete button's label; a total of 0 or less restores the
        // plain label.
        if (total_size > 0) {
            bt_start_delete.setText("删除(" + Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), total_size) + ")");
        } else {
            bt_start_delete.setText("删除");
        }
    }

    /**
     * 本地下载广播
     *
     */

    public  static class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action becomes a handler message with the matching bundle extra as its data:
            // success becomes 200, progress 1, failed 404 and not 999. Speed only stores the speed
            // string, and any other action is ignored.
            String action = intent.getAction();
            switch (action) {
                case "success":// 下载成功
                    Log.d("DownloadActivity", "success");
                    Message message = new Message();
                    message.what = 200;
                    message.setData(intent.getBundleExtra("success"));
                    handler.sendMessage(message);
                    break;

                case "progress":// 下载进度
                    Bundle bundle = intent.getBundleExtra("progress");
                    Message message2 = new Message();
                    message2.what = 1;
                    message2.setData(intent.getBundleExtra("progress"));
                    handler.sendMessage(message2);
                    break;

                case "failed":// 下载失败
                    Log.d("DownloadActivity", "failed");
                    Message message3 = new Message();
                    message3.what = 404;
                    message3.setData(intent.getBundleExtra("failed"));
                    handler.sendMessage(message3);
                    break;
                case "Speed":
                    Bundle bundle2 = intent.getBundleExtra("speed");
                    // The new speed appears on the next progress update, not right away.
                    speed=bundle2.getString("speed");
                    break;
                case "not":
                    Message mes = new Message();
                    mes.what = 999;
                    mes.setData(intent.getBundleExtra("not"));
                    handler.sendMessage(mes);
                    break;
            }
        }
    }

    /**
     * 更新文件大小和进度
     * @param msg
     */
    private static void updatePress(Message msg){
        // Finds the entry whose file_id matches the message, then finds its row view by
        // subtracting the first visible position from the entry's index. The progress bar's tag
        // must still hold that file_id, because a recycled row may be showing another entry. A row
        // out of view has no child view, and the exception from that or any other step is caught
        // and ignored.
        if(list==null) return;
        try{
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getFile_id().equals(msg.getData().getString("file_id"))) {
                    ProgressBar pb = (ProgressBar) lv_dowlist.getChildAt(i - lv_dowlist.getFirstVisiblePosition()).findViewById(R.id.pd_file_progress);
                    String file_id = (String) pb.getTag();
                    if (null != file_id && file_id.equals(msg.getData().getString("file_id"))) {
                        pb.setProgress(msg.getData().getInt("progress"));
                        TextView tv_speed = (TextView) lv_dowlist.getChildAt(i - lv_dowlist.getFirstVisiblePosition()).findViewById(R.id.tv_speed);
                        tv_speed.setText(speed);
                        TextView tv_size = (TextView) lv_dowlist.getChildAt(i - lv_dowlist.getFirstVisiblePosition()).findViewById(R.id.tv_file_size);
                        tv_size.setText(msg.getData().getString("current") + "/" + msg.getData().getString("total"));
                    }
                }
            }
            }catch(Exception e){
        }
    }

    /**
     * 更新下载数据
     */
    static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Message codes are 1 for progress, 0 for refresh after a pause, 999 for a missing
            // resource, 200 for a finished file and 404 for a failure; every code re-reads the
            // queue from the database.
            switch (message.what) {
                case 1:// 更新进度
                    updatePress(message);
                    // Progress rows are already updated in place above, so the adapter gets the
                    // new data without notifyDataSetChanged and the list is not redrawn on every
                    // tick.
                    list=DownloadEntity.query_all_notrue(dbManager);
                    if(list!=null){
                        adapter.updateData(list,speed);
                    }
                    break;
                case 0:
                    list=DownloadEntity.query_all_notrue(dbManager);
                    if (list != null) {
                        adapter.updateData(list,speed);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 999:
                    list = DownloadEntity.query_all_notrue(dbManager);
                    if (list != null) {
                        adapter.updateData(list,speed);
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(AppApplication.getInstance().getApplicationContext(), "下载失败，资源文件不存在", Toast.LENGTH_SHORT).show();
                    // After the toast it starts DownloadServer again with no action.
                    Intent intent = new Intent(AppApplication.getInstance().getApplicationContext(), DownloadServer.class);
                    AppApplication.getInstance().getApplicationContext().startService(intent);
                    break;
                case 200:// 文件下载完毕
                    list = DownloadEntity.query_all_notrue(dbManager);
                    // If entries remain, the list layout stays shown and DownloadServer is started
                    // again; an empty or null result switches to the empty layout.
                    if (list != null && list.size() != 0) {
                        change_la(true);
                        adapter.updateData(list,speed);
                        adapter.notifyDataSetChanged();
                        Intent intent1 = new Intent(AppApplication.getInstance().getApplicationContext(), DownloadServer.class);
                        AppApplication.getInstance().getApplicationContext().startService(intent1);
                    }else{
                        change_la(false);
                    }
                    break;
                case 404:
                    list = DownloadEntity.query_all_notrue(dbManager);
                    if (list != null) {
                        adapter.updateData(list,speed);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

            // Returning false lets the Handler's own handleMessage run too, which does nothing on
            // a plain Handler.
            return false;
        }
    });

    /**
     * Formats a byte count by integer division by 1024 at each step. For example, 500 returns
     * 500B. Likewise, 3221225472 bytes becomes 3145728 KB and then 3072 MB, which is at least
     * 1024, so 3072*100/1024 = 300 and the result is 3.00GB.
     */
    public static String getPrintSize1(long size){
        // 如果字节数少于1024，则直接以B为单位，否则先除于1024，后3位因太少无意义
        if (size < 1024) {
            return String.valueOf(size) + "B";
        } else {
            size = size / 1024;
        }
        // 如果原字节数除于1024之后，少于1024，则可以直接以KB作为单位
        // 因为还没有到达要使用另一个单位的时候
        // 接下去以此类推
        if (size < 1024) {
            return String.valueOf(size) + "KB";
        } else {
            size = size / 1024;
        }
        if (size < 1024) {
            // 把此数乘以100之后再取整和取余
            size = size * 100;
            return String.valueOf((size / 100)) + "." + String.valueOf((size % 100)) + "MB";
        } else {
            // 否则如果要以GB为单位的，先除于1024再作同样的处理
            size = size * 100 / 1024;
            return String.valueOf((size / 100)) + "." + (size % 100 < 10 ? "0" : "") + String.valueOf((size % 100)) + "GB";
        }
    }
}
