/*
 * Static helpers: escaping query values, dp/px conversion, network checks, stream-to-file copying,
 * date formatting, and navigation-bar and keyboard detection. uploadLearningHistory combines
 * several of them: it checks the network, reads every PlayLearnInfo row from the xUtils database,
 * formats times with timetempToStringformat, and hands JSON to JavaScript functions in the web
 * view. relogin calls into the page held by PlayerJS.linkwebview.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.belronor.js.PlayerJS;
import com.database.AppDBManager;
import com.database.PlayLearnInfo;

import io.dcloud.common.DHInterface.IWebview;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.x;

public class Util {
    /**
     * Escapes the characters that would end or split a query value: %, &, # and space.
     */
    public static String encodeParam(String value) {
        // Null becomes the literal text "null". % is replaced first so the %-sequences added by
        // later replacements are not escaped again: "a b&c" gives "a%20b%26c".
        if (value == null) {
            return "null";
        }
        return value.replace("%", "%25").replace("&", "%26").replace("#", "%23").replace(" ", "%20");
    }

    public static int dp2px(Context context, float dpi) {

        // Adding 0.5 before the int cast rounds to the nearest value: 10 dp at density 2.75 is
        // 27.5 + 0.5 = 28 px.
        return (int) (dpi * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dp2px with the same rounding: 28 px at density 2.75 is 10.18 + 0.5, cast to
        // 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }


    /*
     * 判断网络是否连接
     */
    public static boolean isNetworkAvailable(Activity context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is false; otherwise it is that network's availability
        // flag.
        if (cm.getActiveNetworkInfo() != null) {
            return cm.getActiveNetworkInfo().isAvailable();

        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null) {
            return cm.getActiveNetworkInfo().isAvailable();

        }
        return false;
    }

    /*
     * 复制单个文件：把输入流写入 newPath，完成后关闭输入流
     */
    public static void copyFile(InputStream inStream,
                                String newPath) {
        FileOutputStream fs = null;
        try {
            int bytesum = 0;
            int byteread = 0;
            fs = new FileOutputStream(newPath);
            // Copies in 1444-byte chunks and prints the running byte total after each one. Any
            // exception is printed and swallowed, so the caller cannot tell whether the copy
            // succeeded.
            byte[] buffer = new byte[1444];
            while ((byteread = inStream.read(buffer)) != -1) {
                bytesum += byteread; //字节数 文件大小
                System.out.println(bytesum);
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        } finally {
            // Closing here covers the exception path as well; errors from closing are ignored.
            try {
                inStream.close();
            } catch (Exception ignored) {
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returns silently without a network or web view, or when no PlayLearnInfo rows are stored.
     * Rows are read here but not deleted.
     */
    public static void uploadLearningHistory(IWebview webview, final Activity context) {
        Log.e("saveLearnTimesss", String.valueOf(webview));
        try {
            if (!isNetworkAvailable(context))
                return;
            if (webview != null) {
                try {
                    List<PlayLearnInfo> infoList = x.getDb(AppDBManager.getInstance().getDaoConfig()).findAll(PlayLearnInfo.class);
                    if (infoList == null || infoList.size() == 0) {
                        return;
                    } else
                        Log.e("saveLearnTimesss", "" + infoList.size());
                    JSONObject jo = new JSONObject();
                    JSONArray data_array = new JSONArray();
                    JSONArray class_data_array = new JSONArray();
                    jo.putOpt("data", data_array);
                    for (int i = 0; i < infoList.size(); i++) {
                        PlayLearnInfo info = infoList.get(i);
                        JSONObject data = new JSONObject();
                        data.put("courseId", info.courseId);
                        data.put("studentId", info.studentId);
                        data.put("accessTimeStr", timetempToStringformat(info.accessTimeStr));
                        data.put("exitTimeStr", timetempToStringformat(info.exitTimeStr));
                        data.put("searchObtainHoursType", info.searchObtainHoursType);
                        data.put("playlength", info.playlength);
                        data.put("playTime", info.playTime);
                        data.put("studyway", info.studyway);
                        // chapterId and classId must not be null, since equals is called on them.
                        // An empty string marks a field as absent, and an absent chapterId is left
                        // out.
                        if (!info.chapterId.equals("")) {
                            data.put("chapterId", info.chapterId);

                        }

                        // Rows without a classId go to data_array; the rest gain a classId field
                        // and go to class_data_array.
                        if (info.classId.equals(""))
                            data_array.put(data);
                        else
                        {
                            data.put("classId", info.classId);
                            class_data_array.put(data);
                        }

                    }
                    JSONObject jo2 = new JSONObject();
                    jo2.put("data", data_array);
                    if(data_array.length()>0)
                        Log.e("saveLearnTime", "1111" + data_array.length());
                    // addStudyRecord runs whenever rows exist, even if every row had a classId and
                    // its array is empty. addStudyRecordWithClassId runs only for class rows. Each
                    // function receives {"data": [...]}.
                    webview.executeScript("javascript:addStudyRecord(" + jo2 + ")");
                    if(class_data_array.length()>0){
                        jo2 = new JSONObject();
                        jo2.put("data", class_data_array);
                        webview.executeScript("javascript:addStudyRecordWithClassId(" + jo2 + ")");

                    }
                } catch (DbException e) {
                    e.printStackTrace();
                    Log.e("saveLearnTime22ee", e.toString());
                    // A database error is handed to CrashHandler.toLogin with "Util-154" appended
                    // to the message.
                    CrashHandler.toLogin(context,e.toString()+"Util-154");
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public static String timetempToStringformat(long unixTimeStamp) {
        // The argument is milliseconds since the epoch, as Date expects, formatted in the default
        // time zone. A new formatter per call keeps a SimpleDateFormat, which is not thread-safe,
        // from being shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(unixTimeStamp);
        return sdf.format(date);
    }

    /**
     * 获取代表网络类型的int类型
     *
     * @return 网络类型对应int
     */
    public static int getActiveNetType(Activity ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Returns the ConnectivityManager type of the active network, or -123 when there is none.
        if (networkInfo == null)
            return -123;
        return networkInfo.getType();
    }
    public static int getActiveNetType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike the Activity overload, a missing ConnectivityManager also yields -123.
        if(cm==null||cm.getActiveNetworkInfo()==null)
            return -123;
        return cm.getActiveNetworkInfo().getType();
    }

    public static void relogin() {
        try {
            // Any exception, including one from a null linkwebview, is swallowed.
            PlayerJS.linkwebview.executeScript("javascript:login()");
        } catch (Exception e) {

        }
    }

    public static boolean isNavigationBarExist(@NonNull Activity activity) {

        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();

        if (vp != null) {

            // Only direct children of the decor view are checked. A child whose id resolves to the
            // entry name "navigationBarBackground" means a navigation bar is present; ids of -1
            // are skipped because they name no resource.
            for (int i = 0; i < vp.getChildCount(); i++) {

                vp.getChildAt(i).getContext().getPackageName();

                if (vp.getChildAt(i).getId() != -1&&"navigationBarBackground".equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }
    private boolean isSoftShowing(Activity context) {
        //获取当屏幕内容的高度
        int screenHeight = context.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The keyboard counts as shown when the visible frame ends above two thirds of the decor
        // height: a height of 1800 gives 1200, so a bottom of 1100 returns true.
        return screenHeight * 2 / 3 > rect.bottom;
    }
}
