/*
 * Bridges an HTML5+ page to native Android code: the runtime calls execute with an action name and
 * string arguments, and each recognized action broadcasts an Intent, starts an activity, changes a
 * stored setting, or acts on the player or the process. Most actions unpack a JSON object from the
 * first argument, copy chosen fields into a Bundle, and set the Intent extra "type" to the action
 * name, so receivers filtering on JSOperateAction or DownloadUpdate can tell requests apart.
 * Actions that open screens go through action(), which reads that type back and starts the
 * matching activity with the same extras. The static linkwebview and createUserId are shared
 * across calls, and linkwebview stays null until a linkwebview action has run.
 */
package com.belronor.js;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.application.AppApplication;
import com.belronor.activity.CourseDetail3Activity;
import com.belronor.activity.CourseDetailAudioActivity;
import com.belronor.activity.CourseDetailLandSpaceActivity;
import com.database.AppDBManager;
import com.database.PlayLearnInfo;
import com.download.DownloadInit;
import com.download.service.DownloadServer;
import com.belvefen.bjce.phone.R;
import com.util.AppStatusManager;
import com.util.SharedPreferenceUtil;
import com.util.Util;

import belvefen.vlc.playerlibrary.PlayerView;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The runtime creates this feature and routes script calls to execute; init and dispose do
 * nothing, so all state lives in the static fields.
 */
public class PlayerJS implements IFeature {

    /**
     * Relative page locations under the app's www folder, kept as public statics for other
     * classes.
     */
    public static String path = "www/page/course/course-detail/course-detail.html";
    public static String path_download = "www/page/course/course-download/course-download.html";
    public static String pathAudio = "www/page/audio/course-detail/course-detail.html";
    public static String pathCourseevaluate = "www/page/course/course-evaluate/course-evaluate.html";
    public static String pathTeachervaluate = "www/page/course/teacher-evaluate/teacher-evaluate.html";
    public static String pathTest = "www/page/course/examplan-notice/examplan-notice.html";
    public static String examStart = "www/page/course/exam-start/exam-start.html";
    public static String examRecord = "www/page/course/exam-record/exam-record.html";
    public static String examRecords = "www/page/course/exam-records/exam-records.html";
    /**
     * Broadcast action shared by nearly every request; receivers read the "type" extra to know
     * which request arrived.
     */
    public static String JSOperateAction = "com.jsoperation.action";
    /**
     * Separate broadcast action used only for download progress, so progress listeners need not
     * filter JSOperateAction traffic.
     */
    public static String DownloadUpdate = "com.jsoperation.downloadupdate";

    /**
     * The webview that last sent linkwebview; it is static, so it outlives this instance and is
     * never cleared here.
     */
    public static IWebview linkwebview;
    /**
     * Holds the first argument of the latest addStudyRecords call and starts as "0".
     */
    public static String createUserId = "0";

    /**
     * No setup is needed because every action builds what it uses from its arguments.
     */
    @Override
    public void init(AbsMgr absMgr, String s) {

    }

    /**
     * Dispatches on action and returns "ok" when the branch finishes, even for names no branch
     * matches.
     */
    @Override
    public String execute(IWebview pWebview, String action, String[] jsonObj) {

        // Reads jsonObj[0] for every action, so each call must pass at least one argument,
        // including actions such as deleteHistory that use none.
        Log.e("action参数", action + "----" + jsonObj[0]);
        try {
            // Carries no payload; the Intent only carries the type to action(), which clears the
            // learning-history table.
            if ("deleteHistory".equals(action)){
                Intent intent = new Intent();
                intent.setAction(JSOperateAction);
                intent.putExtra("type", action);
                action(intent, pWebview);
                JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
            }else if ("playLocalVideo".equals(action)) {
                // The payload arrives as a JSON array holding one quoted object, possibly with
                // single quotes and escapes; for ["{'a':'1'}"] the replacements give "{"a":"1"}"
                // and the substring drops the outer quotes to leave {"a":"1"}.
                String oneObj = jsonObj[0];
                oneObj = oneObj.replace("[", "");
                oneObj = oneObj.replace("]", "");
                oneObj = oneObj.replace("'", "\"");
                // Every bracket, apostrophe and backslash in the string is rewritten, so field
                // values must contain none of them to survive parsing unchanged.
                oneObj = oneObj.replace("\\","");
                //replace JSONArray: [\"{\"key\":\"aaa\"}\"]
                int l = oneObj.length();
                // A string shorter than two characters makes substring throw
                // StringIndexOutOfBoundsException, which the JSONException catch below does not
                // handle.
                oneObj = oneObj.substring(1, l - 1);
                JSONObject uploadData = new JSONObject(oneObj);
                Intent intent = new Intent();
                intent.setAction(JSOperateAction);
                intent.putExtra("type", action);
                Bundle data = new Bundle();
                // userId, courseId, title and unitId are required, because getString throws
                // JSONException when a key is absent and execute then returns null.
                data.putString("userId", uploadData.getString("userId"));
                if (uploadData.has("searchObtainHoursType")){
                    data.putString("searchObtainHoursType", uploadData.getString("searchObtainHoursType"));
                }
                if (uploadData.has("classId")) {
                    data.putString("classId", uploadData.getString("classId"));
                }
                data.putString("courseId", uploadData.getString("courseId"));
                data.putString("title", uploadData.getString("title"));
                if (uploadData.has("videoType")){
                    // unitId goes into the Bundle only when videoType is the string "3", but it is
                    // still read below to build the file path for every video type.
                    if (uploadData.getString("videoType").equals("3")){
                        data.putString("unitId", uploadData.getString("unitId"));
                    }
                }
                // Builds the local file as MP4_PATH plus "/" plus unitId, so unit 42 maps to
                // MP4_PATH/42; percent-escapes in the result are then decoded.
                data.putString("path", URLDecoder.decode(DownloadInit.MP4_PATH+"/"+uploadData.getString("unitId")));
                intent.putExtras(data);
                // Not broadcast; action() starts the landscape player directly with these extras.
                action(intent, pWebview);
            }else if ("downloadFinished".equals(action)){
                String oneObj = jsonObj[0];
                oneObj = oneObj.replace("[", "");
                oneObj = oneObj.replace("]", "");
                oneObj = oneObj.replace("'", "\"");
                oneObj = oneObj.replace("\\","");
                //replace JSONArray: [\"{\"key\":\"aaa\"}\"]
                int l = oneObj.length();
                oneObj = oneObj.substring(1, l - 1);
                JSONObject uploadData = new JSONObject(oneObj);
                Intent intent = new Intent();
                intent.setAction(JSOperateAction);
                intent.putExtra("type", action);
                Bundle data = new Bundle();
                // The page's "id" is renamed to videoId, and its file path becomes a playable URL
                // through PlayerView before it is broadcast.
                data.putString("videoId", uploadData.getString("id"));
                data.putString("videoUrl", PlayerView.localPathToUrl(uploadData.getString("path")));
                intent.putExtras(data);
                AppApplication.getInstance().sendBroadcast(intent);
                JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
            }else if ("progress".equals(action)) {
                String oneObj = jsonObj[0];
                oneObj = oneObj.replace("[", "");
                oneObj = oneObj.replace("]", "");
                oneObj = oneObj.replace("'", "\"");
                oneObj = oneObj.replace("\\","");
                int l = oneObj.length();
                oneObj = oneObj.substring(1, l - 1);
                JSONObject uploadData = new JSONObject(oneObj);
                Intent intent = new Intent();
                // Uses DownloadUpdate instead of JSOperateAction, so only download listeners
                // receive it.
                intent.setAction(DownloadUpdate);
                intent.putExtra("type", action);
                Bundle data = new Bundle();
                // All five fields are required, and getString turns numbers into strings, so total
                // 100 arrives as "100".
                data.putString("id", uploadData.getString("id"));
                data.putString("total", uploadData.getString("total"));
                data.putString("current", uploadData.getString("current"));
                data.putString("state", uploadData.getString("state"));
                data.putString("message", uploadData.getString("message"));
                intent.putExtras(data);
                AppApplication.getInstance().sendBroadcast(intent);
                JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
            } else if ("intentdetails".equals(action)) {
                String oneObj = jsonObj[0];
                oneObj = oneObj.replace("[", "");
                oneObj = oneObj.replace("]", "");
                oneObj = oneObj.replace("'", "\"");
                oneObj = oneObj.replace("\\","");
                //replace JSONArray: [\"{\"key\":\"aaa\"}\"]
                int l = oneObj.length();
                oneObj = oneObj.substring(1, l - 1);
                JSONObject uploadData = new JSONObject(oneObj);
                Intent intent = new Intent();
                intent.setAction(JSOperateAction);
                intent.putExtra("type", action);
                Bundle data = new Bundle();
                data.putString("userId", uploadData.getString("userId"));
                data.putString("courseId", uploadData.getString("courseId"));
                data.putString("resourceId", uploadData.getString("resourceId"));
                data.putString("courseName", uploadData.getString("courseName"));
                data.putString("image", uploadData.getString("image"));
                // getInt accepts a number or a numeric string here; a non-numeric value throws
                // JSONException and aborts the whole action.
                if (uploadData.has("setType")) {
                    data.putInt("setType", uploadData.getInt("setType"));
                }
                // A missing examShow falls back to "1" instead of failing the action as the other
                // required keys do.
                try {
                    data.putString("examShow", uploadData.getString("examShow"));
                } catch (Exception e){
                    data.putString("examShow", "1");
                }

                if (uploadData.has("classId")) {
                    data.putString("classId", uploadData.getString("classId"));
                }
                intent.putExtras(data);
                // The details request is both broadcast to listeners and handled locally by
                // action(), which opens the course-detail screen.
                AppApplication.getInstance().sendBroadcast(intent);
                action(intent, pWebview);
                JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
            } else if ("remind".equals(action)) {
                // jsonObj[1] selects the mode: "state" queries the stored flag and answers through
                // callback id jsonObj[0], while "0" or "1" set it and any other value changes
                // nothing.
                SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(AppApplication.getInstance());
                if (jsonObj[1].equals("state")) {
                    // Reports "0" when the stored flag is true and "1" when it is false or unset,
                    // matching the setter below where "0" stores true.
                    if (sp.getBoolean("remind", false)) {
                        JSUtil.execCallback(pWebview, jsonObj[0], "0", JSUtil.OK, false);
                    } else {
                        JSUtil.execCallback(pWebview, jsonObj[0], "1", JSUtil.OK, false);
                    }
                } else {
                    if (jsonObj[1].equals("0")) {
                        sp.setBoolean("remind", true);
                    } else if (jsonObj[1].equals("1")) {
                        sp.setBoolean("remind", false);
                    }
                }


                JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
            } else if ("openTeacherComment".equals(action) || "openCourseComment".equals(action) || "clostCourseComment".equals(action)
                    || "closeTest".equals(action) || "clostTeacherComment".equals(action)) {
                // These comment and test toggles only broadcast their type, with no payload.
                Intent intent = new Intent();
                intent.setAction(JSOperateAction);
                intent.putExtra("type", action);
                AppApplication.getInstance().sendBroadcast(intent);
                JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
            } else if ("openTest".equals(action) || "closeTest".equals(action) || "openExamStart".equals(action) ||
                    "closeExamStart".equals(action) || "openExamRecord".equals(action) || "closeExamRecord".equals(action) ||
                    "openExamRecords".equals(action) || "closeExamRecords".equals(action)) {
                Intent intent = new Intent();
                intent.setAction(JSOperateAction);
                intent.putExtra("type", action);
                // Only the two record-opening actions parse a payload; arrangeId is required for
                // both, and recordId is read only for openExamRecord.
                if (action.equals("openExamRecord") || action.equals("openExamRecords")) {
                    String twoObj = jsonObj[0];
                    twoObj = twoObj.replace("[", "");
                    twoObj = twoObj.replace("]", "");
                    twoObj = twoObj.replace("'", "\"");
                    twoObj = twoObj.replace("\\", "");
                    int l = twoObj.length();
                    twoObj = twoObj.substring(1, l - 1);
                    JSONObject uploadData = new JSONObject(twoObj);
                    if (action.equals("openExamRecord"))
                        intent.putExtra("recordId", uploadData.getString("recordId"));
                    // These values go straight onto the Intent as extras rather than through a
                    // Bundle; receivers read them the same way.
                    intent.putExtra("arrangeId", uploadData.getString("arrangeId"));
                }
                AppApplication.getInstance().sendBroadcast(intent);
                JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
            } else if ("openCourseList".equals(action)) {
                String twoObj = jsonObj[0];
                twoObj = twoObj.replace("[", "");
                twoObj = twoObj.replace("]", "");
                twoObj = twoObj.replace("'", "\"");
                twoObj = twoObj.replace("\\","");
                //replace JSONArray: [\"{\"key\":\"aaa\"}\"]
                int l = twoObj.length();
                twoObj = twoObj.substring(1, l - 1);
                JSONObject uploadData = new JSONObject(twoObj);

                Intent intent = new Intent();
                intent.setAction(JSOperateAction);
                intent.putExtra("type", action);
                Bundle data = new Bundle();
                // Both catalog fields are required; a missing one aborts the broadcast through the
                // JSONException path.
                data.putString("catalogCode", uploadData.getString("catalogCode"));
                data.putString("catalogName", uploadData.getString("catalogName"));
                intent.putExtras(data);
                AppApplication.getInstance().sendBroadcast(intent);

                JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
            } else if ("openVideo".equals(action)) {
                String twoObj = jsonObj[0];
                twoObj = twoObj.replace("[", "");
                twoObj = twoObj.replace("]", "");
                twoObj = twoObj.replace("'", "\"");
                twoObj = twoObj.replace("\\","");
                //replace JSONArray: [\"{\"key\":\"aaa\"}\"]
                int l = twoObj.length();
                twoObj = twoObj.substring(1, l - 1);
                JSONObject uploadData = new JSONObject(twoObj);

                Intent intent = new Intent();
                intent.setAction(JSOperateAction);
                intent.putExtra("type", action);
                Bundle data = new Bundle();
                // url, courseAUDIO, videoStartTime, resourceId, courseId and classId are required,
                // while chapterId, sessionId and searchObtainHoursType are copied only when
                // present.
                data.putString("url", uploadData.getString("url"));
                data.putString("courseAUDIO", uploadData.getString("courseAUDIO"));
                data.putString("videoStartTime", uploadData.getString("videoStartTime"));
                data.putString("resourceId", uploadData.getString("resourceId"));
                data.putString("courseId", uploadData.getString("courseId"));
                data.putString("classId", uploadData.getString("classId"));
                if (uploadData.has("chapterId")) {
                    data.putString("chapterId", uploadData.getString("chapterId"));
                }
                if (uploadData.has("sessionId")){
                    data.putString("sessionId", uploadData.getString("sessionId"));
                }
                if (uploadData.has("searchObtainHoursType")){
                    data.putString("searchObtainHoursType", uploadData.getString("searchObtainHoursType"));
                }
                intent.putExtras(data);
                AppApplication.getInstance().sendBroadcast(intent);
                JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
            } else if ("linkwebview".equals(action)) {
                // Stores the calling webview for later addStudyRecords calls, starts the download
                // service and sets app status 1; it reads no arguments beyond the logged one.
                linkwebview = pWebview;
                Log.e("pWebview", pWebview.toString());
                AppApplication.getPer(linkwebview.getActivity());
                final Intent intent = new Intent(AppApplication.getInstance()
                        .getApplicationContext(), DownloadServer.class);
                AppApplication.getInstance().getApplicationContext().startService(intent);
                AppStatusManager.getInstance().setAppStatus(1);
            } else if ("openSearch".equals(action)) {
                String twoObj = jsonObj[0];
                twoObj = twoObj.replace("[", "");
                twoObj = twoObj.replace("]", "");
                twoObj = twoObj.replace("'", "\"");
                twoObj = twoObj.replace("\\","");
                int l = twoObj.length();
                twoObj = twoObj.substring(1, l - 1);
                JSONObject uploadData = new JSONObject(twoObj);

                Intent intent = new Intent();
                intent.setAction(JSOperateAction);
                intent.putExtra("type", action);
                Bundle data = new Bundle();
                // teacherName is the only field forwarded, and it is required.
                data.putString("teacherName", uploadData.getString("teacherName"));
                intent.putExtras(data);
                AppApplication.getInstance().sendBroadcast(intent);
                JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
            } else if ("pauseVideo".equals(action)) {
                Intent intent = new Intent();
                intent.setAction(JSOperateAction);
                intent.putExtra("type", action);
                // Sends through the application context, which delivers the broadcast the same way
                // the other branches do.
                AppApplication.getInstance().getApplicationContext()
                        .sendBroadcast(intent);
                JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
            }else if ("intentaudio".equals(action)) {
                String oneObj = jsonObj[0];
                oneObj = oneObj.replace("[", "");
                oneObj = oneObj.replace("]", "");
                oneObj = oneObj.replace("'", "\"");
                oneObj = oneObj.replace("\\","");
                int l = oneObj.length();
                oneObj = oneObj.substring(1, l - 1);
                JSONObject uploadData = new JSONObject(oneObj);

                Intent intent = new Intent();
                intent.setAction(JSOperateAction);
                intent.putExtra("type", action);
                Bundle data = new Bundle();
                // Same required fields as intentdetails except setType and examShow, which this
                // audio request does not carry.
                data.putString("userId", uploadData.getString("userId"));
                data.putString("courseId", uploadData.getString("courseId"));
                data.putString("resourceId", uploadData.getString("resourceId"));
                data.putString("courseName", uploadData.getString("courseName"));
                data.putString("image", uploadData.getString("image"));

                if (uploadData.has("classId")) {
                    data.putString("classId", uploadData.getString("classId"));
                }
                intent.putExtras(data);
                AppApplication.getInstance().getApplicationContext()
                        .sendBroadcast(intent);
                // As with intentdetails, listeners get the broadcast and action() also opens the
                // audio detail screen.
                action(intent, pWebview);
                JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
            } else if ("addStudyRecords".equals(action)) {
                // Passes the stored linkwebview, which is null if no linkwebview action has run
                // yet, and the activity of the calling webview.
                Util.uploadLearningHistory(linkwebview, pWebview.getActivity());
                // createUserId is updated only after the upload call has returned.
                createUserId = jsonObj[0];
            } else if ("closePhoneVideo".equals(action)) {
                // Finishes the activity that hosts the calling webview.
                pWebview.getActivity().finish();
            } else if ("stopPhoneVideo".equals(action)) {
                // Uses the static player held by CourseDetail3Activity, so that screen must have
                // set it before this action arrives.
                CourseDetail3Activity.playerView.stop();
            }else if ("exitap".equals(action)) {
                // Ends the whole process immediately, so nothing after this line runs.
                System.exit(0);
            }
        } catch (JSONException e) {
            // On a parse failure nothing is sent for that action, and the caller gets null instead
            // of "ok".
            e.printStackTrace();
            return null;
        }

        // The caller gets "ok" for every action, but null when parsing failed. The
        // values returned by wrapJsVar are discarded.
        return "ok";
    }

    /**
     * Leaves linkwebview and createUserId untouched, so their values outlast this instance.
     */
    @Override
    public void dispose(String s) {

    }

    /**
     * Handles the requests that need an activity or the database; it reads the type back from the
     * Intent, so the caller must have set the "type" extra.
     */
    public void action(Intent intent, IWebview pWebview) {
        String action = intent.getStringExtra("type");
        if ("intentdetails".equals(action)) {
            Intent activity = new Intent(pWebview.getActivity(), CourseDetail3Activity.class);
            // Copies every extra from the request Intent, including "type", onto the activity
            // Intent.
            activity.putExtras(intent);
            activity.putExtra("shareBut", false);
            // Keeps the webview URL up to its first "www", so ".../H5/www/page/a.html" gives
            // ".../H5/"; a URL without "www" makes indexOf return -1 and substring throw.
            String msg = pWebview.obtainFullUrl();
            int index = msg.indexOf("www");
            msg = msg.substring(0, index);
            activity.putExtra("path", msg);
            pWebview.getActivity().startActivity(activity);
            // Slides the new screen in from the right while the current one stays still.
            pWebview.getActivity().overridePendingTransition(R.anim.dcloud_slide_in_from_right,
                    R.anim.dcloud_slide_noanim);
        } else if ("playLocalVideo".equals(action)) {
            Intent activity = new Intent(pWebview.getActivity(), CourseDetailLandSpaceActivity.class);
            activity.putExtras(intent);
            pWebview.getActivity().startActivity(activity);
        }else if ("deleteHistory".equals(action)) {
            try {
                // Deletes every PlayLearnInfo row through the xUtils database from AppDBManager's
                // config; a DbException is printed and not reported to the page.
                x.getDb(AppDBManager.getInstance().getDaoConfig()).delete(PlayLearnInfo.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }else if ("intentaudio".equals(action)) {
            // Opens the audio detail screen with the same extras, shareBut and path handling as
            // the course-detail branch above.
            Intent activity = new Intent(pWebview.getActivity(), CourseDetailAudioActivity.class);
            activity.putExtras(intent);
            activity.putExtra("shareBut", false);
            String msg = pWebview.obtainFullUrl();
            int index = msg.indexOf("www");
            msg = msg.substring(0, index);
            activity.putExtra("path", msg);
            pWebview.getActivity().startActivity(activity);
            pWebview.getActivity().overridePendingTransition(R.anim.dcloud_slide_in_from_right,
                    R.anim.dcloud_slide_noanim);
        }
    }


}
