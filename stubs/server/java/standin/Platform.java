/*
 * Routes each request by the last two path segments, in this order: news pages, then files listed
 * under the library's httpFiles (matched on the full path), then the apk named by the portal
 * version, then one switch case per API call; anything else gets null. Handlers build replies with
 * ok() or fail(), which set success to "true" or "false" plus msg. Login records, open exam
 * attempts and check-ins all take ids from the one nextId counter. An exam must be opened, then
 * submitted with the same record id, student and course. The scored attempt joins examRecords,
 * which passed(), credits() and ranking() then read.
 */
package standin;

/*
 * Stand-in for the course platform's HTTP API: the servers behind the *.example URLs that the app
 * calls (login, courses and micro-courses, special-topic classes, library, exams, notices, news,
 * study records, statistics, version check). It is not the platform's code; it is written from
 * the app's callers. The store is loaded from the JSON files in stubs/server/data; every answer
 * is computed from the store and the request, and posts change the store in memory.
 * StandIns serves it over HTTP; the media files it names are served by the FTP stand-in.
 */

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Platform {

    /** One HTTP answer. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object json) {
            return new Reply(200, "application/json;charset=UTF-8",
                    json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final String IMAGE_URL = "http://portal.example/elms/showImage?sn=";
    private static final String PHOTO_URL =
            "http://mstudy.elearning.example/community/annex/showAnnex.do?method=showAnnex&annexID=";
    private static final String APK_URL = "http://mobile-api.example/mobile/apk/";

    private final JSONArray users;
    private final JSONObject courseData;
    private final List<JSONObject> courses = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> teachers = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> exams = new HashMap<String, JSONObject>();
    private final JSONObject library;
    private final JSONObject classes;
    private final JSONObject portal;
    private final JSONArray studyRecords;
    private final JSONArray examRecords;
    private final JSONArray attendance;

    private final Map<String, String[]> logins = new HashMap<String, String[]>();
    private final Map<String, String> lastLogin = new HashMap<String, String>();
    private final Map<String, JSONObject> openExams = new HashMap<String, JSONObject>();
    private final Set<String> readMarks = new HashSet<String>();
    private final Map<String, Integer> visits = new HashMap<String, Integer>();
    private final List<JSONObject> downloads = new ArrayList<JSONObject>();
    private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> statistics = new ArrayList<Map<String, String>>();
    private int nextId = 1;

    Platform(File dir) throws IOException, JSONException {
        users = new JSONArray(read(dir, "users.json"));
        courseData = new JSONObject(read(dir, "courses.json"));
        for (JSONObject c : list(courseData.getJSONArray("courses"))) {
            courses.add(c);
        }
        Collections.sort(courses, (a, b) -> b.optString("date").compareTo(a.optString("date")));
        for (JSONObject t : list(courseData.getJSONArray("teachers"))) {
            teachers.put(t.getString("id"), t);
        }
        for (JSONObject e : list(courseData.getJSONArray("exams"))) {
            exams.put(e.getString("pageId"), e);
        }
        library = new JSONObject(read(dir, "library.json"));
        classes = new JSONObject(read(dir, "classes.json"));
        portal = new JSONObject(read(dir, "portal.json"));
        JSONObject records = new JSONObject(read(dir, "records.json"));
        studyRecords = records.getJSONArray("studyRecords");
        examRecords = records.getJSONArray("examRecords");
        attendance = records.getJSONArray("attendance");
    }

    /** FTP accounts as user/password pairs. */
    List<String[]> ftpAccounts() throws JSONException {
        List<String[]> out = new ArrayList<String[]>();
        for (JSONObject a : list(portal.getJSONArray("ftpAccounts"))) {
            out.add(new String[] {a.getString("user"), a.getString("password")});
        }
        return out;
    }

    /** The media files the store names, by FTP path, with their sizes. */
    Map<String, Long> ftpFiles() throws JSONException {
        Map<String, Long> files = new LinkedHashMap<String, Long>();
        for (JSONObject c : courses) {
            files.put("/bjgj/media/" + c.getString("video"), c.getLong("videoSize"));
        }
        for (JSONObject b : list(library.getJSONArray("books"))) {
            files.put("/bjgj/book/" + b.getString("location"), b.getLong("size"));
        }
        for (String[] kind : new String[][] {{"audioBooks", "/bjgj/ysdw/"}, {"publicClasses", "/bjgj/gkk/"}}) {
            for (JSONObject r : list(library.getJSONArray(kind[0]))) {
                for (JSONObject ch : list(r.getJSONArray("chapters"))) {
                    files.put(kind[1] + ch.getString("playUrl"), ch.getLong("size"));
                }
            }
        }
        return files;
    }

    /** Answers a request by its path (the host is not looked at): a file the store serves over HTTP, or an API answer; null for an unknown path. */
    synchronized Reply answer(String path, Map<String, List<String>> q) throws JSONException, IOException {
        String[] parts = path.split("/");
        String name = parts[parts.length - 1];
        String key = parts.length > 1 ? parts[parts.length - 2] + "/" + name : name;
        if (key.startsWith("gjzx/index_210")) {
            return news(name);
        }
        for (JSONObject f : list(library.getJSONArray("httpFiles"))) {
            if (f.getString("path").equals(path)) {
                return new Reply(200, "application/octet-stream", bytes(name, f.getInt("size")));
            }
        }
        if (key.startsWith("apk/")) {
            JSONObject v = portal.getJSONObject("version");
            return name.equals(v.getString("file")) ? new Reply(200, "application/vnd.android.package-archive",
                    bytes(name, v.getInt("size"))) : null;
        }
        switch (key) {
            case "elms/showImage":
                return image(p(q, "sn"));
            case "annex/showAnnex.do":
                return image(p(q, "annexID"));
            case "userinfo/login.json":
                return Reply.json(login(p(q, "loginId"), p(q, "password")));
            case "userinfo/logOut.json":
                return Reply.json(logout(p(q, "searchUserLoginRecordId"), p(q, "serachUserEndTime")));
            case "userinfo/getUserInfoByUserId.json":
                return Reply.json(userInfo(p(q, "userId")));
            case "mobileenterexit/getMobileEnterExit.action":
                return Reply.json(enterExit(p(q, "userId")));
            case "userinfo/getRanKing.json":
                return Reply.json(ok().put("data", ranking()));
            case "userinfo/getStudyRecord.json":
                return Reply.json(ok().put("data", studyRecordList(p(q, "serachUserid"))));
            case "userinfo/userLearningClassRecord.json":
                return Reply.json(ok().put("data", classRecords(p(q, "serachUserid"))));
            case "userinfo/addFeedBackInfo.json":
                return Reply.json(feedback(q));
            case "Statitics/addStatitics.json":
            case "version/downLoadRecordReturn.json":
                statistics.add(flat(q));
                return Reply.json(ok());
            case "version/getNewVersionInfo.json":
                return Reply.json(version());
            case "readnotice/findUserNoticeList.json":
                return Reply.json(notices(p(q, "searchUserId")));
            case "readnotice/addReadRecord.json":
                return Reply.json(readRecord(p(q, "userId"), all(q, "readNoticeIds")));
            case "readnotice/findHelpCenterList.json":
                return Reply.json(ok().put("msg", "查询成功！").put("data", portal.getJSONArray("help")));
            case "mobileCourse/getMobileCourseTree.json":
                return Reply.json(categories(p(q, "parentID")));
            case "mobileCourse/getIndexRecommendCourseList.json":
                return Reply.json(ok().put("data", courseList(null, null, "", null, 5, 1, p(q, "searchUserId"), true)));
            case "mobileCourse/getIndexNewRessShow.json":
                return Reply.json(ok().put("data", courseList(null, null, "", null, rows(q), 1, p(q, "searchUserId"), false)));
            case "mobileCourse/findNewMobileCourseList.json":
                return Reply.json(findCourses(q));
            case "mobileCourse/addStudyRecord.json":
                return Reply.json(addStudyRecords(p(q, "studyRecordList")));
            case "minicourse/getDownLoadUrlByIds.json":
                return Reply.json(downloadUrls(all(q, "searchResourceIDs")));
            case "minicourse/getCourseInfo.json":
                return Reply.json(courseInfo(p(q, "searchResourceID")));
            case "thematicclass/findThematicClassList.json":
                return Reply.json(thematicClasses(p(q, "searchStudentID"), p(q, "searchYear"), p(q, "searchClassState")));
            case "thematicclass/findThematicClassCourseList.json":
                return Reply.json(classCourses(p(q, "searchClassID"), p(q, "searchStudentID")));
            case "tm/trainingToAttendance.do":
                return "signIn".equals(p(q, "method")) ? Reply.json(signIn(p(q, "classId"), p(q, "userId"))) : null;
            case "library/getLibraryResourceList.json":
                return Reply.json(libraryList());
            case "library/getLibraryResourceListByType.json":
                return Reply.json(librarySearch(p(q, "searchTitle"), p(q, "searchType")));
            case "library/getLibraryResourceInfo.json":
                return Reply.json(libraryInfo(p(q, "searchResourceId")));
            case "ebook/getEbookList.json":
                return Reply.json(ebooks(q));
            case "ResourceVisitRecord/addResourceVisitRecord.json":
                String visit = p(q, "resourceType") + "/" + p(q, "resourceId");
                Integer seen = visits.get(visit);
                visits.put(visit, (seen == null ? 0 : seen) + number(p(q, "visitNumber"), 1));
                return Reply.json(ok());
            case "downloadrecord/saveDownloadRecord.json":
                return Reply.json(saveDownloads(p(q, "downloadRecordList")));
            case "ExamRecord/examRecord.json":
                return Reply.json(ok().put("data", examRecordList(p(q, "serachUserid"))));
            case "mobileexam/openMobileExamPaper.json":
                return Reply.json(openExam(p(q, "searchCourseID"), p(q, "searchStudentID")));
            case "mobileexam/submitMobileExamPage.json":
                return Reply.json(submitExam(q));
            default:
                return null;
        }
    }

    // ---- users, logins, statistics

    private JSONObject login(String loginId, String password) throws JSONException {
        for (JSONObject u : list(users)) {
            if (u.getString("loginId").equals(loginId) && u.getString("password").equals(password)) {
                String recordId = "L" + (nextId++);
                String userId = u.getString("userId");
                logins.put(recordId, new String[] {userId, now(), ""});
                lastLogin.put(userId, now());
                JSONObject data = new JSONObject().put("userId", userId).put("userName", u.getString("userName"))
                        .put("loginId", loginId).put("userLoginRecordId", recordId)
                        .put("depName", u.getString("depName")).put("msg", "登录成功")
                        .put("photoURL", PHOTO_URL + u.getString("annexId"));
                return ok().put("data", data);
            }
        }
        return fail("用户名或密码错误");
    }

    private JSONObject logout(String recordId, String endTime) throws JSONException {
        String[] login = logins.get(recordId);
        if (login == null || !login[2].isEmpty()) {
            return fail("登录记录不存在");
        }
        login[2] = endTime.isEmpty() ? now() : endTime;
        return ok();
    }

    private JSONObject userInfo(String userId) throws JSONException {
        JSONObject u = user(userId);
        if (u == null) {
            return fail("用户不存在");
        }
        String since = lastLogin.containsKey(userId) ? lastLogin.get(userId) : "";
        return ok().put("msg", "查询成功").put("data", new JSONObject().put("currentYear", now().substring(0, 4))
                .put("annexId", u.getString("annexId")).put("login_start_time", since));
    }

    private JSONArray enterExit(String userId) throws JSONException {
        return new JSONArray().put(new JSONObject().put("learningTime", hours(studiedSeconds(userId, null)))
                .put("learningTotal", String.valueOf(credits(userId))));
    }

    private JSONArray ranking() throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject u : list(users)) {
            String userId = u.getString("userId");
            Set<String> studied = new HashSet<String>();
            for (JSONObject r : list(studyRecords)) {
                if (r.getString("userId").equals(userId)) {
                    studied.add(r.getString("courseId"));
                }
            }
            rows.add(new JSONObject().put("userId", userId).put("userName", u.getString("userName"))
                    .put("deptName", u.getString("depName")).put("learningTime", hours(studiedSeconds(userId, null)))
                    .put("total", studied.size()).put("totalMScore", credits(userId))
                    .put("seconds", studiedSeconds(userId, null)));
        }
        Collections.sort(rows, (a, b) -> {
            int byScore = Double.compare(b.optDouble("totalMScore"), a.optDouble("totalMScore"));
            return byScore != 0 ? byScore : Long.compare(b.optLong("seconds"), a.optLong("seconds"));
        });
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            row.remove("seconds");
            out.put(row);
        }
        return out;
    }

    private JSONObject feedback(Map<String, List<String>> q) throws JSONException {
        String content = decode(p(q, "feedbackContent"));
        if (user(p(q, "userId")) == null || content.trim().isEmpty()) {
            return fail("反馈失败");
        }
        Map<String, String> entry = flat(q);
        entry.put("feedbackContent", content);
        entry.put("time", now());
        feedback.add(entry);
        return ok().put("msg", "反馈成功");
    }

    private JSONObject version() throws JSONException {
        JSONObject v = portal.getJSONObject("version");
        return ok().put("data", new JSONObject().put("version", v.getString("version"))
                .put("downloadURL", APK_URL + v.getString("file")));
    }

    // ---- notices and news

    private JSONObject notices(String userId) throws JSONException {
        if (user(userId) == null) {
            return fail("用户不存在");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject n : visibleNotices(userId)) {
            rows.add(new JSONObject().put("id", n.getString("id")).put("entityID", n.getString("entityID"))
                    .put("title", n.getString("title")).put("content", n.getString("content"))
                    .put("showCreateTime", n.getString("createTime")).put("showPublishTime", n.getString("publishTime"))
                    .put("isRead", readMarks.contains(userId + "/" + n.getString("id")) ? "1" : "2")
                    .put("publishState", "1").put("isActivity", "1"));
        }
        Collections.sort(rows, (a, b) -> b.optString("showPublishTime").compareTo(a.optString("showPublishTime")));
        return ok().put("data", new JSONArray(rows));
    }

    private JSONObject readRecord(String userId, List<String> ids) throws JSONException {
        if (user(userId) == null) {
            return fail("添加记录失败");
        }
        Set<String> visible = new HashSet<String>();
        for (JSONObject n : visibleNotices(userId)) {
            visible.add(n.getString("id"));
        }
        for (String id : ids) {
            if (visible.contains(id)) {
                readMarks.add(userId + "/" + id);
            }
        }
        return ok().put("msg", "添加记录成功");
    }

    private List<JSONObject> visibleNotices(String userId) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject n : list(portal.getJSONArray("notices"))) {
            JSONArray to = n.getJSONArray("users");
            if (to.length() == 0 || strings(to).contains(userId)) {
                out.add(n);
            }
        }
        return out;
    }

    /** index_210.htm is page 0, index_210_N.htm page N; newest first. */
    private Reply news(String file) throws JSONException {
        String suffix = file.replaceFirst("^index_210", "").replaceFirst("\\.htm$", "");
        int page = suffix.isEmpty() ? 0 : number(suffix.substring(1), -1);
        int size = portal.getInt("newsPageSize");
        List<JSONObject> items = list(portal.getJSONArray("news"));
        Collections.sort(items, (a, b) -> b.optString("pubtime").compareTo(a.optString("pubtime")));
        if (page < 0 || (page > 0 && page * size >= items.size())) {
            return null;
        }
        JSONArray news = new JSONArray();
        for (JSONObject n : items.subList(page * size, Math.min(items.size(), (page + 1) * size))) {
            news.put(new JSONObject().put("url", "http://search.news.example/pub/portal/gjw/gjzx/" + n.getString("id") + ".htm")
                    .put("title", n.getString("title")).put("pubtime", n.getString("pubtime"))
                    .put("docsurl", n.getString("docsurl")).put("docconten", n.getString("docconten")));
        }
        // The feed ends with an empty entry, which the reader skips.
        return Reply.json(new JSONObject().put("news", news.put(new JSONObject())));
    }

    // ---- courses

    private JSONArray categories(String parentId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : list(courseData.getJSONArray("categories"))) {
            if (c.getString("parentID").equals(parentId)) {
                out.put(c);
            }
        }
        return out;
    }

    private JSONObject findCourses(Map<String, List<String>> q) throws JSONException {
        String type = p(q, "searchCourseResourceType");
        List<String> withdrawn = new ArrayList<String>();
        for (JSONObject c : courses) {
            if (!c.getBoolean("published") && (type.isEmpty() || type.equals(c.getString("resourceType")))) {
                withdrawn.add(c.getString("resourceID"));
            }
        }
        JSONArray found = courseList(type, p(q, "searchCategoryCode"), p(q, "searchTitle"), null, rows(q),
                number(p(q, "showPageNo"), 1), p(q, "searchUserId"), false);
        return ok().put("cacleResourceID", join(withdrawn)).put("mobileCourseList", found);
    }

    /** Published courses, newest first, filtered, then page pageNo of the given rows (rows <= 0: all). */
    private JSONArray courseList(String type, String code, String title, Set<String> ids, int rows, int pageNo,
                                 String userId, boolean recommended) throws JSONException {
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject c : courses) {
            if (c.getBoolean("published") && (type == null || type.isEmpty() || type.equals(c.getString("resourceType")))
                    && (code == null || c.getString("categoryCode").startsWith(code))
                    && c.getString("name").contains(title) && (ids == null || ids.contains(c.getString("resourceID")))
                    && (!recommended || c.getBoolean("recommended"))) {
                hits.add(c);
            }
        }
        int from = rows > 0 ? Math.max(0, pageNo - 1) * rows : 0;
        int to = rows > 0 ? Math.min(hits.size(), from + rows) : hits.size();
        JSONArray out = new JSONArray();
        for (int i = from; i < to; i++) {
            out.put(courseItem(hits.get(i), userId));
        }
        return out;
    }

    private JSONObject courseItem(JSONObject c, String userId) throws JSONException {
        String id = c.getString("resourceID");
        return new JSONObject().put("resourceID", id).put("courseID", c.getString("courseID"))
                .put("resourceName", c.getString("name")).put("courseScore", c.getString("score"))
                .put("photoURL_FM", IMAGE_URL + "fm" + id).put("photoURL_TJ", IMAGE_URL + "tj" + id)
                .put("courseType", c.getString("courseType")).put("categoryCode", c.getString("categoryCode"))
                .put("courseResourceType", c.getString("resourceType"))
                .put("coursePassState", passed(userId, c) ? "1" : "0").put("teachers", teacherList(c));
    }

    private JSONArray teacherList(JSONObject c) throws JSONException {
        JSONArray out = new JSONArray();
        for (String id : strings(c.getJSONArray("teachers"))) {
            JSONObject t = teachers.get(id);
            out.put(new JSONObject().put("teacherName", t.getString("name"))
                    .put("teacherDegree", t.getString("degree")).put("teacherBrief", t.getString("brief")));
        }
        return out;
    }

    private String speakers(JSONObject c) throws JSONException {
        List<String> names = new ArrayList<String>();
        for (String id : strings(c.getJSONArray("teachers"))) {
            names.add(teachers.get(id).getString("name"));
        }
        return String.join(" ", names);
    }

    private JSONObject downloadUrls(List<String> ids) throws JSONException {
        JSONArray out = new JSONArray();
        for (String id : ids) {
            JSONObject c = course(id);
            if (c != null) {
                out.put(new JSONObject().put("fromResourcdID", c.getString("resourceID"))
                        .put("video_URL", c.getString("video")).put("audio_URL", c.getString("audio")));
            }
        }
        return ok().put("data", out);
    }

    private JSONObject courseInfo(String id) throws JSONException {
        JSONObject c = course(id);
        if (c == null || !c.getBoolean("published")) {
            return fail("课程不存在或已取消发布");
        }
        JSONArray lecturers = new JSONArray();
        double stars = 0;
        for (String tid : strings(c.getJSONArray("teachers"))) {
            JSONObject t = teachers.get(tid);
            stars += t.getDouble("stars");
            lecturers.put(new JSONObject().put("courseLecturer", t.getString("name")).put("courseLecturerID", tid)
                    .put("lecturerIntro", t.getString("brief")).put("starratingValue", t.getString("stars"))
                    .put("degree", t.getString("degree")));
        }
        String exam = c.optString("exam");
        JSONObject data = new JSONObject().put("courseId", c.getString("courseID")).put("resourceId", c.getString("resourceID"))
                .put("courseTitle", c.getString("name")).put("courseContent", c.getString("content"))
                .put("courseIntro", c.getString("intro")).put("courseUpDate", c.getString("date"))
                .put("courseGetTime", c.getString("score")).put("coursePoint", c.getString("point"))
                .put("lecturerPoint", String.format(Locale.ROOT, "%.1f", stars / Math.max(1, lecturers.length())))
                .put("courseDownload", c.getString("video")).put("courseVideo", c.getString("video"))
                .put("courseAUDIO", c.getString("audio")).put("examState", exam.isEmpty() ? "0" : "1")
                .put("arrangeID", exam).put("courseTime", String.format(Locale.ROOT, "%02d:00", c.getInt("minutes")))
                .put("courseType", c.getString("courseType")).put("courseLecturers", lecturers);
        return ok().put("data", data);
    }

    // ---- study records

    private JSONObject addStudyRecords(String list) throws JSONException {
        JSONArray rows;
        try {
            rows = new JSONArray(list);
        } catch (JSONException e) {
            return fail("学习记录格式错误");
        }
        int added = 0;
        for (JSONObject r : list(rows)) {
            JSONObject c = course(r.optString("courseId"));
            if (c != null && user(r.optString("studentId")) != null) {
                studyRecords.put(new JSONObject().put("userId", r.getString("studentId"))
                        .put("courseId", c.getString("courseID")).put("accessTimeStr", r.optString("accessTimeStr"))
                        .put("exitTimeStr", r.optString("exitTimeStr")).put("playTime", r.optString("playTime"))
                        .put("playlength", r.optString("playlength")).put("studyWay", r.optString("studyWay")));
                added++;
            }
        }
        return added == rows.length() ? ok().put("msg", "上传" + added + "条") : fail("未知的课程或学员");
    }

    /** The user's latest record of each course, newest first. */
    private JSONArray studyRecordList(String userId) throws JSONException {
        Map<String, JSONObject> latest = latestRecords(userId);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject r : latest.values()) {
            JSONObject c = course(r.getString("courseId"));
            rows.add(new JSONObject().put("resourceId", c.getString("resourceID")).put("courseId", c.getString("courseID"))
                    .put("courseName", c.getString("name")).put("speaker", speakers(c))
                    .put("exitTimeStr", r.getString("exitTimeStr")).put("courseType", c.getString("courseType"))
                    .put("courseStateTag", c.getBoolean("published") ? "1" : "2")
                    .put("coursePlayBreakpointRecord", r.getString("playTime")));
        }
        Collections.sort(rows, (a, b) -> b.optString("exitTimeStr").compareTo(a.optString("exitTimeStr")));
        return new JSONArray(rows);
    }

    private Map<String, JSONObject> latestRecords(String userId) throws JSONException {
        Map<String, JSONObject> latest = new HashMap<String, JSONObject>();
        for (JSONObject r : list(studyRecords)) {
            JSONObject seen = latest.get(r.getString("courseId"));
            if (r.getString("userId").equals(userId)
                    && (seen == null || seen.getString("exitTimeStr").compareTo(r.getString("exitTimeStr")) <= 0)) {
                latest.put(r.getString("courseId"), r);
            }
        }
        return latest;
    }

    private long studiedSeconds(String userId, String courseId) throws JSONException {
        long sum = 0;
        for (JSONObject r : list(studyRecords)) {
            if (r.getString("userId").equals(userId) && (courseId == null || courseId.equals(r.getString("courseId")))) {
                sum += number(r.optString("playlength"), 0);
            }
        }
        return sum;
    }

    /** Credits: a course with an exam counts once passed, one without once watched to its length. */
    private double credits(String userId) throws JSONException {
        double sum = 0;
        for (JSONObject c : courses) {
            boolean done = c.optString("exam").isEmpty()
                    ? studiedSeconds(userId, c.getString("courseID")) >= c.getInt("minutes") * 60L : passed(userId, c);
            if (done) {
                sum += Double.parseDouble(c.getString("score"));
            }
        }
        return sum;
    }

    // ---- special-topic classes and trainings

    private JSONObject thematicClasses(String userId, String year, String state) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject k : list(classes.getJSONArray("thematicClasses"))) {
            int open = today().compareTo(k.getString("endDate")) > 0 ? 2 : 1;
            if ((userId.isEmpty() || strings(k.getJSONArray("students")).contains(userId))
                    && (year.isEmpty() || year.equals("-1") || k.getString("beginDate").startsWith(year))
                    && (state.isEmpty() || state.equals("-1") || state.equals(String.valueOf(open)))) {
                JSONObject row = new JSONObject(k.toString());
                row.remove("students");
                row.remove("courses");
                out.put(row.put("applyNum", k.getJSONArray("students").length()).put("openState", open));
            }
        }
        return ok().put("msg", "查询成功").put("data", out);
    }

    private JSONObject classCourses(String classId, String userId) throws JSONException {
        JSONObject k = thematicClass(classId);
        if (k == null) {
            return fail("专题班不存在");
        }
        JSONArray out = new JSONArray();
        for (JSONObject kc : list(k.getJSONArray("courses"))) {
            JSONObject c = course(kc.getString("resourceID"));
            if (c.getBoolean("published")) {
                long seconds = studiedSeconds(userId, c.getString("courseID"));
                out.put(courseItem(c, userId).put("classCourseType", kc.getString("classCourseType"))
                        .put("studyProgress", (int) Math.min(100, seconds * 100 / (c.getInt("minutes") * 60L))));
            }
        }
        return ok().put("data", out);
    }

    private JSONArray classRecords(String userId) throws JSONException {
        Map<String, JSONObject> latest = latestRecords(userId);
        JSONArray out = new JSONArray();
        for (JSONObject k : list(classes.getJSONArray("thematicClasses"))) {
            if (!strings(k.getJSONArray("students")).contains(userId)) {
                continue;
            }
            JSONArray courseRows = new JSONArray();
            for (JSONObject kc : list(k.getJSONArray("courses"))) {
                JSONObject c = course(kc.getString("resourceID"));
                JSONObject r = latest.get(c.getString("courseID"));
                courseRows.put(new JSONObject().put("courseId", c.getString("courseID")).put("courseName", c.getString("name"))
                        .put("speaker", speakers(c)).put("resourceId", c.getString("resourceID"))
                        .put("playBreakpoint", r == null ? "0" : r.getString("playTime"))
                        .put("courseStateTag", c.getBoolean("published") ? 1 : 2)
                        .put("classCourseType", kc.getString("classCourseType")));
            }
            out.put(new JSONObject().put("classId", k.getString("thematicClassId")).put("className", k.getString("className"))
                    .put("userLearningCourseRecordList", courseRows));
        }
        return out;
    }

    /** The check-in a scanned training code leads to: .../trainingToAttendance.do?method=signIn&classId=T01&userId=. */
    private JSONObject signIn(String classId, String userId) throws JSONException {
        JSONObject training = null;
        for (JSONObject t : list(classes.getJSONArray("trainings"))) {
            if (t.getString("classId").equals(classId)) {
                training = t;
            }
        }
        if (training == null) {
            return fail("培训班不存在");
        }
        if (!strings(training.getJSONArray("students")).contains(userId)) {
            return fail("您未报名该培训班");
        }
        for (JSONObject a : list(attendance)) {
            if (a.getString("classId").equals(classId) && a.getString("userId").equals(userId)
                    && a.getString("attenTime").startsWith(today())) {
                return fail("今天已报到");
            }
        }
        attendance.put(new JSONObject().put("id", "A" + (nextId++)).put("classId", classId).put("userId", userId)
                .put("attenTime", now()));
        return ok().put("msg", "报到成功");
    }

    // ---- library

    private JSONObject libraryList() throws JSONException {
        JSONObject shelf = new JSONObject().put("books", libraryItems("books", ""))
                .put("audioBooks", libraryItems("audioBooks", "")).put("publicClasses", libraryItems("publicClasses", ""));
        return ok().put("data", new JSONArray().put(shelf));
    }

    /** searchType: 1 books, 2 public classes, 3 audio books (the app's bookType). */
    private JSONObject librarySearch(String title, String type) throws JSONException {
        String kind = "2".equals(type) ? "publicClasses" : "3".equals(type) ? "audioBooks" : "books";
        return ok().put("data", libraryItems(kind, title));
    }

    private JSONArray libraryItems(String kind, String title) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject r : list(library.getJSONArray(kind))) {
            if (!r.getString("title").contains(title)) {
                continue;
            }
            JSONArray press = new JSONArray();
            if (r.has("press")) {
                press.put(new JSONObject().put("pressName", r.getString("press")));
            }
            out.put(new JSONObject().put("resourceID", r.getString("resourceID")).put("title", r.getString("title"))
                    .put("imgURL", IMAGE_URL + "lib" + r.getString("resourceID"))
                    .put("location", r.optString("location")).put("dateOfPublication", r.optString("date"))
                    .put("type", r.optString("type")).put("pressList", press)
                    .put("teacherList", new JSONArray().put(new JSONObject().put("teacherName", r.getString("author")))));
        }
        return out;
    }

    private JSONObject libraryInfo(String id) throws JSONException {
        for (String kind : new String[] {"books", "audioBooks", "publicClasses"}) {
            for (JSONObject r : list(library.getJSONArray(kind))) {
                if (r.getString("resourceID").equals(id)) {
                    JSONArray chapters = new JSONArray();
                    for (JSONObject ch : list(r.optJSONArray("chapters") == null ? new JSONArray() : r.getJSONArray("chapters"))) {
                        chapters.put(new JSONObject().put("resourceId", ch.getString("resourceId"))
                                .put("resourceName", ch.getString("resourceName")).put("playUrl", ch.getString("playUrl")));
                    }
                    JSONObject info = new JSONObject().put("title", r.getString("title"))
                            .put("description", r.getString("description")).put("entityName", r.getString("author"))
                            .put("childResourceBeanList", chapters);
                    return ok().put("data", new JSONArray().put(info));
                }
            }
        }
        return fail("资源不存在");
    }

    private JSONObject ebooks(Map<String, List<String>> q) throws JSONException {
        List<JSONObject> books = list(library.getJSONArray("books"));
        int rows = rows(q);
        int from = rows > 0 ? (number(p(q, "showPageNo"), 1) - 1) * rows : 0;
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, from); i < books.size() && (rows <= 0 || i < from + rows); i++) {
            JSONObject b = books.get(i);
            out.put(new JSONObject().put("ebookId", Integer.parseInt(b.getString("resourceID")))
                    .put("ebookName", b.getString("title")).put("publisher", b.getString("press"))
                    .put("author", b.getString("author")).put("downloadURL", b.getString("location"))
                    .put("pictureURL", IMAGE_URL + "lib" + b.getString("resourceID")).put("type", b.getString("type")));
        }
        return ok().put("data", out);
    }

    private JSONObject saveDownloads(String list) throws JSONException {
        try {
            for (JSONObject d : list(new JSONArray(list))) {
                downloads.add(d);
            }
        } catch (JSONException e) {
            return fail("下载记录格式错误");
        }
        return ok();
    }

    // ---- exams

    private JSONObject openExam(String courseId, String userId) throws JSONException {
        JSONObject c = course(courseId);
        JSONObject paper = c == null ? null : exams.get(c.optString("exam"));
        if (paper == null || user(userId) == null) {
            return fail("该课程没有试卷");
        }
        String recordId = "R" + (nextId++);
        openExams.put(recordId, new JSONObject().put("userId", userId).put("courseId", c.getString("courseID")));
        return ok().put("msg", "").put("data", paperJson(paper, recordId, null, 0));
    }

    private JSONObject submitExam(Map<String, List<String>> q) throws JSONException {
        String recordId = p(q, "searchRecordID");
        JSONObject attempt = openExams.get(recordId);
        JSONObject c = course(p(q, "searchCourseID"));
        if (attempt == null || c == null || !attempt.getString("userId").equals(p(q, "searchStudentID"))
                || !attempt.getString("courseId").equals(c.getString("courseID"))) {
            return fail("考试记录不存在");
        }
        Map<String, Set<String>> answers = new HashMap<String, Set<String>>();
        try {
            for (JSONObject a : list(new JSONArray(p(q, "searchStudentAnswerInfoStr")))) {
                Set<String> picked = new TreeSet<String>(strings(a.getJSONArray("studentResult")));
                picked.remove("");
                answers.put(a.getString("itemId"), picked);
            }
        } catch (JSONException e) {
            return fail("答案格式错误");
        }
        JSONObject paper = exams.get(c.getString("exam"));
        int score = 0;
        for (JSONObject item : list(paper.getJSONArray("questions"))) {
            if (new TreeSet<String>(strings(item.getJSONArray("answer"))).equals(answers.get(item.getString("itemId")))) {
                score += item.getInt("score");
            }
        }
        openExams.remove(recordId);
        examRecords.put(new JSONObject().put("recordId", recordId).put("userId", attempt.getString("userId"))
                .put("courseId", c.getString("courseID")).put("pageId", paper.getString("pageId")).put("endDate", now())
                .put("score", score).put("itemCount", paper.getJSONArray("questions").length()));
        return ok().put("msg", "提交成功").put("data", paperJson(paper, recordId, answers, score));
    }

    /** The paper in the shape the app reads; with answers, each item is marked against the right answer. */
    private JSONObject paperJson(JSONObject paper, String recordId, Map<String, Set<String>> answers, int score)
            throws JSONException {
        Map<String, JSONArray> byType = new LinkedHashMap<String, JSONArray>();
        for (String type : new String[] {"QETT02", "QETT06", "QETT01"}) {
            byType.put(type, new JSONArray());
        }
        JSONArray itemTypes = new JSONArray();
        int sum = 0;
        Map<String, int[]> typeSums = new LinkedHashMap<String, int[]>();
        for (JSONObject item : list(paper.getJSONArray("questions"))) {
            String itemId = item.getString("itemId");
            JSONArray options = new JSONArray();
            JSONArray texts = item.getJSONArray("options");
            for (int i = 0; i < texts.length(); i++) {
                options.put(new JSONObject().put("optionNum", String.valueOf((char) ('A' + i))).put("option", texts.getString(i)));
            }
            Set<String> right = new TreeSet<String>(strings(item.getJSONArray("answer")));
            boolean correct = answers != null && right.equals(answers.get(itemId));
            JSONObject answer = new JSONObject().put("itemId", itemId).put("getScore", correct ? item.getInt("score") : 0)
                    .put("resultValue", answers == null ? "" : String.valueOf(correct))
                    .put("resultDisplay", answers == null ? "" : String.join(",", right));
            byType.get(item.getString("type")).put(new JSONObject().put("itemId", itemId)
                    .put("itemTitle", item.getString("title")).put("score", String.valueOf(item.getInt("score")))
                    .put("itemOption", options).put("studentAnswer", answer));
            int[] t = typeSums.get(item.getString("type"));
            if (t == null) {
                typeSums.put(item.getString("type"), t = new int[2]);
            }
            t[0]++;
            t[1] += item.getInt("score");
            sum += item.getInt("score");
        }
        for (Map.Entry<String, int[]> t : typeSums.entrySet()) {
            itemTypes.put(new JSONObject().put("itemTypeName", t.getKey()).put("sumNum", String.valueOf(t.getValue()[0]))
                    .put("sumScore", String.valueOf(t.getValue()[1])));
        }
        JSONObject page = new JSONObject().put("pageNumber", "1").put("papeTitle", paper.getString("papeTitle"))
                .put("pageId", paper.getString("pageId")).put("sumScore", String.valueOf(sum)).put("itemType", itemTypes)
                .put("judgeProblemInfo", byType.get("QETT02")).put("selectProblemInfo", byType.get("QETT06"))
                .put("multipleSelectProblemInfo", byType.get("QETT01"));
        JSONObject exam = new JSONObject().put("examName", paper.getString("examName"))
                .put("passScore", String.valueOf(paper.getInt("passScore")))
                .put("examArrangeAnswerTime", paper.getInt("answerTime")).put("recordID", recordId);
        JSONObject student = new JSONObject().put("score", score)
                .put("isPassed", answers != null && score >= paper.getInt("passScore") ? "y" : "n");
        return new JSONObject().put("pageInfo", page).put("examInfo", exam).put("studentInfo", student);
    }

    /** The user's exam attempts grouped by course: best score first level, each attempt below. */
    private JSONArray examRecordList(String userId) throws JSONException {
        Map<String, JSONObject> byCourse = new LinkedHashMap<String, JSONObject>();
        for (JSONObject r : list(examRecords)) {
            if (!r.getString("userId").equals(userId)) {
                continue;
            }
            JSONObject c = course(r.getString("courseId"));
            JSONObject item = new JSONObject().put("recordId", r.getString("recordId")).put("courseId", c.getString("courseID"))
                    .put("courseName", c.getString("name")).put("endDate", r.getString("endDate"))
                    .put("examScore", String.valueOf(r.getInt("score"))).put("itemCount", String.valueOf(r.getInt("itemCount")));
            JSONObject group = byCourse.get(c.getString("courseID"));
            if (group == null) {
                byCourse.put(c.getString("courseID"), group = new JSONObject().put("courseId", c.getString("courseID"))
                        .put("courseName", c.getString("name")).put("examScore", "0").put("endDate", "")
                        .put("examRecordItems", new JSONArray()));
            }
            group.getJSONArray("examRecordItems").put(item);
            group.put("itemCount", String.valueOf(group.getJSONArray("examRecordItems").length()));
            if (r.getInt("score") > Integer.parseInt(group.getString("examScore"))) {
                group.put("examScore", String.valueOf(r.getInt("score")));
            }
            if (r.getString("endDate").compareTo(group.getString("endDate")) > 0) {
                group.put("endDate", r.getString("endDate"));
            }
        }
        return new JSONArray(byCourse.values());
    }

    private boolean passed(String userId, JSONObject c) throws JSONException {
        JSONObject paper = exams.get(c.optString("exam"));
        if (paper == null || userId == null) {
            return false;
        }
        for (JSONObject r : list(examRecords)) {
            if (r.getString("userId").equals(userId) && r.getString("courseId").equals(c.getString("courseID"))
                    && r.getInt("score") >= paper.getInt("passScore")) {
                return true;
            }
        }
        return false;
    }

    // ---- images and generated file contents

    /** A small solid square whose colour follows the key, so items tell apart. */
    private static Reply image(String key) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** Contents of a stored file: readable text for .txt books, seeded bytes otherwise. */
    static byte[] bytes(String name, int size) {
        byte[] out = new byte[size];
        if (name.endsWith(".txt")) {
            byte[] line = ("第" + name + "页：这是电子书的正文示例。\n").getBytes(StandardCharsets.UTF_8);
            int n = 0;
            while (n + line.length <= size) {
                System.arraycopy(line, 0, out, n, line.length);
                n += line.length;
            }
            for (; n < size; n++) {
                out[n] = '\n';
            }
        } else {
            new Random(name.hashCode()).nextBytes(out);
        }
        return out;
    }

    // ---- helpers

    private JSONObject user(String userId) throws JSONException {
        for (JSONObject u : list(users)) {
            if (u.getString("userId").equals(userId)) {
                return u;
            }
        }
        return null;
    }

    /** A course by resource id or course id. */
    private JSONObject course(String id) throws JSONException {
        for (JSONObject c : courses) {
            if (c.getString("resourceID").equals(id) || c.getString("courseID").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private JSONObject thematicClass(String id) throws JSONException {
        for (JSONObject k : list(classes.getJSONArray("thematicClasses"))) {
            if (k.getString("thematicClassId").equals(id)) {
                return k;
            }
        }
        return null;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", "true").put("msg", "");
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("success", "false").put("msg", msg);
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    private static List<String> strings(JSONArray a) throws JSONException {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getString(i));
        }
        return out;
    }

    private static String p(Map<String, List<String>> q, String name) {
        List<String> v = q.get(name);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    private static List<String> all(Map<String, List<String>> q, String name) {
        List<String> v = q.get(name);
        return v == null ? new ArrayList<String>() : v;
    }

    private static Map<String, String> flat(Map<String, List<String>> q) {
        Map<String, String> out = new HashMap<String, String>();
        for (String k : q.keySet()) {
            out.put(k, p(q, k));
        }
        return out;
    }

    private static int rows(Map<String, List<String>> q) {
        return number(p(q, "courseRows"), -1);
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String join(List<String> ids) {
        return String.join(",", ids);
    }

    private static String hours(long seconds) {
        return String.format(Locale.ROOT, "%.1f", seconds / 3600.0);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String today() {
        return now().substring(0, 10);
    }

    private static String read(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }
}
