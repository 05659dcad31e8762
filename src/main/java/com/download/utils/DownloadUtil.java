/*
 * Starts downloads of media, books and attachments either over FTP or over HTTP with resume,
 * choosing local and remote paths from a type string, and relays progress, success, failure and
 * stop to the caller's listener. The FTP overload hands the transfer to the DownloadFTPUtil
 * singleton. The HTTP overload uses xUtils and keeps the request in a static field so OnPause can
 * cancel it. On success both overloads run reloading() on each non-null static web view and pass
 * the finished UUID to CourseDetail3Activity's web view; on failure only pWebview is reloaded.
 */
package com.download.utils;

import android.text.format.Formatter;
import android.util.Log;

import com.application.AppApplication;
import com.belronor.activity.CourseDetail3Activity;
import com.database.AppDBManager;
import com.download.DownloadInit;
import com.download.entity.DownloadEntity;
import com.download.utils.ftpdownload.DownloadFTPUtil;

import io.dcloud.common.DHInterface.IWebview;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadUtil {
    //单例模式
    private static DownloadUtil downloadUtil;
    /**
     * Handle of the latest HTTP request; each HTTP download replaces it and OnPause cancels it.
     */
    private static Callback.Cancelable cancelable;
    /**
     * Web views assigned elsewhere; when non-null they receive reloading() after a download ends.
     */
    public static IWebview pWebview, doWebview;

    /**
     * Created on the first call and shared by every later caller.
     */
    public static DownloadUtil getInstance() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * ftp下载
     */
    public void download(String UUID, String remote, String loadType, final DownloadUtil.OnDownloadListener listener) {
        String local = "";
        int download_type = -1;
        DownloadInit.getInstance().InitFile(false);
        // An unmatched loadType leaves download_type at -1, which falls into the default branch
        // below and is handled like Mp4.
        switch (loadType) {
            case "Mp4":
                download_type = 0;
                break;
            case "Resources":
                download_type = 1;
                break;
            case "Mp3":
                download_type = 2;
                break;
            case "Book":
                download_type = 3;
                break;
        }
        switch (download_type) {
            case 0:
            default:
                remote = "/bjgj/media/" + remote;
                local = DownloadInit.MP4_PATH + "/" + UUID;
                break;
            case 1://离线附件资源
                local = DownloadInit.N_SHOW_OFFICIAL_FILES + "/" + UUID;
                remote = "";
                break;
            case 2:
                remote = "/bjgj/ysdw/" + remote;
                local = DownloadInit.MP3_PATH + "/" + UUID;
                break;
            case 3:
                // local is built from the bare remote name before remote gets its folder prefix,
                // so swapping these two lines would put the prefix into the local path; remote
                // "a.pdf" saves as BOOK_PTTH/a.pdf and fetches /bjgj/book/a.pdf.
                local = DownloadInit.BOOK_PTTH + "/" + remote;
                remote = "/bjgj/book/" + remote;
                break;
        }
        DownloadFTPUtil.getInstance().download(remote, local, new DownloadFTPUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                listener.onDownloadSuccess();
                if (pWebview != null)
                    pWebview.executeScript("javascript:reloading()");
                if (doWebview!=null)
                    doWebview.executeScript("javascript:reloading()");
                if (CourseDetail3Activity.webView!=null)
                    CourseDetail3Activity.webView.executeScript("javascript:downloaded('"+UUID+"')");
            }

            @Override
            public void onDownloading(long total, long current, int progress) {
                // Sizes reach the listener as readable text, while max carries the raw byte total
                // narrowed to int.
                String total_size = Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), total);
                String current_size = Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), current);
                listener.onDownloading(total_size, current_size, progress, (int) total);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                listener.onDownloadFailed(e);
                if (pWebview != null)
                    pWebview.executeScript("javascript:reloading()");
            }

            @Override
            public void onStop() {
                listener.onStop();
            }

            @Override
            public void onNot() {
                listener.onNot();
            }
        });
    }

    /**
     * Stops whichever transport is active: cancelling the HTTP request ends in onCancelled, and
     * the FTP pause flag ends its read loop, which then reports onStop. Resetting top_progress
     * lets a resumed HTTP download report its first percentage even if it equals the last one
     * shown.
     */
    public void OnPause() {
        if (cancelable != null) {
            cancelable.cancel();
        }
        DownloadFTPUtil.getInstance().dowpause();
        top_progress = 0;
    }

    /**
     * Last percentage sent by the HTTP path, used to drop repeated updates.
     */
    int top_progress = 0;
    long last_current = 0;
    int speed = 0;

    /**
     * http断点续传下载
     */
    public void download(String UUID, String url, String ar_name, String loadType, final DownloadUtil.OnDownloadListener listener) {

        RequestParams params = new RequestParams(url);
        // With resume on and renaming off, the download continues from what is already at the save
        // path instead of picking a new name.
        params.setAutoResume(true);//设置是否断点续传
        params.setAutoRename(false);//设置是否在下载是自动为文件命名

        Log.e("下载连接", url);
        DownloadInit.getInstance().InitFile(false);
        int download_type = -1;
        switch (loadType) {
            case "Mp4":
                download_type = 0;
                break;
            case "Resources":
                download_type = 1;
                break;
            case "Resources_NO":
                download_type = 2;
                break;
            case "Mp3":
                download_type = 3;
                break;
            case "OpenMp4":
                download_type = 4;
                break;
            case "Book":
                download_type = 5;
                break;
        }
        switch (download_type) {
            case 0:
                params.setSaveFilePath(DownloadInit.MP4_PATH + "/" + UUID);
                break;
            case 1://离线附件资源
                // The file extension comes from the database record for this UUID; with no record,
                // no save path is set here.
                DownloadEntity downloadEntity = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), UUID);
                if (downloadEntity != null) {
                    params.setSaveFilePath(DownloadInit.N_SHOW_OFFICIAL_FILES + "/" + UUID + "." + downloadEntity.getFile_format());
                }
                break;
            case 2:
                // "Resources_NO" and any unmatched type (case -1) both save under the same
                // relative attachment folder.
                params.setSaveFilePath("附件文件/" + UUID);
                break;
            case 3:
                params.setSaveFilePath(DownloadInit.MP3_PATH + "/" + UUID);
                break;
            case 4:
                params.setSaveFilePath(DownloadInit.OpenMP4_PATH + "/" + UUID);
                break;
            case 5:
                params.setSaveFilePath(DownloadInit.BOOK_PTTH + "/" + UUID);
                break;
            case -1:
                params.setSaveFilePath("附件文件/" + UUID);
                break;
        }

        // The handle returned by the request below is kept in cancelable so OnPause can stop it;
        // its callbacks map onto the caller's listener.
        params.setCancelFast(true);//是否可以被立即停止.true:可以被停止.但是这个回调将返回CancelledException.并且回调onFinished();方法.
        //网络请求
        cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Example: 2,500,000 of 10,000,000 bytes gives 25.0, truncated to 25; later chunks
                // that still give 25 return early, so the listener sees each percentage once. With
                // total and current both 0 the ratio is NaN, which casts to 0.
                double rate = Double.parseDouble(current + "") / Double.parseDouble(total + "") * 100;
                int current_counts = (int) rate;
                if (top_progress == current_counts) {
                    return;
                }
                top_progress = current_counts;
                String total_size = Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), total);
                String current_size = Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), current);

                listener.onDownloading(total_size, current_size, top_progress, (int) total);

            }

            @Override
            public void onSuccess(File result) {
                listener.onDownloadSuccess();
                if (pWebview != null)
                    pWebview.executeScript("javascript:reloading()");
                if (doWebview!=null)
                    doWebview.executeScript("javascript:reloading()");
                if (CourseDetail3Activity.webView!=null)
                    CourseDetail3Activity.webView.executeScript("javascript:downloaded('"+UUID+"')");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The listener gets ex, wrapped in an Exception when it is not one.
                listener.onDownloadFailed(ex instanceof Exception ? (Exception) ex : new Exception(ex));
                if (pWebview != null)
                    pWebview.executeScript("javascript:reloading()");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

                // Cancellation reaches the listener as a stop, not as a failure.
                listener.onStop();
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 回调接口
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * @param total_size   文件大小
         * @param current_size 已下载大小
         * @param current      当前进度
         * @param max          文件字节数
         */
        void onDownloading(String total_size, String current_size, int current, int max);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);

        /**
         * 停止
         */
        void onStop();

        /**
         * 远程文件不存在
         */
        void onNot();
    }

}
