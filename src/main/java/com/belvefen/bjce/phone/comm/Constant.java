/*
 * Holds app-wide static values: response messages, server base URLs and interface paths, request
 * and result codes, question type codes, FTP settings, storage paths, first-visit flags and a
 * lazily filled map of question type labels. Many fields are final, but PATH, isNotice, the FTP
 * settings, the first-boot flags and the bitmap map are plain public statics that any code can
 * reassign or fill. PATH is computed when the class is first loaded, so the context returned by
 * ActivityUtils.getContext must already be available at that moment.
 */
package com.belvefen.bjce.phone.comm;

import android.graphics.Bitmap;

import com.belvefen.bjce.phone.util.ActivityUtils;

import java.util.HashMap;

/**
 * 
 * 描述：公共常量
 * 
 */
public class Constant
{
    // 服务器无响应
    public final static String SERVER_ERROR = "服务器无响应";
    // 服务器端无数据
    public final static String SERVER_NODATA = "服务端没有数据";

    /**********************************************/
    // Web接口路径
    /**********************************************/
    public final static String SERVER_URL_ELTEST = "http://eltest.learning.example";

    // KJ正式服务器
    public final static String AA_SERVER_URL_PLMS = "http://mstudy.learning.example";

    // KJ正式服务器(公共资源)
    public final static String AA_SERVER_URL_EL = "http://el.learning.example";

    // 图片地址
    public final static String AA_PHOTO_URL = "http://m.photos.example";

    // 路径+方法名
    public final static String AA_SERVER_PATH_ELMS = "/elms/mobile";

    // 试题接口
    public static final String AA_SERVER_PATH_EXAM = "/exam/module";

    // 任务接口
    public static final String AA_SERVER_PATH_MLEARNING = "/mlearning/module/mobile/mobileinterface";

    // 路径+方法名
    public final static String SERVER_PATH_ELMS = "/elms/mobile";

    // 试题接口
    public static final String SERVER_PATH_EXAM = "/exam/module";

    // 命名空间
    public final static String NAMESPACE = "http://WebXml.com.cn/";

    // TRS服务器
    public final static String TRS_SERVER = "http://search.learning.example/";

    // 学员能看到推荐课程的pageSize
    public final static Integer TJ_COURSE = 5;
    // 首页幻灯片轮播时间
    public final static int TJ_IMG_ROLL_TIME = 5000;

    /** 设备 Phone：1， pad: 2 */
    public final static Integer FACILITY_PHONE = 1;

    /**
     * Pairs with FACILITY_PHONE to tell the two device kinds apart, 1 for phone and 2 for pad.
     */
    public final static Integer FACILITY_PAD = 2;

    /** 新课上线 */
    public final static Integer NEW_COURSE = 8;
    /***********************************************/
    // 系统路径
    /**********************************************/
    /** //图片视频音频存放路径 */
    public static String PATH = ActivityUtils.getContext().getFilesDir().getAbsolutePath();

    /** //旧视频存放路径 */
    public static String OLD_VIDEO_PATH = "/data/data/com.belvefen.bjce.phone/video/";

    /**
     * Request and result codes for the question screens; they only need to be distinct from the
     * other codes compared in the same callback.
     */
    public final static int QUESTION_CODE = 1001;
    public final static int QUESTION_RESULT_CODE = 1002;

    /**
     * A code distinct from the two above, used to signal the passed-exam case.
     */
    public final static int EXAM_IS_PASSED = 1003;

    /**
     * These question type numbers line up with the keys "1", "2" and "3" that getTxMap fills, so
     * PANDUAN maps to the true/false label.
     */
    public final static int PANDUAN = 1;
    public final static int DANXUAN = 2;
    public final static int DUOXUAN = 3;

    /** 通知公告界面回调 */
    public final static int NOTICE_RESULT_CODE = 2001;

    // 是否点击通知公告进入(其它APP推送通知)
    public static boolean isNotice = false;

    /** *************************************************** */
    // ----------ftp路径
    // ---------------------------------------------------
    /** ************************************************** */

    public static String FTP_URL = "203.0.113.10";
    public static String FTP_PORT = "21";
    public static String FTP_USERNAME = "your-ftp-username";
    public static String FTP_PASSWORD = "your-ftp-password";

    /** FTP 课程视频VIDEO存放路径 **/
    public static String FTP_KC_VIDEO_PATH = "/bjgj/media";

    /** FTP 教材存放路径 **/
    public static String FTP_BOOK_PATH = "/bjgj/book";

    /** FTP VIDEO存放方法介绍路径 **/
    public static String FTP_VIDEO_PATH = "/bjgj/gkk";

    /** FTP AUDIO存放路径 **/
    public static String FTP_AUDIO_PATH = "/bjgj/ysdw";

    /** FTP 课程视频VIDEO存放路径,rtsp播放 **/
    public static String RTSP_VIDEO_PATH = "rtsp://203.0.113.10:1935/bjgj/media/";

    /**
     * 首次进入查看记录，默认为1
     * **/
    public static String INDEXFIRSTBOOT = "1";
    /**
     * Like INDEXFIRSTBOOT, each screen's first-visit flag starts as "1" and lives only in memory,
     * so every new process starts with "1" again.
     */
    public static String YDKCFIRSTBOOT = "1";
    public static String ZTBFIRSTBOOT = "1";
    public static String ZTBKCFIRSTBOOT = "1";
    public static String BOOKFIRSTBOOT = "1";
    public static String HOMEFIRSTBOOT = "1";

    /** *************************************************** */
    // ---服务推荐碎片缓存图片 *******************
    /** ************************************************** */
    public static HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();

    // 考题类型

    public final static HashMap<String, String> TxMap = new HashMap<String, String>();

    /**
     * Fills TxMap on the first call and then looks the code up. A code outside "1" to "3", or
     * null, finds nothing and yields "". For example, getTxMap("2") returns the single-choice
     * label and getTxMap("9") returns "".
     */
    public static String getTxMap(String para)
    {
        String tx = "";
        if (TxMap.size() < 1)
        {
            TxMap.put("1", "判断题");
            TxMap.put("2", "单选题");
            TxMap.put("3", "多选题");
        }
        if ((tx = TxMap.get(para)) == null)
        {
            tx = "";
        }
        return tx;
    }

}
