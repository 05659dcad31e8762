/*
 * Downloads files from one FTP server, whose host, port, credentials and remote folders come from
 * Constant, into the app's private storage, and offers a size lookup and two file helpers. Each
 * download method opens its own FTPClient and runs connect, login, reply check, system-type
 * config, passive mode, binary mode, listing for the size, streaming, then closing and
 * disconnecting in finally. The read loops report progress through a Handler or ProgressDialog and
 * stop when the network check no longer reports WIFINET. The volatile state field ties pause() to
 * the loops, which check it only after sending a progress message.
 */
package com.belvefen.bjce.phone.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.belvefen.bjce.phone.comm.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.text.DecimalFormat;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.Util;

/**
 * ftp downloader
 *
 */

public class FtpUtil {

    /**
     * Values for the state field; isdownloading() and isPause() compare against them.
     */
    private static final int INIT         = 1;
    private static final int DOWNLOADING  = 2;
    private static final int PAUSE        = 3;

    /**
     * Remote folder used by downloadSingle3, which ignores its remoteFilePath parameter.
     */
    private static String remoteBookPath = Constant.FTP_BOOK_PATH;

    /**
     * Root of external storage; downloadSingle3 creates this directory if it is missing.
     */
    private static String fileNamePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Remote folder used by downloadSingle2; the other download methods take a folder as a
     * parameter instead.
     */
    private String remotePath = Constant.FTP_KC_VIDEO_PATH;;

    /**
     * Volatile so that a pause() from another thread is seen by a running loop. Only
     * downloadSingle2 sets DOWNLOADING, and so clears an earlier PAUSE. downloadMuti and
     * downloadAudio never reset it, so after a pause they return after their first progress
     * message until reset() is called.
     */
    private volatile int state = INIT;

    /**
     * Needed by the download methods for openFileOutput and deleteFile; the no-argument
     * constructor leaves it null.
     */
    private Context context;

    public FtpUtil() {
    }

    public FtpUtil(Context context) {
        this.context = context;
    }

    public boolean isdownloading() {
        return state == DOWNLOADING;
    }

    public boolean isPause() {
        return state == PAUSE;
    }

    /**
     * Takes effect only when a loop next sends a progress message, not at once.
     */
    public void pause() {
        state = PAUSE;
    }

    public void reset() {
        state = INIT;
    }

    /**
     * 下载视频文件，本地已有部分时从断点续传
     *
     * @param fileName
     * @param mHandler
     * @param res_id
     * @return long
     */
    public long downloadSingle2(String fileName, Handler mHandler, String res_id) {
        // This path is only used to measure how much is already on disk. The bytes themselves are
        // appended to the context's private file with the same name.
        String fileURI = Constant.PATH + "/" + fileName;
        File fileUri = new File(fileURI);
        FTPClient ftpClient = new FTPClient();
        FileOutputStream os = null;
        InputStream is = null;
        ftpClient.setControlEncoding("UTF-8");
        try {
            // Both calls come before the reply check, so the code read is the reply to login; a
            // failed connect or login leads to an IOException.
            ftpClient.connect(Constant.FTP_URL, Integer.parseInt(Constant.FTP_PORT));
            ftpClient.login(Constant.FTP_USERNAME, Constant.FTP_PASSWORD);
            int reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                throw new IOException("connect fail: " + reply);
            }

            // Builds the parser config from the first word of the SYST reply, for example "UNIX"
            // from "UNIX Type: L8".
            FTPClientConfig conf = new FTPClientConfig(ftpClient.getSystemType().split(" ")[0]);
            conf.setServerLanguageCode("zh");
            ftpClient.configure(conf);

            // Passive mode and binary type are set before any listing or transfer, so the data
            // connection is opened by the client and bytes arrive unchanged.
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            String remoteFullFileName = remotePath + "/" + fileName;
            String fileNameUri = fileNamePath + fileName;

            // Set before the transfer starts, which also clears a pause left over from an earlier
            // call.
            state = DOWNLOADING;

            // Append mode keeps the bytes already downloaded. The file is opened before the
            // listing, so it is created even when the method then returns 0.
            os = context.openFileOutput(fileName, Context.MODE_APPEND);
            // The remote path is passed as is and encoded with the UTF-8 control encoding. The
            // retrieve call below passes the same path.
            FTPFile[] files = ftpClient.listFiles(remoteFullFileName);

            // A missing path or several matches give 0, and the output is then closed in finally.
            if (files.length != 1) {
                return 0;
            }
            long remoteSize = files[0].getSize();
            System.out.println("本地文件路径-uri:" + fileURI);
            long localSize = 0;
            if (fileUri.exists()) {
                localSize = fileUri.length();
                System.out.println("视频本地文件大小uri:" + fileUri.length());
                // Sends a restart offset so the server starts at byte localSize, matching the
                // append above.
                ftpClient.setRestartOffset(localSize);
            }
            ftpClient.setBufferSize(1024);
            is = ftpClient.retrieveFileStream(remoteFullFileName);
            byte[] bytes = new byte[1024];
            int i = 0;
            // Counting starts at the local length so that the percentage covers resumed bytes.
            // Example: remote 2,000,000 and local 500,000 give step 20,000 and a starting process
            // of 25.
            long downloadSize = localSize;
            double totalSize = remoteSize;
            double step = totalSize / 100;
            double process = downloadSize / step;
            // 如果处在不用的网络状态下停止下载并删除视频的缓存文件
            while ((i = is.read(bytes)) != -1) {
                if (WebDataUtil.getAPNType(ActivityUtils.ctx) == WebDataUtil.WIFINET) {// 有网络的的状态下
                    os.write(bytes, 0, i);
                    downloadSize += i;
                    double nowProcess = downloadSize / step;
                    // Any chunk raises the percentage, so nearly every read sends a message: what
                    // 99, arg1 the whole percent, obj res_id, arg2 the bytes so far.
                    if (nowProcess > process) {
                        process = nowProcess;
                        Message mMessage = new Message();
                        mMessage.what = 99;
                        mMessage.arg1 = (int) process;
                        mMessage.obj = res_id;
                        mMessage.arg2 = (int) downloadSize;
                        mHandler.sendMessage(mMessage);
                        // Pause returns the byte count without finishing the FTP command; finally
                        // still closes both streams and disconnects, and the partial file stays
                        // for a later resume.
                        if (state == PAUSE) {
                            System.out.println("-----pause----");
                            return downloadSize;
                        }
                    }
                } else {
                    // When the network check is not WIFINET, the private file is deleted and the
                    // loop ends, but the bytes counted so far are still returned.
                    context.deleteFile(fileName);// 如果在下载时断网了，那么会删除视频的缓存文件
                    break;
                }
            }
            is.close();
            os.close();
            return downloadSize;
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("FTP客户端出错！", e);
        } finally {
            // Runs on every exit path, including the early returns. A failing disconnect throws a
            // new RuntimeException that replaces any exception already in flight.
            Util.closeQuietly(is);
            Util.closeQuietly(os);
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException("关闭FTP连接发生异常！", e);
            }
        }
    }

    /**
     * 带进度条下载书籍文件
     *
     * @param remoteFilePath
     * @param fileName
     * @param pd
     * @param mHandler
     * @return long
     */
    public long downloadSingle3(String remoteFilePath, String fileName,
                                ProgressDialog pd, Handler mHandler) {
        FTPClient ftpClient = new FTPClient();
        FileOutputStream os = null;
        InputStream is = null;
        ftpClient.setControlEncoding("UTF-8");
        try {

            ftpClient.connect(Constant.FTP_URL, Integer.parseInt(Constant.FTP_PORT));
            ftpClient.login(Constant.FTP_USERNAME, Constant.FTP_PASSWORD);
            int reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                throw new IOException("connect fail: " + reply);
            }

            FTPClientConfig conf = new FTPClientConfig(
                    ftpClient.getSystemType().split(" ")[0]);
            conf.setServerLanguageCode("zh");
            ftpClient.configure(conf);

            ftpClient.enterLocalPassiveMode();

            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            // The remote name comes from remoteBookPath, not from the remoteFilePath argument.
            String remoteFullFileName = remoteBookPath + "/" + fileName;
            String fileNameUri = fileNamePath + fileName;
            if (!new File(fileNamePath).exists()) {
                new File(fileNamePath).mkdirs();
            }
            if (!new File(fileNameUri).exists()) {
                new File(fileNameUri);
            }


            // Private mode truncates, so the download always starts at byte zero.
            os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            FTPFile[] files = ftpClient.listFiles(remoteFullFileName);
            if (files.length != 1) {
                return 0;
            }
            long remoteSize = files[0].getSize();
            ftpClient.setBufferSize(1024);
            System.out.println(remoteFullFileName);
            is = ftpClient
                    .retrieveFileStream(remoteFullFileName);
            byte[] bytes = new byte[1024];
            int i = 0;
            long downloadSize = 0;
            double totalSize = remoteSize;
            double step = totalSize / 100;
            // Progress here goes to the dialog, not to the Handler.
            double process = 0;
            while ((i = is.read(bytes)) != -1) {
                if (WebDataUtil.getAPNType(ActivityUtils.ctx) == WebDataUtil.WIFINET) {// 有网络的的状态下
                    os.write(bytes, 0, i);
                    downloadSize += i;
                    double nowProcess = downloadSize / step;

                    if (nowProcess > process) {
                        process = nowProcess;
                        // Rounds up: with step 20,000, 30,000 bytes gives 1.5 and shows 2.
                        pd.setProgress((int) Math.ceil(process));
                    }
                } else {
                    context.deleteFile(fileName);// 如果在下载时断网了，那么会删除缓存文件
                    // When the network check is not WIFINET, the file is removed and 0 is
                    // returned, as if nothing had been downloaded.
                    downloadSize = 0;
                    break;
                }
            }
            is.close();
            os.flush();
            os.close();
            // Reads the server's final reply for the transfer; it must follow closing the stream.
            // The dialog is dismissed only when that reply is positive.
            boolean upNewStatus = ftpClient.completePendingCommand();
            if (upNewStatus) {
                pd.dismiss();
            }
            return downloadSize;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            Util.closeQuietly(is);
            Util.closeQuietly(os);
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException("关闭FTP连接发生异常！", e);
            }
        }
    }

    public static long getFtpFileSize(String remoteFilePath, String fileName) throws NumberFormatException, SocketException, IOException {
        // Opens its own connection just to list the file. It returns the listed size, or 0 unless
        // exactly one entry matches; exceptions other than a failing disconnect reach the caller.
        FTPClient ftp = new FTPClient();
        ftp.setControlEncoding("UTF-8");
        try {
            ftp.connect(Constant.FTP_URL, Integer.parseInt(Constant.FTP_PORT));
            ftp.login(Constant.FTP_USERNAME, Constant.FTP_PASSWORD);
            int reply = ftp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect();
                throw new IOException("connect fail: " + reply);
            }

            FTPClientConfig conf = new FTPClientConfig(
                    ftp.getSystemType().split(" ")[0]);
            conf.setServerLanguageCode("zh");
            ftp.configure(conf);

            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            String remoteFullFileName = remoteFilePath + "/" + fileName;
            FTPFile[] files = ftp.listFiles(remoteFullFileName);
            if (files.length != 1) {
                return 0;
            }
            return files[0].getSize();
        } finally {
            try {
                ftp.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException("关闭FTP连接发生异常！", e);
            }
        }
    }

    /**
     * 下载文件并通过handler发送进度
     *
     * @param remoteFilePath
     * @param fileName
     * @param mHandler
     * @param res_id
     * @return long
     */
    public long downloadMuti(String remoteFilePath, String fileName, Handler mHandler, String res_id) {
        // Same flow and progress messages as downloadSingle2, but with a caller-supplied folder
        // and a fresh download into a truncated private file. It does not set state first.
        FTPClient ftpClient = new FTPClient();
        FileOutputStream os = null;
        InputStream is = null;
        ftpClient.setControlEncoding("UTF-8");
        try {
            ftpClient.connect(Constant.FTP_URL, Integer.parseInt(Constant.FTP_PORT));
            ftpClient.login(Constant.FTP_USERNAME, Constant.FTP_PASSWORD);
            int reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                throw new IOException("connect fail: " + reply);
            }

            FTPClientConfig conf = new FTPClientConfig(ftpClient.getSystemType().split(" ")[0]);
            conf.setServerLanguageCode("zh");
            ftpClient.configure(conf);

            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            String remoteFullFileName = remoteFilePath + "/" + fileName;
            os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            FTPFile[] files = ftpClient.listFiles(remoteFullFileName);
            if (files.length != 1) {
                return 0;
            }
            long remoteSize = files[0].getSize();
            ftpClient.setBufferSize(1024);
            is = ftpClient.retrieveFileStream(remoteFullFileName);
            byte[] bytes = new byte[1024];
            int i = 0;
            long downloadSize = 0;
            double totalSize = remoteSize;
            double step = totalSize / 100;
            double process = 0;
            while ((i = is.read(bytes)) != -1) {
                if (WebDataUtil.getAPNType(ActivityUtils.ctx) == WebDataUtil.WIFINET) {// 有网络的的状态下
                    os.write(bytes, 0, i);
                    downloadSize += i;
                    double nowProcess = downloadSize / step;
                    if (nowProcess > process) {
                        process = nowProcess;
                        Message mMessage = new Message();
                        mMessage.what = 99;
                        mMessage.arg1 = (int) process;
                        mMessage.obj = res_id;
                        mMessage.arg2 = (int) downloadSize;
                        mHandler.sendMessage(mMessage);
                        if (state == PAUSE) {
                            System.out.println("-----pause----");
                            return downloadSize;
                        }
                    }
                } else {
                    // When the network check is not WIFINET, the loop stops without deleting the
                    // file, so the partial file is kept and its length is returned.
                    break;
                }
            }
            is.close();
            os.close();
            return downloadSize;
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("FTP客户端出错！", e);
        } finally {
            Util.closeQuietly(is);
            Util.closeQuietly(os);
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException("关闭FTP连接发生异常！", e);
            }
        }
    }

    public long downloadAudio(String remoteFilePath, String fileName, Handler mHandler, String res_id) {
        // Same steps as downloadMuti, including the Handler messages with what 99 and the pause
        // check that follows each message.
        FTPClient ftpClient = new FTPClient();
        FileOutputStream os = null;
        InputStream is = null;
        ftpClient.setControlEncoding("UTF-8");
        try {
            ftpClient.connect(Constant.FTP_URL, Integer.parseInt(Constant.FTP_PORT));
            ftpClient.login(Constant.FTP_USERNAME, Constant.FTP_PASSWORD);
            int reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                throw new IOException("connect fail: " + reply);
            }

            FTPClientConfig conf = new FTPClientConfig(ftpClient.getSystemType().split(" ")[0]);
            conf.setServerLanguageCode("zh");
            ftpClient.configure(conf);

            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            String remoteFullFileName = remoteFilePath + "/" + fileName;
            os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            FTPFile[] files = ftpClient.listFiles(remoteFullFileName);
            if (files.length != 1) {
                return 0;
            }
            long remoteSize = files[0].getSize();
            ftpClient.setBufferSize(1024);
            is = ftpClient.retrieveFileStream(remoteFullFileName);
            byte[] bytes = new byte[1024];
            int i = 0;
            long downloadSize = 0;
            double totalSize = remoteSize;
            double step = totalSize / 100;
            double process = 0;
            while ((i = is.read(bytes)) != -1) {
                if (WebDataUtil.getAPNType(ActivityUtils.ctx) == WebDataUtil.WIFINET) {// 有网络的的状态下
                    os.write(bytes, 0, i);
                    downloadSize += i;
                    double nowProcess = downloadSize / step;
                    if (nowProcess > process) {
                        process = nowProcess;
                        Message mMessage = new Message();
                        mMessage.what = 99;
                        mMessage.arg1 = (int) process;
                        mMessage.obj = res_id;
                        mMessage.arg2 = (int) downloadSize;
                        mHandler.sendMessage(mMessage);
                        if (state == PAUSE) {
                            System.out.println("-----pause----");
                            return downloadSize;
                        }
                    }
                } else {
                    break;
                }
            }
            is.close();
            os.close();
            return downloadSize;
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("FTP客户端出错！", e);
        } finally {
            Util.closeQuietly(is);
            Util.closeQuietly(os);
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException("关闭FTP连接发生异常！", e);
            }
        }
    }

    /**
     * 删除文件
     *
     * @return-boolean
     */
    public static boolean deleteFile(String sPath) {
        // Returns true for an existing regular file, after calling delete(); it returns false for
        // directories or missing paths.
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且存在则进行删除
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }

    public static String FormetFileSize(long fileS) {//文件单位转换
        String fileSizeString = "";
        // The pattern always gives two decimals and drops a leading zero, so 0.5 prints as ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        // The limits are 1024, 1024² and 1024³. Example: 1536 is below 1048576, so it becomes 1536
        // / 1024 = "1.50K".
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

}
