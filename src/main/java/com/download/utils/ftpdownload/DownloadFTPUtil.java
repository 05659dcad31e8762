/*
 * Downloads one remote FTP file into a local path on a background thread, continuing from the
 * local file's length when that file exists. A shared singleton holds the transfer state. download
 * marks it RUNNING, dowpause sets it to STOP, which the read loop checks after each chunk, and
 * disconnect closes the connection, pool and streams and resets it to 0. Results reach the
 * caller's listener as progress percentages, success, failure, a stop, or onNot when the remote
 * path does not list as exactly one file.
 */
package com.download.utils.ftpdownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class DownloadFTPUtil {
    private static ExecutorService fixedThreadPool;
    /**
     * Read buffer reused for every 1 KB chunk of the transfer.
     */
    private byte[] bytes = new byte[1024];
    /**
     * The streams are fields so disconnect can close them from any exit path.
     */
    private InputStream in;
    private FileOutputStream out;
    /**
     * Holds 0 when idle, RUNNING or STOP; volatile because the worker thread reads the value that
     * dowpause writes from another thread.
     */
    private volatile int DownloadState;
    public static DownloadFTPUtil downloadFTPUtil;

    /**
     * Created on the first call; sharing one instance lets DownloadUtil pause a transfer it
     * started.
     */
    public static DownloadFTPUtil getInstance() {
        if (downloadFTPUtil == null) {
            downloadFTPUtil = new DownloadFTPUtil();
        }
        return downloadFTPUtil;
    }

    //断开ftp连接
    private void disconnect(FTPClient ftpClient) {

        if (null != ftpClient && ftpClient.isConnected()) {
            try {
                //断开连接
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The worker pool is shut down here too, so ending a transfer also ends its pool.
        if (fixedThreadPool != null) {
            fixedThreadPool.shutdownNow();
        }
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.DownloadState = 0;
    }

    /**
     * Only sets the flag; the read loop checks it after each chunk.
     */
    public void dowpause() {
        this.DownloadState = 2;
    }

    /**
     * 下载状态
     */
    public static enum DownloadStatus {
        /**
         * 远程文件不存在
         */
        Remote_File_Noexist,
        /**
         * 本地文件大于远程文件
         */
        Local_Bigger_Remote,
        /**
         * 断点下载文件成功
         */
        Download_From_Break_Success,
        /**
         * 断点下载文件失败
         */
        Download_From_Break_Failed,
        /**
         * 断点停止下载文件
         */
        Download_From_Break_Stop,
        /**
         * 已有文件正在下载中
         */
        Download_From_Break_Ing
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
         * @param total    文件大小
         * @param current  已下载大小
         * @param progress 当前进度
         */
        void onDownloading(long total, long current, int progress);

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


    /**
     * ftp断点下载文件
     *
     * @param remote 远程文件路径
     * @param local  本地文件路径
     */
    public void download(final String remote, final String local, final OnDownloadListener listener) {
        // Check and set under one lock so two near-simultaneous calls cannot both start; a call
        // made while RUNNING returns without any listener callback.
        synchronized (this) {
            if (this.DownloadState == RUNNING) {
                return;
            }
            this.DownloadState = RUNNING;
        }
        // A fresh single-thread pool for each call; disconnect shuts it down when the transfer
        // ends.
        fixedThreadPool = Executors.newFixedThreadPool(1);
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DownloadState = RUNNING;
                FTPClient ftpClient = new FTPClient();
                try {
                    ftpClient.setConnectTimeout(30000);// 连接超时为30秒
                    ftpClient.connect(FTP_HOST, FTP_PORT);
                    ftpClient.setControlEncoding("GBK");
                    // The reply check that follows reads the code left by login, so a refused
                    // connection and a rejected login both end in onDownloadFailed.
                    ftpClient.login("<FTP_USER>", "<FTP_PASSWORD>");


                    // 检验是否连接成功
                    if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
                        disconnect(ftpClient);
                        DownloadState = 0;
                        listener.onDownloadFailed(new IOException("FTP server refused the connection or login"));
                        return;
                    }

                    ftpClient.setDataTimeout(30000);// 设置传输超时时间为30秒
                    ftpClient.enterLocalPassiveMode();

                    // 以二进制方式传输
                    ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                    // 列出远程文件
                    FTPFile[] fs = ftpClient.listFiles(new String(remote.getBytes("GBK"), "iso-8859-1"));

                    // Listing and retrieval use the same re-encoded name, so both refer to the
                    // same server entry; zero matches or several entries count as a missing file.
                    if (!(fs.length == 1)) {
                        //远程文件不存在
                        DownloadState = 0;
                        disconnect(ftpClient);
                        listener.onNot();
                        return;
                    }

                    long serverSize = fs[0].getSize();//文件大小
                    File localFile = new File(local);

                    long localSize = 0;
                    // An existing local file is appended to, and the server is asked to start at
                    // its length, which is how an interrupted download resumes.
                    if (localFile.exists()) {
                        localSize = localFile.length();
                        out = new FileOutputStream(localFile, true);
                        ftpClient.setRestartOffset(localSize);
                    } else {
                        out = new FileOutputStream(localFile);
                    }
                    // Example: 5,000,000 bytes already on disk against a 5,000,000-byte server
                    // file reports success without transferring anything.
                    if (!(localSize < serverSize)) {
                        //本地文件不小于远程文件
                        DownloadState = 0;
                        disconnect(ftpClient);
                        listener.onDownloadSuccess();
                        return;
                    }
                    in = ftpClient.retrieveFileStream(new String(remote.getBytes("GBK"), "iso-8859-1"));
                    // Progress counts hundredths of serverSize: 5,000,000 bytes gives a step of
                    // 50,000, and 1,250,000 bytes already on disk starts at 25. Below 100 bytes
                    // the step is one byte.
                    long step = Math.max(serverSize / 100, 1);
                    long process = localSize / step;
                    do {
                        if (in == null || out == null) {
                            disconnect(ftpClient);
                            listener.onDownloadFailed(new IOException("FTP data stream unavailable"));
                            return;
                        }
                        int c = in.read(bytes);
                        if (c == -1) {
                            return;
                        }
                        out.write(bytes, 0, c);
                        localSize += c;
                        long nowProcess = localSize / step;
                        // Callbacks fire only when the percentage rises; receiving all serverSize
                        // bytes ends the transfer as a success.
                        if (nowProcess > process || localSize >= serverSize) {
                            if (localSize >= serverSize) {
                                disconnect(ftpClient);
                                listener.onDownloadSuccess();
                                DownloadState = 0;
                                return;
                            }
                            DownloadState = RUNNING;
                            // Percentages are capped at 99 here; completion is signalled only
                            // through onDownloadSuccess.
                            listener.onDownloading(serverSize, localSize, Integer.parseInt(Math.min(nowProcess, 99) + ""));
                            process = nowProcess;
                        }
                    } while (DownloadFTPUtil.this.DownloadState != STOP);
                    // Reached once the loop sees STOP after dowpause; it closes everything and
                    // reports onStop.
                    DownloadState = 0;
                    disconnect(ftpClient);
                    listener.onStop();
                } catch (FTPConnectionClosedException e) {
                    // Each failure path closes through disconnect, which also returns the state to
                    // 0 so a later download can start.
                    disconnect(ftpClient);
                    listener.onDownloadFailed(e);
                } catch (SocketTimeoutException e) {
                    disconnect(ftpClient);
                    listener.onDownloadFailed(e);
                } catch (IOException e) {
                    disconnect(ftpClient);
                    listener.onDownloadFailed(e);
                } catch (Exception e) {
                    disconnect(ftpClient);
                    listener.onDownloadFailed(e);
                    e.printStackTrace();
                }
            }
        });

    }

    public static final int RUNNING = 1;
    /** The media FTP server; a start or a test points it at another machine. */
    public static String FTP_HOST = "203.0.113.10";
    /**
     * Read when each transfer connects, so a change applies to later downloads.
     */
    public static int FTP_PORT = 13245;
    /**
     * dowpause writes 2 directly, which equals this value.
     */
    public static final int STOP = 2;

}
