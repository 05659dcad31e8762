/*
 * Shows open-class entries in a ListView and links each row to a download record in the xUtils
 * database. A tap on a row does one of three things: it saves a new DownloadEntity, reports that a
 * download is under way, or, once the download is finished, offers a dialog to delete the record.
 * A click plays the local file through the hosting OpenClassActivity. Download broadcasts go to
 * the static DownloadReceiver, whose Handler refreshes the adapter, redraws the matching row's
 * RoundProgressBar and, on success, starts DownloadServer. The list, ListView and adapter are
 * static so the receiver and updatePress can reach them. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.lanrenix.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.application.AppApplication;
import com.customview.RoundProgressBar;
import com.database.AppDBManager;
import com.download.DownloadInit;
import com.download.entity.DownloadEntity;
import com.download.service.DownloadServer;
import com.belvefen.bjce.phone.R;
import com.lanrenix.activity.OpenClassActivity;
import com.lanrenix.adapter.ListAdapter;
import com.lanrenix.entity.OpenClassEntity;
import com.lanrenix.interfaces.onTapListener;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.xutils.x;

/**
 * The lint check is muted because the fragment takes its context, host activity and list through a
 * constructor instead of arguments.
 */
@SuppressLint("ValidFragment")
public class OpenClassList extends Fragment implements onTapListener {

    /**
     * Static so the static receiver's handler and updatePress can reach it; each new instance
     * overwrites it, so the last fragment's list is the one matched against download ids.
     */
    private static List<OpenClassEntity> listdata;
    /**
     * Assigned in onCreateView; updatePress uses it without a null check, so a progress update for
     * a listed id needs the view to exist already.
     */
    private static ListView listview;
    /**
     * Null until onCreateView runs, which is why every handler case checks it before refreshing.
     */
    private static ListAdapter adapter;
    private Context context;
    private OpenClassActivity openClassActivity;
    /**
     * Created in onCreate; besides receiving broadcasts, its handler is posted to directly by this
     * fragment to refresh the list after database changes.
     */
    private DownloadReceiver receiver;
    /**
     * Kept so an open dialog is dismissed before a new one replaces it, and so its buttons can
     * close it.
     */
    AlertDialog myDialog = null;

    @SuppressLint("ValidFragment")
    public OpenClassList(Context context, OpenClassActivity openClassActivity, List<OpenClassEntity> listdata) {
        this.context = context;
        // Writes the shared static field, so this constructor changes the list seen by every
        // instance.
        this.listdata = listdata;
        this.openClassActivity = openClassActivity;
    }

    /**
     * The Handler is built without an explicit Looper, so it uses the Looper of the thread that
     * creates the receiver, here the main thread in onCreate, and adapter and view updates run
     * there.
     */
    public static class DownloadReceiver extends BroadcastReceiver {

        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A what of 0 only refreshes, 1 redraws one progress bar and then refreshes, and
                // 200 refreshes and starts DownloadServer; any other code does nothing.
                switch (msg.what) {
                    case 0:
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    case 1:
                        updatePress(msg);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    case 200:
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Uses the application context, so starting the service does not depend on
                        // this fragment still being attached.
                        Intent DownLoadRun = new Intent(AppApplication.getInstance().getApplicationContext(), DownloadServer.class);
                        AppApplication.getInstance().getApplicationContext().startService(DownLoadRun);
                        break;

                }
                // Returning false lets the Handler's own handleMessage run afterwards; it is not
                // overridden here.
                return false;
            }
        });

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A switch on a String throws NullPointerException if the intent carries no action.
            switch (action) {
                // 下载进度
                case "progress":
                    Bundle progress = intent.getBundleExtra("progress");
                    Message message = new Message();
                    message.what = 1;
                    // The bundle is expected to hold "file_id" and an int "progress", both read in
                    // updatePress.
                    message.setData(intent.getBundleExtra("progress"));
                    handler.sendMessage(message);
                    break;
                // 下载成功
                case "success":
                    Message message1 = new Message();
                    message1.what = 200;
                    message1.setData(intent.getBundleExtra("success"));
                    handler.sendMessage(message1);
                    break;
                // 下载失败
                case "failed":
                    Message message3 = new Message();
                    // The handler has no case for 404, so a failure message changes nothing on
                    // screen.
                    message3.what = 404;
                    message3.setData(intent.getBundleExtra("failed"));
                    handler.sendMessage(message3);
                    break;
            }
        }
    }


    /**
     * Scans the list for entries whose id equals the broadcast's file_id and maps each index to a
     * ListView child by subtracting the first visible position. For example, with position 5 first
     * on screen, entry 7 is child 2. An entry scrolled out of view gives null and is skipped.
     */
    private static void updatePress(Message message) {
        if (listdata == null) return;
        for (int i = 0; i < listdata.size(); i++) {
            if (listdata.get(i).getId().equals(message.getData().getString("file_id"))) {
                // 子视图只包含当前可见的条目
                View view = listview.getChildAt(i - listview.getFirstVisiblePosition());
                if (view == null) {
                    continue;
                }
                RoundProgressBar rd = (RoundProgressBar) view.findViewById(R.id.rpress);
                // The bar's tag is compared with file_id so a recycled row now showing another
                // entry is left alone; an untagged bar is skipped.
                String dodResult = (String) rd.getTag();
                // 只更新仍绑定该文件的进度条
                if (dodResult != null && dodResult.equals(message.getData().getString("file_id"))) {
                    rd.setProgress(message.getData().getInt("progress"));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //动态注销
        if (receiver != null) {
            // Must be the same context the receiver was registered on in onCreate, or
            // unregistering throws IllegalArgumentException.
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //动态注册广播
        receiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The filter is built with no actions added before registering.
        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_list, container, false);
        listview = (ListView) view.findViewById(R.id.lvreading);
        // Passes this fragment as the onTapListener, so the adapter's row callbacks land in
        // onTapListener and onClick below.
        adapter = new ListAdapter(context, listdata, this);
        listview.setAdapter(adapter);
        return view;
    }

    @Override
    public void onTapListener(final int postion, OpenClassEntity openClassEntity) {
        // Looks up a record by class id. With no record, one is created. A state below 3, for
        // example 1, only shows a toast. A state of exactly 3 opens the delete dialog. A state
        // above 3 does nothing.
        DownloadEntity downloadEntity = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),openClassEntity.getId()) ;
        if(downloadEntity ==null){
            DownloadEntity file = new DownloadEntity();
            file.setFile_id(openClassEntity.getId());
            // The parent id is the class id with "F" appended, e.g. "42" gives "42F".
            file.setFile_parentId(openClassEntity.getId() + "F");
            // Parent name, image, duration and size are fixed values not taken from the entity;
            // the class URL is stored as the file path.
            file.setFile_parent_name("公开课");
            file.setFile_parent_image("111");
            file.setFile_timelong("22:22");
            file.setFile_name(openClassEntity.getName());
            file.setFile_type("OpenMp4");
            file.setFile_size(10);
            file.setFile_path(openClassEntity.getUrl());
            // Wrapping the millis in a Date and calling getTime returns the same millisecond
            // value.
            file.setFile_time(new Date(System.currentTimeMillis()).getTime());
            DownloadEntity.saveFile(x.getDb(AppDBManager.getInstance().getDaoConfig()),file) ;

            Message message = new Message() ;
            message.what = 0 ;
            // Posts straight to the receiver's handler; what 0 only refreshes the adapter so the
            // row can show its new record.
            receiver.handler.sendMessage(message); ;
        }else if(downloadEntity!=null && downloadEntity.getFile_state() <3){
            Toast.makeText(context, "下载中，请稍后", Toast.LENGTH_SHORT).show();
        }else if(downloadEntity!=null && downloadEntity.getFile_state() ==3){
            // Closes a dialog left over from an earlier tap so only one is on screen.
            if (myDialog != null) {
                myDialog.dismiss();
            }
            myDialog = new AlertDialog.Builder(context).create();
            // TYPE_APPLICATION keeps the dialog an ordinary window of this application's task.
            myDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            // The window is shown first and then widened to 87% of the screen, e.g. (int)(1080 *
            // 0.87) = 939 pixels on a 1080-pixel-wide screen.
            myDialog.show();
            // A final copy so the click listener below can read the record.
            final DownloadEntity downloadEntity1 = downloadEntity ;
            DisplayMetrics dm = getResources().getDisplayMetrics();// 获取屏幕数据
            WindowManager.LayoutParams mParams = myDialog.getWindow()
                    .getAttributes();
            mParams.width = (int) (dm.widthPixels * 0.87);
            myDialog.getWindow().setAttributes(mParams);
            myDialog.getWindow().setContentView(R.layout.klx_download_alertdialog);
            myDialog.getWindow().findViewById(R.id.bt_istrue).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Deletes by file id and type. The list is refreshed only when deletion
                    // reports success, and the dialog closes either way.
                    if(DownloadEntity.delete_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),downloadEntity1.getFile_id(),downloadEntity1.getFile_type())){
                        Message message = new Message() ;
                        message.what = 0 ;
                        receiver.handler.sendMessage(message); ;
                    }
                    myDialog.dismiss();
                }
            });
            // The second button only closes the dialog and leaves the record in place.
            myDialog.getWindow().findViewById(R.id.bt_isfalse)
                    .setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            myDialog.dismiss();
                        }
                    });
        }

    }

    //播放
    @Override
    public void onClick(int postion, OpenClassEntity openClassEntity) {
        // Plays the file on disk under DownloadInit.OpenMP4_PATH named by the class id, only if a
        // record exists and the file is there; a record without the file does nothing.
        DownloadEntity downloadEntity = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),openClassEntity.getId()) ;
        if(downloadEntity!=null){
            // Builds the path from OpenMP4_PATH and the class id, not from the stored file path,
            // which holds the URL.
            String name = DownloadInit.OpenMP4_PATH+"/"+openClassEntity.getId() ;
            if(new File(name).exists()){
                // Passes a new entity whose third value is the local path in place of the URL.
                openClassActivity.initPlay(true, new OpenClassEntity(openClassEntity.getId(), openClassEntity.getName(), name));
                //向主线程推送
                openClassActivity.handler_meg.sendEmptyMessage(100);
            }
        }else{
            // Shown only when no record exists; a record whose file is missing gives no message.
            Toast.makeText(context, "未下载，请先下载", Toast.LENGTH_SHORT).show();
        }
    }
}
