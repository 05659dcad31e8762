/*
 * Lists downloadable items and handles the two kinds of row tap. Tapping the tap area creates a
 * download record, warns while a download is running, or offers to delete a finished one; tapping
 * the name plays a downloaded file through the owning PrisaRex. The list data, the ListView and
 * the adapter are static, so the static DownloadReceiver and its handler can redraw the list or
 * write progress without holding a fragment instance. The broadcast actions progress, failed and
 * success become handler messages 1, 404 and 200, and message 0 is sent locally after a record is
 * saved or deleted.
 */
package com.prisarex.fragment;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.application.AppApplication;
import com.customview.RoundProgressBar;
import com.database.AppDBManager;
import com.download.DownloadInit;
import com.download.entity.DownloadEntity;
import com.download.service.DownloadServer;
import com.belvefen.bjce.phone.R;
import com.prisarex.activity.PrisaRex;
import com.prisarex.adapter.ListAdapter;
import com.prisarex.entity.PrisaRexEntity;
import com.prisarex.interfaces.onTapListener;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.xutils.x;

public class ReadingList extends Fragment implements onTapListener {
    private Context context;
    /**
     * These three are static so that the static updatePress and the receiver's handler can reach
     * them; each newly constructed fragment replaces the shared list.
     */
    private static List<PrisaRexEntity> listdata;
    private static ListView listview;
    private static ListAdapter adapter;
    private DownloadReceiver receiver;
    private String userId;

    /**
     * The no-argument constructor leaves context, prisaRex and userId null.
     */
    public ReadingList() {
    }

    public ReadingList(Context context, PrisaRex reading, List<PrisaRexEntity> listdata, String userId) {
        this.context = context;
        ReadingList.listdata = listdata;
        this.prisaRex = reading;
        this.userId = userId;
    }

    /**
     * Writes progress straight into the visible ring for the matching file_id. The visible child
     * for that list position must also carry that id as its tag.
     */
    private static void updatePress(Message msg) {
        if (listdata == null) {
            return;
        }
        // Scans every item and matches it on the file_id from the message bundle; a match that is
        // off screen has no child view and is skipped.
        int cou = listdata.size();
        for (int index = 0; index < cou; index++) {
            try {
                if (listdata.get(index).getId().equals(msg.getData().getString("file_id"))) {
                    if (listview != null) {
                        // getChildAt indexes only the visible children, so the list position is
                        // shifted by the first visible position; for example, item 7 with first
                        // visible position 5 is child 2.
                        if (listview.getChildAt(index - listview.getFirstVisiblePosition()) != null) {
                            if (listview.getChildAt(index - listview.getFirstVisiblePosition()).findViewById(R.id.rpress) != null) {
                                RoundProgressBar press_view = (RoundProgressBar) listview.getChildAt(index - listview.getFirstVisiblePosition()).findViewById(R.id.rpress);
                                String tag = (String) press_view.getTag();
                                // The tag check stops progress from being written into a child
                                // that now shows a different item from the matched position.
                                if (tag != null && tag.equals(msg.getData().getString("file_id"))) {
                                    press_view.setProgress(msg.getData().getInt("progress"));
                                }
                            }
                        }
                    }
                }


            } catch (Exception e) {
            }
        }
    }

    /**
     * Keeps the current delete-confirmation dialog so that a new tap can dismiss the previous one
     * before opening another.
     */
    AlertDialog myDialog = null;
    private PrisaRex prisaRex;


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != receiver) {
            // Unregisters with the same context that onCreate used to register the receiver.
            context.unregisterReceiver(receiver);//解绑广播
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver is registered with the context from the four-argument constructor. This
        // registration and the unregistration in onDestroy frame the fragment's lifetime, and
        // onTapListener also posts directly to this receiver's handler.
        context.registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_open_list, container, false);
        listview = (ListView) inflate.findViewById(R.id.lvreading);
        // A new adapter is created each time the view is created and stored statically, so the
        // handler always refreshes the most recent one.
        adapter = new ListAdapter(context, listdata, this);
        listview.setAdapter(adapter);
        return inflate;
    }


    /**
     * 下载
     *
     * @param i             位置
     * @param soundDesEntit 要下载的条目
     */
    @Override
    public void onTapListener(int i, final PrisaRexEntity soundDesEntit) {
        //判断此下载任务是否存在，不存在则加入下载
        DownloadEntity downloadEntity = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),
                soundDesEntit.getId());

        //如果为未下载
        if (downloadEntity == null) {
            // A new record starts at state 0 with size 0 and an empty duration, and the item's url
            // serves as both the download path and the stored name.
            DownloadEntity downInfo = new DownloadEntity();
            downInfo.setFile_id(soundDesEntit.getId()); //文件ID
            downInfo.setFile_parentId(soundDesEntit.getResourceId());
            downInfo.setFile_parent_name(soundDesEntit.getTitle());
            downInfo.setFile_parent_image(soundDesEntit.getImgUrl());
            downInfo.setFile_timelong("");
            downInfo.setFile_name(soundDesEntit.getName());  //文件名称
            downInfo.setFile_type("Mp3"); //文件类型
            downInfo.setFile_size(0);  //文件大小
            downInfo.setFile_path(soundDesEntit.getUrl()); //文件下载Url
            downInfo.setDowName(soundDesEntit.getUrl());  //文件下载后存放名字
            //缓存字段
            downInfo.setResourceDesc(soundDesEntit.getDesc());
            downInfo.setResourceType(soundDesEntit.getDec_json());
            Date d = new Date(System.currentTimeMillis());
            downInfo.setFile_time(d.getTime()); //当前时间
            downInfo.setUserId(userId); //登陆用户Id
            downInfo.setFile_state(0); //初始化当前下载状态
            //存入数据库
            DownloadEntity.saveFile(x.getDb(AppDBManager.getInstance().getDaoConfig()), downInfo);
            // Message 0 only redraws the list; because state 0 is below 3, the row switches from
            // the download icon to the ring.
            Message msg = new Message();
            msg.what = 0;
            receiver.handler.sendMessage(msg);//更新界面
        } else if (downloadEntity != null && downloadEntity.getFile_state() < 3) {
            //如果为下载中、暂停、下载失败的
            Toast.makeText(context, "下载中，请稍后", Toast.LENGTH_SHORT).show();
        } else if (downloadEntity != null && downloadEntity.getFile_state() == 3) {
            //如果为已下载，弹出删除确认框
            if (myDialog != null) {
                myDialog.dismiss();
            }
            myDialog = new AlertDialog.Builder(context).create();
            myDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            myDialog.show();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
            // Width is 87% of the screen; for example, a screen 1080 px wide gives (int) 939.6 =
            // 939 px.
            lp.width = (int) (dm.widthPixels * 0.87);   //设置宽度
            myDialog.getWindow().setAttributes(lp);
            // The content view is set after show, and the button lookups below find their views in
            // this layout.
            myDialog.getWindow().setContentView(R.layout.klx_download_alertdialog);
            myDialog.getWindow().findViewById(R.id.bt_istrue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除
                    boolean flg = DownloadEntity.delete_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),
                            downloadEntity.getFile_id(), downloadEntity.getFile_type());
                    // Only a successful delete triggers a redraw; the dialog closes in both cases.
                    if (flg) {
                        Message msg = new Message();
                        msg.what = 0;
                        receiver.handler.sendMessage(msg);//更新界面
                    }
                    myDialog.dismiss();
                }
            });
            myDialog.getWindow().findViewById(R.id.bt_isfalse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(int i, PrisaRexEntity prisaRexEntity) {
        //音乐文件
        DownloadEntity downloadEntity = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),
                prisaRexEntity.getId());
        //判断文件是否下载
        if (downloadEntity != null) {
            // The played path is built from the item id under MP3_PATH, not from the stored
            // download name; if a record exists but no file is found there, the tap does nothing.
            String path = DownloadInit.MP3_PATH + "/" + prisaRexEntity.getId(); //文件
            //2.判断文件是否存在
            File file = new File(path);
            if (file.exists()) {
                //加载播放器
                prisaRex.initPlay(path, true, downloadEntity.getFile_name());
                // Message 100 is sent to the PrisaRex handler only after initPlay has loaded the
                // file.
                prisaRex.handler_meg.sendEmptyMessage(100);
            }
        } else {
            Toast.makeText(context, "未下载，请先下载", Toast.LENGTH_SHORT).show();
        }

    }

    public static class DownloadReceiver extends BroadcastReceiver {

        /**
         * The Handler uses the looper of the thread that constructs the receiver. Every case
         * refreshes the adapter when one exists, and returning false lets Handler.handleMessage
         * run after this callback.
         */
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        //更新界面
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    case 1: {
                        //更新下载进度
                        updatePress(msg);
                        // Progress is first written straight into the matching ring, and then the
                        // whole list is rebuilt from the database.
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    case 404: {
                        //更新界面
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                        //下载失败
                        break;
                    }
                    case 200: {
                        //更新界面
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                        //继续下载
                        Intent intent = new Intent(AppApplication.getInstance()
                                .getApplicationContext(),
                                DownloadServer.class);
                        // After a success the download service is started again through the
                        // application context, which outlives this fragment.
                        AppApplication.getInstance().getApplicationContext().startService(intent); //开启服务
                        break;
                    }
                    default:
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                }
                return false;
            }
        });

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();//获取当前的action
            // Only the three named actions produce messages, and each one copies the bundle extra
            // of the same name into the message data.
            switch (action) {
                case "progress"://更新进度
                    intent.getBundleExtra("progress");
                    Message msg_1 = new Message();
                    msg_1.what = 1;
                    msg_1.setData(intent.getBundleExtra("progress"));
                    handler.sendMessage(msg_1);
                    break;
                case "failed":
                    Message msg_2 = new Message();
                    msg_2.what = 404;//下载失败
                    msg_2.setData(intent.getBundleExtra("failed"));
                    handler.sendMessage(msg_2);
                    break;
                case "success":
                    Message msg_0 = new Message();
                    msg_0.what = 200;//下载成功
                    msg_0.setData(intent.getBundleExtra("success"));
                    handler.sendMessage(msg_0);
                    break;
            }
        }
    }
}
