/*
 * Runs a started Android Service that takes a pending DownloadEntity from the local database and
 * downloads it through the DownloadUtil singleton. onStartCommand routes by intent action: "pause"
 * is forwarded to DownloadUtil, "task_id" does nothing, and any other action or a missing one goes
 * through toGoDownload. toGoDownload stops the service when no entry comes back. onTask checks the
 * network type and, on mobile data without the saved opt-in, asks the user in a system-alert
 * dialog before calling download_Run. The listener registered by download_Run writes state and
 * progress back to the entry's database row and sends explicit broadcasts to receiver classes
 * chosen by file type.
 */
package com.download.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.application.AppApplication;
import com.database.AppDBManager;
import com.download.activity.DownloadActivity;
import com.download.activity.ResourcesActivity;
import com.download.entity.DownloadEntity;
import com.download.utils.DownloadUtil;
import com.belvefen.bjce.phone.R;
import com.lanrenix.fragment.OpenClassList;
import com.prisarex.fragment.ReadingList;
import com.util.NetStatusUtil;
import com.util.SharedPreferenceUtil;

import org.xutils.x;

/**
 * Has no binder and keeps no queue of its own, so every start request looks at the database again.
 * Between calls, the state it keeps is the static flag and the dialog it currently shows.
 */
public class DownloadServer extends Service{

    /**
     * Static, so it is shared by every instance and is not tied to one service lifetime. It is
     * cleared right after a download is handed to DownloadUtil, and set back to true by each
     * terminal callback (success, failure, stop, onNot) and when no entry is found.
     */
    private static boolean isDownload = true;
    public static NotificationManager notificationManager;
    /**
     * Holds the network prompt currently shown, if any, so that a later onTask call can dismiss it
     * before it builds a new one. Without this, repeated start requests on mobile data would stack
     * several dialogs.
     */
    AlertDialog myDialog = null;

    /**
     * Returns null, so the service can only be used through startService. A client that tries to
     * bind gets no binder back.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("DownloadServer", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("DownloadServer", "onStartCommand");
        // Both a null intent and an intent without an action become null here. The switch below
        // turns that null into "default", because switching on a null String throws
        // NullPointerException.
        String task_command =  intent != null && intent.getAction() != null ? intent.getAction() : null;

        // Worked cases: an action of "pause" calls OnPause; an action of "task_id" falls straight
        // out of the switch; a null intent, a null action or any other string such as "start"
        // reaches toGoDownload.
        switch (task_command == null ? "default" : task_command) {
            // Matched only so that this action skips the default branch: no download is looked up
            // or started for it.
            case "task_id":
                break;
            case "pause":
                DownloadUtil.getInstance().OnPause();
                break;
            default:
                // This is the normal entry point. Each start request that lands here reads the
                // database again and may start a new download or stop the service.
                toGoDownload();
                break;
        }
        // The value returned by the superclass is discarded. START_REDELIVER_INTENT asks the
        // system to restart the service after its process is killed and to redeliver the last
        // intent, which leads back into this same switch.
        super.onStartCommand(intent, flags, startId);
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        Log.d("DownloadServer", "onDestroy");
        super.onDestroy();
    }

    /**
     * Decides whether download_frist may start now. It starts at once on wifi, or on mobile data
     * when the user has opted in. Otherwise it defers the choice to the user through a dialog.
     * When the network type is neither 1 nor 0, neither branch runs, so nothing is started and the
     * flag is left unchanged.
     */
    public void onTask(final DownloadEntity download_frist) {
        // 1: wifi, 0: mobile network
        if (NetStatusUtil.getNetWorkType(AppApplication.getInstance().getApplicationContext())==1){
            // The flag is cleared only after download_Run returns, so it reflects that a listener
            // has been registered with DownloadUtil.
            download_Run(download_frist);
            isDownload = false;
        }else if (NetStatusUtil.getNetWorkType(AppApplication.getInstance().getApplicationContext())==0){
            // This preference is read with a default of false. Until the user has saved true under
            // "switchWifi_dow", mobile data always leads to the confirmation dialog rather than a
            // direct start.
            if(SharedPreferenceUtil.getInstance(AppApplication.getInstance().getApplicationContext()).getBoolean("switchWifi_dow",false)){
                download_Run(download_frist);
                Toast.makeText(AppApplication.getInstance().getApplicationContext(),"当前为移动网络，请注意流量",Toast.LENGTH_LONG).show();
                isDownload = false;
            }else {
                // Dismisses any prompt left from an earlier call, because myDialog is about to be
                // replaced and the old reference would be lost.
                if(myDialog != null)
                    myDialog.dismiss();
                Toast.makeText(AppApplication.getInstance().getApplicationContext(),"当前为移动网络，请注意流量",Toast.LENGTH_LONG).show();
                // The dialog is built with the service itself as context, and no activity window
                // exists to attach it to.
                myDialog = new AlertDialog.Builder(this,R.style.AlertDialogCustom).create();
                // Without an activity window token, the dialog needs a system-level window type to
                // be shown from a Service. This type has to be set before show() is called.
                myDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                // show() runs before setContentView, because AlertDialog installs its own layout
                // the first time it is shown. Content set earlier would be replaced by that
                // layout.
                myDialog.show();
                final Window window = myDialog.getWindow();
                // The layout is inflated with the application context and no parent. It then
                // becomes the whole window content, in place of the AlertDialog's own title and
                // buttons.
                View mView = View.inflate(AppApplication.getInstance().getApplicationContext(),R.layout.klx_download_network,null);
                TextView bt_istrue = mView.findViewById(R.id.bt_istrue);
                TextView bt_isfalse = mView.findViewById(R.id.bt_isfalse);
                window.setContentView(mView);
                // Confirming starts the same entry that was captured when the dialog was built,
                // even if the database has changed since then, and then closes the prompt.
                bt_istrue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        download_Run(download_frist);
                        isDownload = false;
                        myDialog.dismiss();
                    }
                });
                // Declining only closes the dialog. The entry stays in the database, no state is
                // written, and the service keeps running until another start request arrives.
                bt_isfalse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
            }

        }
    }

    /**
     * Asks DownloadEntity.dowFrist for an entry from the xUtils database opened with the app's
     * DaoConfig. A non-null result goes to onTask, which checks the network. A null result sets
     * the flag and stops the service.
     */
    public void toGoDownload(){
        DownloadEntity download_frist = DownloadEntity.dowFrist(x.getDb(AppDBManager.getInstance().getDaoConfig()));
        if (download_frist != null){
            onTask(download_frist);
        }else {
            isDownload = true;
            // stopSelf ends the service even if start requests are still being handled. A later
            // startService call creates it again and reaches this method through onStartCommand.
            stopSelf();
        }
    }

    /**
     * Resources and OpenMp4 entries are downloaded over HTTP with their own file path and name.
     * All other types go over FTP with getDowName. Both branches report back through the same five callbacks.
     */
    public void download_Run(final DownloadEntity download_entity){
        // The type check compares literal strings with the constant first, so a null file type
        // simply fails both tests and takes the else branch. Only exact, case-sensitive matches
        // select this branch.
        if("Resources".equals(download_entity.getFile_type()) || "OpenMp4".equals(download_entity.getFile_type())){
            // Passes the id, path, name and type separately. Every callback below uses the
            // captured download_entity only for its id and type, and reads a fresh row for
            // database writes.
            DownloadUtil.getInstance().download(download_entity.getFile_id(),download_entity.getFile_path(), download_entity.getFile_name(), download_entity.getFile_type(), new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess() {
                    //更新下载状态数据库
                    DownloadEntity download_entity_ok = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),download_entity.getFile_id());
                    // The row is looked up again by file_id, so the update applies to what is
                    // stored now. If the row has been deleted, the database write is skipped but
                    // the broadcasts below are still sent.
                    if(download_entity_ok != null){
                        // Success stores state 3 and forces progress to 100, whatever the last
                        // progress callback reported.
                        download_entity_ok.setFile_state(3);
                        download_entity_ok.setFile_progress(100);
                        DownloadEntity.updateFile(x.getDb(AppDBManager.getInstance().getDaoConfig()),download_entity_ok);
                    }
                    //更新ui广播传递
                    Intent completeIntent = new Intent(DownloadServer.this,DownloadActivity.DownloadReceiver.class);
                    // Every broadcast here is explicit, because the receiver class is set in the
                    // Intent. The action name also serves as the extras key that holds a Bundle
                    // carrying file_id.
                    Bundle bundle_com = new Bundle();
                    bundle_com.putString("file_id",download_entity.getFile_id());
                    completeIntent.setAction("success");
                    completeIntent.putExtra("success",bundle_com);
                    sendBroadcast(completeIntent);
                    // Receivers for a particular type get their own broadcast in addition to the
                    // DownloadActivity one, which is sent for every type.
                    if ("Mp3".equals(download_entity.getFile_type())) {
                        Intent completeIntent2 = new Intent(DownloadServer.this,ReadingList.DownloadReceiver.class);
                        Bundle bundle_com2 = new Bundle();
                        bundle_com2.putString("file_id",download_entity.getFile_id());
                        completeIntent2.setAction("success");
                        completeIntent2.putExtra("success",bundle_com2);
                        sendBroadcast(completeIntent2);
                    }
                    if ("OpenMp4".equals(download_entity.getFile_type())) {
                        Intent completeIntent_java = new Intent(DownloadServer.this,OpenClassList.DownloadReceiver.class);
                        Bundle bundle_com_java = new Bundle();
                        bundle_com_java.putString("file_id",download_entity.getFile_id());
                        completeIntent_java.setAction("success");
                        completeIntent_java.putExtra("success",bundle_com_java);
                        sendBroadcast(completeIntent_java);
                    }

                    // The Resources receiver is given the same bundle_com instance as the
                    // DownloadActivity broadcast, not a copy built separately.
                    if ("Resources".equals(download_entity.getFile_type())) {
                        Intent completeIntent_java = new Intent(DownloadServer.this,ResourcesActivity.DownloadReceiver.class);
                        completeIntent_java.putExtra("success",bundle_com);
                        completeIntent_java.setAction("success");
                        sendBroadcast(completeIntent_java);
                    }

                    // Set only after the database write and all broadcasts, so the flag turns true
                    // once the success work in this callback is finished.
                    isDownload = true;
                }

                // Runs for every progress report from DownloadUtil. Each call does a database
                // read, a database write and at least one broadcast, so how often DownloadUtil
                // reports decides the load.
                @Override
                public void onDownloading(String total, String current, int progress, int speed) {
                    //更新下载状态数据库
                    DownloadEntity download_entity_ing = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),download_entity.getFile_id());
                    if(download_entity_ing != null){
                        // While a download is running the row holds state 1 and the latest
                        // progress value. For example, progress 45 stores 45, and the bundle below
                        // carries progress 45 together with total and current exactly as
                        // DownloadUtil passed them in.
                        download_entity_ing.setFile_state(1);
                        download_entity_ing.setFile_progress(progress);
                        download_entity_ing.setFile_size(speed);
                        DownloadEntity.updateFile(x.getDb(AppDBManager.getInstance().getDaoConfig()),download_entity_ing);
                    }
                    //更新ui广播传递
                    Intent progressIntent = new Intent(DownloadServer.this,DownloadActivity.DownloadReceiver.class);
                    // The progress bundle has four keys: file_id, progress (int), total and
                    // current (both Strings). Receivers read them from the extra named "progress".
                    Bundle bundle = new Bundle();
                    bundle.putString("file_id",download_entity.getFile_id());
                    bundle.putInt("progress",progress);
                    bundle.putString("total",total);
                    bundle.putString("current",current);
                    progressIntent.putExtra("progress",bundle);
                    progressIntent.setAction("progress");
                    sendBroadcast(progressIntent);

                    if ("Mp3".equals(download_entity.getFile_type())) {
                        Intent progressIntent2 = new Intent(DownloadServer.this,ReadingList.DownloadReceiver.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("file_id",download_entity.getFile_id());
                        bundle2.putInt("progress",progress);
                        bundle2.putString("total",total);
                        bundle2.putString("current",current);
                        progressIntent2.putExtra("progress",bundle2);
                        progressIntent2.setAction("progress");
                        sendBroadcast(progressIntent2);
                    }
                    if ("OpenMp4".equals(download_entity.getFile_type())) {
                        Intent progressIntent_java = new Intent(DownloadServer.this,OpenClassList.DownloadReceiver.class);
                        Bundle bundle_java = new Bundle();
                        bundle_java.putString("file_id",download_entity.getFile_id());
                        bundle_java.putInt("progress",progress);
                        bundle_java.putString("total",total);
                        bundle_java.putString("current",current);
                        progressIntent_java.putExtra("progress",bundle_java);
                        progressIntent_java.setAction("progress");
                        sendBroadcast(progressIntent_java);
                    }
                    // As with success, the Resources receiver gets the same bundle object as the
                    // DownloadActivity broadcast.
                    if ("Resources".equals(download_entity.getFile_type())) {
                        Intent progressIntent_resource = new Intent(DownloadServer.this,ResourcesActivity.DownloadReceiver.class);
                        progressIntent_resource.putExtra("progress",bundle);
                        progressIntent_resource.setAction("progress");
                        sendBroadcast(progressIntent_resource);
                    }
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    //更新下载状态数据库
                    DownloadEntity download_entity_not = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),download_entity.getFile_id());
                    if(download_entity_not != null){
                        // Failure stores state 2 and leaves the stored progress as it was. The
                        // exception is neither logged nor passed on to receivers.
                        download_entity_not.setFile_state(2);
                        DownloadEntity.updateFile(x.getDb(AppDBManager.getInstance().getDaoConfig()),download_entity_not);
                    }
                    //更新ui广播传递
                    Intent failedIntent = new Intent(DownloadServer.this,DownloadActivity.DownloadReceiver.class);
                    Bundle bundle_fail = new Bundle();
                    bundle_fail.putString("file_id",download_entity.getFile_id());
                    failedIntent.setAction("failed");
                    failedIntent.putExtra("failed",bundle_fail);
                    sendBroadcast(failedIntent);

                    if ("Mp3".equals(download_entity.getFile_type())) {
                        Intent failedIntent2 = new Intent(DownloadServer.this,ReadingList.DownloadReceiver.class);
                        Bundle bundle_fail2 = new Bundle();
                        bundle_fail2.putString("file_id",download_entity.getFile_id());
                        failedIntent2.setAction("failed");
                        failedIntent2.putExtra("failed",bundle_fail2);
                        sendBroadcast(failedIntent2);
                    }

                    if ("OpenMp4".equals(download_entity.getFile_type())) {
                        Intent failedIntent_java = new Intent(DownloadServer.this,OpenClassList.DownloadReceiver.class);
                        Bundle bundle_fail_java = new Bundle();
                        bundle_fail_java.putString("file_id",download_entity.getFile_id());
                        failedIntent_java.setAction("failed");
                        failedIntent_java.putExtra("failed",bundle_fail_java);
                        sendBroadcast(failedIntent_java);
                    }
                    if ("Resources".equals(download_entity.getFile_type())) {
                        Intent failedIntent_java_service = new Intent(DownloadServer.this,ResourcesActivity.DownloadReceiver.class);
                        failedIntent_java_service.putExtra("failed",bundle_fail);
                        failedIntent_java_service.setAction("failed");
                        sendBroadcast(failedIntent_java_service);
                    }

                    // A failure sets the flag back just like success, so the flag on its own does
                    // not show how the last download ended.
                    isDownload = true;
                }

                @Override
                public void onStop() {

                    // This callback does not look up a row by file_id. It passes the database and
                    // state 2 to update_state, so which rows change is decided inside
                    // update_state.
                    DownloadEntity.update_state(x.getDb(AppDBManager.getInstance().getDaoConfig()),2);
                    //更新ui广播传递
                    Intent lastIntent = new Intent(DownloadServer.this,DownloadActivity.DownloadReceiver.class);
                    Bundle bundle_last = new Bundle();
                    bundle_last.putString("file_id",download_entity.getFile_id());
                    // A stop is broadcast with the action "failed" and an extra named "failed".
                    // Receivers therefore get the same action and extra for a stop as for a
                    // failure.
                    lastIntent.setAction("failed");
                    lastIntent.putExtra("failed",bundle_last);
                    sendBroadcast(lastIntent);

                    if ("Mp3".equals(download_entity.getFile_type())) {
                        Intent lastIntent2 = new Intent(DownloadServer.this,ReadingList.DownloadReceiver.class);
                        Bundle bundle_last2 = new Bundle();
                        bundle_last2.putString("file_id",download_entity.getFile_id());
                        lastIntent2.setAction("failed");
                        lastIntent2.putExtra("failed",bundle_last2);
                        sendBroadcast(lastIntent2);
                    }

                    if ("OpenMp4".equals(download_entity.getFile_type())) {
                        Intent lastIntent2 = new Intent(DownloadServer.this,OpenClassList.DownloadReceiver.class);
                        Bundle bundle_last2 = new Bundle();
                        bundle_last2.putString("file_id",download_entity.getFile_id());
                        lastIntent2.setAction("failed");
                        lastIntent2.putExtra("failed",bundle_last2);
                        sendBroadcast(lastIntent2);
                    }

                    if ("Resources".equals(download_entity.getFile_type())) {
                        Intent failedIntent_java_service = new Intent(DownloadServer.this,ResourcesActivity.DownloadReceiver.class);
                        failedIntent_java_service.putExtra("failed",bundle_last);
                        failedIntent_java_service.setAction("failed");
                        sendBroadcast(failedIntent_java_service);
                    }

                    isDownload = true;
                }

                // The fifth outcome. It stores state 4 and broadcasts the action "not".
                @Override
                public void onNot() {

                    //更新下载状态数据库
                    DownloadEntity download_entity_not = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),download_entity.getFile_id());
                    if(download_entity_not != null){
                        // Only the file state is changed. Progress and size keep whatever the last
                        // onDownloading call wrote.
                        download_entity_not.setFile_state(4);
                        DownloadEntity.updateFile(x.getDb(AppDBManager.getInstance().getDaoConfig()),download_entity_not);
                    }
                    //更新ui广播传递
                    Intent notIntent = new Intent(DownloadServer.this,DownloadActivity.DownloadReceiver.class);
                    Bundle bundle_not = new Bundle();
                    bundle_not.putString("file_id",download_entity.getFile_id());
                    // This outcome is broadcast only to the DownloadActivity receiver. Receivers
                    // for a particular type get nothing for it.
                    notIntent.setAction("not");
                    notIntent.putExtra("not",bundle_not);
                    sendBroadcast(notIntent);

                    isDownload = true;
                }
            });
        }else {
            // This overload takes the id, the value of getDowName and the type, in place of the
            // separate path and name used above. The callbacks that follow repeat the same
            // database and broadcast steps as the first branch.
            DownloadUtil.getInstance().download(download_entity.getFile_id(),download_entity.getDowName(), download_entity.getFile_type(), new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess() {
                    //更新下载状态数据库
                    DownloadEntity download_entity_ok = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),download_entity.getFile_id());
                    if(download_entity_ok != null){
                        // Same success record as the first branch: state 3 with progress 100,
                        // written only when the row lookup finds a row.
                        download_entity_ok.setFile_state(3);
                        download_entity_ok.setFile_progress(100);
                        DownloadEntity.updateFile(x.getDb(AppDBManager.getInstance().getDaoConfig()),download_entity_ok);
                    }
                    //更新ui广播传递
                    Intent completeIntent = new Intent(DownloadServer.this,DownloadActivity.DownloadReceiver.class);
                    // This single bundle goes both to DownloadActivity and, for a Resources type,
                    // to ResourcesActivity below.
                    Bundle bundle = new Bundle();
                    bundle.putString("file_id",download_entity.getFile_id());
                    completeIntent.setAction("success");
                    completeIntent.putExtra("success",bundle);
                    sendBroadcast(completeIntent);
                    // Mp3 downloads go through this branch (OpenMp4 ones take the HTTP branch
                    // above). Their receivers get a separate bundle with the same file_id.
                    if ("Mp3".equals(download_entity.getFile_type())) {
                        Intent completeIntent2 = new Intent(DownloadServer.this,ReadingList.DownloadReceiver.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("file_id",download_entity.getFile_id());
                        completeIntent2.setAction("success");
                        completeIntent2.putExtra("success",bundle2);
                        sendBroadcast(completeIntent2);
                    }

                    if ("OpenMp4".equals(download_entity.getFile_type())) {
                        Intent completeIntent_java = new Intent(DownloadServer.this,OpenClassList.DownloadReceiver.class);
                        Bundle bundle_java = new Bundle();
                        bundle_java.putString("file_id",download_entity.getFile_id());
                        completeIntent_java.setAction("success");
                        completeIntent_java.putExtra("success",bundle_java);
                        sendBroadcast(completeIntent_java);
                    }

                    if ("Resources".equals(download_entity.getFile_type())) {
                        Intent completeIntent_resource = new Intent(DownloadServer.this,ResourcesActivity.DownloadReceiver.class);
                        completeIntent_resource.putExtra("success",bundle);
                        completeIntent_resource.setAction("success");
                        sendBroadcast(completeIntent_resource);
                    }
                    // Set last, after every success broadcast for this branch has been sent.
                    isDownload = true;
                }

                @Override
                public void onDownloading(String total, String current, int progress, int speed) {
                    // Logs every progress value, so this line runs as often as DownloadUtil
                    // reports progress.
                    Log.d("DownloadServer", "onDownloading"+progress);
                    //更新下载状态数据库
                    DownloadEntity download_entity_ing = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),download_entity.getFile_id());
                    if(download_entity_ing != null){
                        // Same progress record as the first branch: state 1 plus the reported
                        // progress, written when the row exists.
                        download_entity_ing.setFile_state(1);
                        download_entity_ing.setFile_progress(progress);
                        download_entity_ing.setFile_size(speed);
                        DownloadEntity.updateFile(x.getDb(AppDBManager.getInstance().getDaoConfig()),download_entity_ing);
                    }
                    //更新ui广播传递
                    Intent progressIntent = new Intent(DownloadServer.this,DownloadActivity.DownloadReceiver.class);
                    // Same four keys as in the first branch. Receivers can read both branches the
                    // same way.
                    Bundle bundle = new Bundle();
                    bundle.putString("file_id",download_entity.getFile_id());
                    bundle.putInt("progress",progress);
                    bundle.putString("total",total);
                    bundle.putString("current",current);
                    progressIntent.putExtra("progress",bundle);
                    progressIntent.setAction("progress");
                    sendBroadcast(progressIntent);

                    if ("Mp3".equals(download_entity.getFile_type())) {
                        Intent progressIntent2 = new Intent(DownloadServer.this,ReadingList.DownloadReceiver.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("file_id",download_entity.getFile_id());
                        bundle2.putInt("progress",progress);
                        bundle2.putString("total",total);
                        bundle2.putString("current",current);
                        progressIntent2.putExtra("progress",bundle2);
                        progressIntent2.setAction("progress");
                        sendBroadcast(progressIntent2);
                    }

                    if ("OpenMp4".equals(download_entity.getFile_type())) {
                        Intent progressIntent_java = new Intent(DownloadServer.this,OpenClassList.DownloadReceiver.class);
                        Bundle bundle_java = new Bundle();
                        bundle_java.putString("file_id",download_entity.getFile_id());
                        bundle_java.putInt("progress",progress);
                        bundle_java.putString("total",total);
                        bundle_java.putString("current",current);
                        progressIntent_java.putExtra("progress",bundle_java);
                        progressIntent_java.setAction("progress");
                        sendBroadcast(progressIntent_java);
                    }

                    if ("Resources".equals(download_entity.getFile_type())) {
                        Intent progressIntent_resource = new Intent(DownloadServer.this,ResourcesActivity.DownloadReceiver.class);
                        progressIntent_resource.putExtra("progress",bundle);
                        progressIntent_resource.setAction("progress");
                        sendBroadcast(progressIntent_resource);
                    }
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    Log.d("DownloadServer", "onDownloadFailed");
                    //更新下载状态数据库
                    DownloadEntity download_entity_not = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),download_entity.getFile_id());
                    if(download_entity_not != null){
                        // Failure stores state 2 in this branch too, after the log line above, and
                        // the exception is discarded.
                        download_entity_not.setFile_state(2);
                        DownloadEntity.updateFile(x.getDb(AppDBManager.getInstance().getDaoConfig()),download_entity_not);
                    }
                    //更新ui广播传递
                    Intent failedIntent = new Intent(DownloadServer.this,DownloadActivity.DownloadReceiver.class);
                    Bundle bundle_fail = new Bundle();
                    bundle_fail.putString("file_id",download_entity.getFile_id());
                    failedIntent.setAction("failed");
                    failedIntent.putExtra("failed",bundle_fail);
                    sendBroadcast(failedIntent);

                    if ("Mp3".equals(download_entity.getFile_type())) {
                        Intent failedIntent2 = new Intent(DownloadServer.this,ReadingList.DownloadReceiver.class);
                        Bundle bundle_fail2 = new Bundle();
                        bundle_fail2.putString("file_id",download_entity.getFile_id());
                        failedIntent2.setAction("failed");
                        failedIntent2.putExtra("failed",bundle_fail2);
                        sendBroadcast(failedIntent2);
                    }

                    if ("OpenMp4".equals(download_entity.getFile_type())) {
                        Intent failedIntent_java = new Intent(DownloadServer.this,OpenClassList.DownloadReceiver.class);
                        Bundle bundle_fail_java = new Bundle();
                        bundle_fail_java.putString("file_id",download_entity.getFile_id());
                        failedIntent_java.setAction("failed");
                        failedIntent_java.putExtra("failed",bundle_fail_java);
                        sendBroadcast(failedIntent_java);
                    }

                    if ("Resources".equals(download_entity.getFile_type())) {
                        Intent failedIntent_resource = new Intent(DownloadServer.this,ResourcesActivity.DownloadReceiver.class);
                        failedIntent_resource.putExtra("failed",bundle_fail);
                        failedIntent_resource.setAction("failed");
                        sendBroadcast(failedIntent_resource);
                    }


                    // Clears the flag after the failure broadcasts, just like the other terminal
                    // callbacks.
                    isDownload = true;
                }

                @Override
                public void onStop() {
                    // As in the first branch, the stop writes state 2 through update_state without
                    // a file_id, and is reported to receivers as "failed".
                    DownloadEntity.update_state(x.getDb(AppDBManager.getInstance().getDaoConfig()),2);
                    //更新ui广播传递
                    Intent lastIntent = new Intent(DownloadServer.this,DownloadActivity.DownloadReceiver.class);
                    Bundle bundle_last = new Bundle();
                    bundle_last.putString("file_id",download_entity.getFile_id());
                    lastIntent.setAction("failed");
                    lastIntent.putExtra("failed",bundle_last);
                    sendBroadcast(lastIntent);

                    if ("Mp3".equals(download_entity.getFile_type())) {
                        Intent lastIntent2 = new Intent(DownloadServer.this,ReadingList.DownloadReceiver.class);
                        // The Mp3 receiver gets its own bundle with only file_id, the same shape
                        // as the failure bundle.
                        Bundle bundle_fail2 = new Bundle();
                        bundle_fail2.putString("file_id",download_entity.getFile_id());
                        lastIntent2.setAction("failed");
                        lastIntent2.putExtra("failed",bundle_fail2);
                        sendBroadcast(lastIntent2);
                    }

                    if ("OpenMp4".equals(download_entity.getFile_type())) {
                        Intent lastIntent2 = new Intent(DownloadServer.this,OpenClassList.DownloadReceiver.class);
                        Bundle bundle_last2 = new Bundle();
                        bundle_last2.putString("file_id",download_entity.getFile_id());
                        lastIntent2.setAction("failed");
                        lastIntent2.putExtra("failed",bundle_last2);
                        sendBroadcast(lastIntent2);
                    }

                    if ("Resources".equals(download_entity.getFile_type())) {
                        Intent lastIntent_resource = new Intent(DownloadServer.this,ResourcesActivity.DownloadReceiver.class);
                        lastIntent_resource.putExtra("failed",bundle_last);
                        lastIntent_resource.setAction("failed");
                        sendBroadcast(lastIntent_resource);
                    }

                    isDownload = true;
                }

                @Override
                public void onNot() {
                    //更新下载状态数据库
                    DownloadEntity download_entity_not = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),download_entity.getFile_id());
                    if(download_entity_not != null){
                        // Marks the row with state 4. The "not" broadcast that follows goes only
                        // to DownloadActivity's receiver.
                        download_entity_not.setFile_state(4);
                        DownloadEntity.updateFile(x.getDb(AppDBManager.getInstance().getDaoConfig()),download_entity_not);
                    }
                    //更新ui广播传递
                    Intent notIntent = new Intent(DownloadServer.this,DownloadActivity.DownloadReceiver.class);
                    Bundle bundle_not = new Bundle();
                    bundle_not.putString("file_id",download_entity.getFile_id());
                    notIntent.setAction("not");
                    notIntent.putExtra("not",bundle_not);
                    sendBroadcast(notIntent);

                    // The last terminal callback of this branch. After it returns, the service
                    // does not start another download until a new start request reaches
                    // toGoDownload.
                    isDownload = true;
                }
            });
        }


    }


}
