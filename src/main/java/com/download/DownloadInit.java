package com.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StatFs;
import android.text.format.Formatter;
import android.widget.Toast;

import com.application.AppApplication;
import com.belvefen.bjce.phone.R;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The download folders and their paths (course videos and audios, open-class videos, books and
 * resource files), the icons and MIME types of file formats, opening a downloaded file in
 * another app, and the storage figures.
 */
public class DownloadInit {
    public static String MP4_PATH;
    public static String MP3_PATH;
    public static String OpenMP4_PATH;
    public static String BOOK_PTTH;
    public static String N_SHOW_OFFICIAL_FILES;
    /** File format to the icon shown for it. */
    public static Map<String, Integer> map_type = new HashMap<String, Integer>();
    private static final Map<String, String> MIME = new HashMap<String, String>();
    private static DownloadInit instance;

    static {
        type(R.drawable.klx_file_word, "application/msword", "doc");
        type(R.drawable.klx_file_word, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
        type(R.drawable.klx_file_excel, "application/vnd.ms-excel", "xls");
        type(R.drawable.klx_file_excel, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
        type(R.drawable.klx_file_ppt, "application/vnd.ms-powerpoint", "ppt");
        type(R.drawable.klx_file_ppt, "application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx");
        type(R.drawable.klx_file_pdf, "application/pdf", "pdf");
        type(R.drawable.klx_file_txt, "text/plain", "txt");
        type(R.drawable.klx_file_video, "video/mp4", "mp4");
        type(R.drawable.klx_file_audio, "audio/mpeg", "mp3");
        type(R.drawable.klx_file_image, "image/jpeg", "jpg");
        type(R.drawable.klx_file_image, "image/png", "png");
        type(R.drawable.klx_file_zip, "application/zip", "zip");
        type(R.drawable.klx_file_zip, "application/x-rar-compressed", "rar");
    }

    private static void type(int icon, String mime, String format) {
        map_type.put(format, icon);
        MIME.put(format, mime);
    }

    public static synchronized DownloadInit getInstance() {
        if (instance == null) {
            instance = new DownloadInit();
        }
        return instance;
    }

    private static File root() {
        Context context = AppApplication.getInstance();
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }

    /**
     * Sets the paths (at the app's start, or when they aren't set yet) and makes the folders
     * that are missing.
     */
    public void InitFile(boolean atStart) {
        if (atStart || MP4_PATH == null) {
            String root = root().getPath();
            MP4_PATH = root + "/Mp4";
            MP3_PATH = root + "/Mp3";
            OpenMP4_PATH = root + "/OpenMp4";
            BOOK_PTTH = root + "/Book";
            N_SHOW_OFFICIAL_FILES = root + "/Resources";
        }
        for (String path : new String[]{MP4_PATH, MP3_PATH, OpenMP4_PATH, BOOK_PTTH, N_SHOW_OFFICIAL_FILES}) {
            new File(path).mkdirs();
        }
    }

    /** The MIME type of a file format such as "pdf"; any type for a format not known. */
    public String getMIMEType(String format) {
        String mime = format == null ? null : MIME.get(format.toLowerCase(Locale.ROOT));
        return mime != null ? mime : "*/*";
    }

    /** Opens the file in an app that shows its type; a toast when there is none. */
    public void openFile(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /** The size of the storage that holds the downloads, e.g. "32 GB". */
    public static String getTotalMemory() {
        StatFs stat = new StatFs(root().getPath());
        return Formatter.formatFileSize(AppApplication.getInstance(), stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    /** The free part of that storage. */
    public static String getAvailabelMemory() {
        StatFs stat = new StatFs(root().getPath());
        return Formatter.formatFileSize(AppApplication.getInstance(), stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }
}
