/*
 * Static networking helpers for the app. getAPNType classifies the active connection,
 * getResultForHttpGet and getResultForHttpPost perform the HTTP calls, and nearly every other
 * method only builds an endpoint URL or a form list and passes it to one of those two. Each
 * request creates its own DefaultHttpClient with a 3-second connect timeout and a 5-second read
 * timeout, then shuts its connection manager down in finally, so calls share no connection state.
 * When a request fails or gets a non-200 status, the caller usually receives the fixed marker
 * string "服务器无响应" instead of an exception.
 */
package com.belvefen.bjce.phone.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;

import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.widget.MyDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 联网方法
 * 
 */
@SuppressLint("DefaultLocale")
public class WebDataUtil {

	/**
	 * Codes returned by getAPNType. WAPNET covers any mobile connection whose extra info is not
	 * "cmnet". MOVENET covers only "cmnet".
	 */
	public static int NONET = -1;
	public static int WIFINET = 1;
	public static int WAPNET = 2;
	public static int MOVENET = 3;

	/**
	 * 联网方式，-1：代表无网络  1：代表wifi  2：代表wap联网  3：代表net联网
	 */
	@SuppressLint("DefaultLocale")
	public static int getAPNType(Context context) {
		// Stays NONET unless a mobile or Wi-Fi type is matched below.
		int nettype = NONET;
		ConnectivityManager connMgr = (ConnectivityManager) 
			context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		// getActiveNetworkInfo returns null when no network is active, and that case returns NONET
		// straight away.
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();  
		if (networkInfo == null) {  
			return nettype;  
		}
		// Types other than mobile and Wi-Fi, such as Ethernet or Bluetooth, match neither branch
		// and yield NONET.
		int nType = networkInfo.getType();  
		if (nType == ConnectivityManager.TYPE_MOBILE) {  
			// For mobile connections the extra info is normally the APN name. A null value falls
			// through to WAPNET.
			String extraInfo = networkInfo.getExtraInfo();
			// The value is lower-cased so that "CMNET" and "cmnet" both give MOVENET, while
			// "cmwap" or any other name gives WAPNET. toLowerCase uses the default locale, which
			// is why the class suppresses the DefaultLocale lint.
			if (extraInfo != null && extraInfo.toLowerCase()  
				.equals("cmnet")) {  
				nettype = MOVENET;  
			} else {  
				nettype = WAPNET;  
			}  
		} else if (nType == ConnectivityManager.TYPE_WIFI) { 
			nettype = WIFINET;  
		}
		return nettype;
	}
	/**
	 * post方式上传数据
	 * 
	 */
	public static String getResultForHttpPost(String uri,List<NameValuePair> list){
		// The initial empty string never reaches the caller, because the success path, the non-200
		// path and every catch all overwrite it.
		String result = "";
		HttpClient hc = new DefaultHttpClient();
		HttpParams params = hc.getParams();
		// Connect timeout of 3000 ms and socket read timeout of 5000 ms, the same values the GET
		// method uses.
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		HttpPost hp = new HttpPost(uri);
		try {
			// Form fields are percent-encoded as GBK bytes, but the response below is decoded as
			// UTF-8. Chinese text in a field therefore travels in GBK while the reply is read in
			// UTF-8.
			hp.setEntity(new UrlEncodedFormEntity(list, "GBK"));
			HttpResponse response = hc.execute(hp);
			int statueCode = response.getStatusLine().getStatusCode();
			System.out.println("Post_code:" + statueCode);
			// Only status 200 is treated as success. Redirects, 4xx and 5xx all collapse into the
			// marker string.
			if (statueCode == 200) {
				// EntityUtils uses the charset from the response Content-Type when present, and
				// UTF-8 only as the fallback.
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			} else {
				result = "服务器无响应";
			}
		} catch (UnsupportedEncodingException e) {
			result = "服务器无响应";
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			result = "服务器无响应";
			e.printStackTrace();
		} catch (IOException e) {
			result = "服务器无响应";
			e.printStackTrace();
		} catch (Throwable e) {
			// 其他异常，返回无响应
			result = "服务器无响应";
			e.printStackTrace();
		} finally {
			// The client is discarded after one request, and shutting the manager down releases
			// its socket. The next call opens a fresh connection.
			hc.getConnectionManager().shutdown();
		}
		return result;
	}
	/**
	 * get方式请求数据
	 * @param uri 请求的url地址
	 * 返回数据 
	 */
	public static String getResultForHttpGet(String uri)
			throws ClientProtocolException, IOException {
		// 第一步，创建HttpGet对象  
		//连接超时设置
		HttpClient hc = new DefaultHttpClient();
		// Same 3000 ms connect and 5000 ms read timeouts as the POST method.
		HttpParams hp = hc.getParams();
		HttpConnectionParams.setConnectionTimeout(hp, 3000);
		HttpConnectionParams.setSoTimeout(hp, 5000);
		// This constructor sits outside the try. A URI with an illegal character, such as a raw
		// space, makes it throw IllegalArgumentException to the caller. Several builders below
		// replace spaces with %20 before calling.
		HttpGet httpGet = new HttpGet(uri);  
		// This header is added to every GET issued through this class.
		httpGet.setHeader("x-requested-with", "XMLHttpRequest");  
		//第二步，使用execute方法发送HTTP Get请求，并返回HttpResponse对象 
		String result="";  
		try {  
		// ClientProtocolException and IOException from the request, including timeouts, are caught
		// below and turned into the marker. So the declared throws clause is rarely exercised for
		// those failures.
		HttpResponse response = hc.execute(httpGet);
		if (response.getStatusLine().getStatusCode() == 200) {
			//第三步，使用getEntity方法活得返回结果
			HttpEntity httpEntity = response.getEntity();
			try {
				// A failure while reading the body is reported with the same marker as a failed
				// request, so callers cannot tell the two apart.
				result = EntityUtils.toString(httpEntity, "UTF-8");
			} catch (ParseException e) {
				result = "服务器无响应";
				e.printStackTrace();
			} catch (IOException e) {
				result = "服务器无响应";
				e.printStackTrace();
			}
		}else{
			result = "服务器无响应";
		}
	} catch (ClientProtocolException e) {
		result = "服务器无响应";
		e.printStackTrace();
	} catch (IOException e) {
		result = "服务器无响应";
		e.printStackTrace();
	} finally {
		// Runs on both success and failure, releasing the connection owned by this single-use
		// client.
		hc.getConnectionManager().shutdown();
	}
	return result;
	}
	/**
	 * 移动接口联网方法
	 */
	//首次下载成功上传接口
	public static String firstWeb(String version, String uuid) throws ClientProtocolException, IOException {
		// version and uuid are concatenated without URL encoding, so they must already be
		// URL-safe.
		String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/version/downLoadRecordReturn.json?searchState=2&version=" + version
				+ "&serialNumber=" + uuid;
		System.out.println("下载成功回传接口-uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//面授培训出勤记录查询
	public static String getPXBList(String resId) throws ClientProtocolException, IOException {
		String uri = "http://learning-test.example/tm/trainingToAttendance.do?method=queryTotalByUserId&userId=" + resId;
		System.out.println("面授培训出勤记录查询-uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	
	//图书馆详情
	public static String getBookDetails(String resId) throws ClientProtocolException, IOException {
		String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/library/getLibraryResourceInfo.json?searchResourceId="+resId;
		System.out.println("我的图书馆列表查询-uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	
	//得到微课课程
	public static String getWeikeCourse(String showPageNo,String courseRows,String userId) throws ClientProtocolException, IOException {
		String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/mobileCourse/findNewMobileCourseList.json?searchCourseResourceType=2&showPageNo="+showPageNo+"&courseRows="+courseRows+"&searchUserId="+userId;
		System.out.println("微课列表查询接口-uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	
	//图书馆搜索列表
	public static String getSelectBooksList(String userId,String title,String type) throws ClientProtocolException, IOException {
		// The title is UTF-8 percent-encoded so that Chinese characters and spaces survive in the
		// query. userId and type are inserted raw.
		title = URLEncoder.encode(title, "UTF-8");
		String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/library/getLibraryResourceListByType.json?searchUserId="+userId+"&searchTitle="+title+"&searchType="+type;
		System.out.println("我的图书馆搜索查询-uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	
	//图书馆列表
	public static String getBooksList(String userId) throws ClientProtocolException, IOException {
		String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/library/getLibraryResourceList.json?searchUserId="+userId;
		System.out.println("我的图书馆列表查询-uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	
	//专题班学习记录查询
	public static String getZTB_XueXi_List(String userId) throws ClientProtocolException, IOException {
		// The parameter name is sent exactly as written here, so it must stay spelled this way for
		// the request to carry the user id.
		String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/userinfo/userLearningClassRecord.json?serachUserid="+userId;
		System.out.println("专题班学习记录查询-uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//学习记录查询（我）
	public static String getXueXi_List(String userId) throws ClientProtocolException, IOException {
		String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/userinfo/getStudyRecord.json?serachUserid="+userId;
		System.out.println("学习记录查询-uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//考试记录查询（我）
	public static String getKaoShi_List(String userId) throws ClientProtocolException, IOException {
		String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/ExamRecord/examRecord.json?serachUserid="+userId;
		System.out.println("考试记录一级查询-uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	
	//获取年份列表
	public static String getYear(Context context) throws ClientProtocolException, IOException {
		String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/thematicclass/findYearList.json";
		return WebDataUtil.getResultForHttpGet(uri);
	}
	
	//专题班班级查询
	public static String getBanJiList(String userId, String searchYear,String searchClassState) throws ClientProtocolException, IOException {
		String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/thematicclass/findThematicClassList.json?searchStudentID="+userId+"&searchYear="+searchYear+"&searchClassState="+searchClassState;
		System.out.println("网上专题班班级列表--uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//按照班级获取课程集合
	public static String getZTB_CourseList(String searchClassID,String searchStudentID) throws ClientProtocolException, IOException {
		String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/thematicclass/findThematicClassCourseList.json?searchClassID="+searchClassID+"&courseRows=-1&searchStudentID="+searchStudentID;
		System.out.println("按班级id获取课程列表uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//获得排行榜数据
	public static String homeList(Context context) throws ClientProtocolException, IOException {
		String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/userinfo/getRanKing.json";
		System.out.println("排行榜接口--uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//得到电子书列表数据
	public static String getBookData() throws ClientProtocolException, IOException {
		String uri ="http://mobile-api.example/ebook/getEbookList.json?showPageNo=1&courseRows=21";
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//获取版本信息，判断是否更新 
	public static String checkVersions() throws ClientProtocolException, IOException {
		// The searchState value comes from Constant.FACILITY_PHONE. Several course endpoints below
		// use Constant.FACILITY_PAD instead.
		String uri = "http://mobile-api.example/mobile/module/mobile/mobileinterface/version/getNewVersionInfo.json?searchState="+Constant.FACILITY_PHONE;
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//添加讲师评价 
	public static String addLecturerEvaluation(String courseID,String userId,String parameters) throws IOException {
		// parameters is appended directly after userId, so it must already be a sequence of
		// "&name=value" pairs. For example, "&score=5" yields "...&userId=u1&score=5".
		String uri = "http://learning.example/elms/mcourseinterface/addMobileCourseLecturerEvaluation.action?courseID="+courseID+"&userId="+userId+parameters;
		// replaceAll takes a regex, here a single space. Only spaces become %20; other reserved
		// characters in the values pass through untouched.
		uri = uri.replaceAll(" ", "%20");
		System.out.println("讲师评价添加接口--uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//查询讲师评价
	public static String getLecturerEvaluation(String courseId, String resourceID,String userId) throws ClientProtocolException, IOException {
		String uri = "http://learning.example/elms/mcourseinterface/getMobileCourseLecturerEvaluation.action?courseID="+courseId+"&resourceId="+resourceID+"&userId="+userId;
		uri = uri.replaceAll(" ", "%20");
		System.out.println("讲师评价查询接口uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//添加课件评价 
	public static String addCourseEvaluation(String resourceId, String userID,String resourceType,String parameters) throws ClientProtocolException, IOException {
		// Built the same way as addLecturerEvaluation: parameters must start with "&" and is
		// appended after resourceType.
		String uri = "http://learning.example/elms/mobile/addCourseEvaluation.action?resourceId=" + resourceId+ "&userID=" + userID
				+ "&resourceType=" + resourceType+parameters;
		uri = uri.replaceAll(" ", "%20");
		System.out.println("uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//添加课件评价 
	public static String addCourseEvaluation(String resourceId, String resourceAssessmentIds,String assessCodes,String assessNames,String starRatingValues, String userID,String resourceType) throws ClientProtocolException, IOException {
		// This overload takes each assessment field separately and concatenates it raw. Only
		// spaces are escaped on the next line, and it posts to a different host from the
		// four-argument overload.
		String uri = "http://learning-test.example/elms/mobile/addCourseEvaluation.action?resourceId=" + resourceId+ "&userID=" + userID+"&resourceAssessmentIds="+resourceAssessmentIds+"&assessCodes="+assessCodes+"&assessNames="+assessNames+"&starRatingValues="+starRatingValues+ "&resourceType=" + resourceType;
		uri = uri.replaceAll(" ", "%20");
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//加载考试试卷的数据
	public static String getMiniPaperByExamArrangeId(Context context, String courseId,String userId) throws ClientProtocolException, IOException {
		String uri ="http://mobile-api.example/exam/module/exam/mobileexam/openMobileExamPaper.json?searchCourseID="+courseId+"&searchStudentID="+userId;
		System.out.println("加载考试试卷uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}

	//提交试卷
	public static String submitMobileExamPage(String searchStudentID,String searchRecordID,String searchCourseID,String searchAnswerTime,String searchStudentAnswerInfoStr) throws ClientProtocolException, IOException {
		// Submitted by POST, so the possibly long answer string travels in the GBK-encoded form
		// body instead of the query string.
		String uri ="http://mobile-api.example/exam/module/exam/mobileexam/submitMobileExamPage.json";
		List<NameValuePair> map = new ArrayList<NameValuePair>();
		map.add(new BasicNameValuePair("searchStudentID", searchStudentID));
		map.add(new BasicNameValuePair("searchRecordID", searchRecordID));
		map.add(new BasicNameValuePair("searchCourseID", searchCourseID));
		map.add(new BasicNameValuePair("searchAnswerTime", searchAnswerTime));
		map.add(new BasicNameValuePair("searchStudentAnswerInfoStr", searchStudentAnswerInfoStr));
		System.out.println("uri:" + uri);
		// The returned content is the response body or the marker string, because
		// getResultForHttpPost never throws.
		String content = WebDataUtil.getResultForHttpPost(uri, map);
		System.out.println("content:" + content);
		return content;
	}

	//用户是否可以考试
		public static String checkUserExamPassController(Context context, String courseId,String userId) throws ClientProtocolException, IOException {
			// The single courseId is passed as the plural parameter searchCourseIDs.
			String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/mobileCourse/yOrNOpenExam.json?searchCourseIDs="+courseId+"&searchUserId="+userId;
			System.out.println("是否可以考试："+uri);
			return WebDataUtil.getResultForHttpGet(uri);
		}
	//获取课件评价 
	public static String getLecturerAss(MyDialog pd, String resourceId, String userID) throws ClientProtocolException, IOException {
			// Sends the same request as getCourseEvaluation, without logging the URI.
			String uri = "http://learning.example/elms/mobile/getCourseEvaluation.action?resourceId=" +resourceId
					 + "&userID=" + userID;
			return WebDataUtil.getResultForHttpGet(uri);
		}
	//查询课件评价
		public static String getCourseEvaluation(Context context, String resourceId, String userID) throws ClientProtocolException, IOException {
			String uri = "http://learning.example/elms/mobile/getCourseEvaluation.action?resourceId=" + resourceId+ "&userID=" + userID;
			System.out.println("课件评价查询接口uri:" + uri);
			return WebDataUtil.getResultForHttpGet(uri);
		}
	//添加课程评论
		public static String addComment(Context context, String courseId,String userId,String content) throws ClientProtocolException, IOException {
			List<NameValuePair> map = new ArrayList<NameValuePair>();
			map.add(new BasicNameValuePair("courseId", courseId));
			map.add(new BasicNameValuePair("userId", userId));
			// The comment text is trimmed of leading and trailing whitespace. A null content
			// throws NullPointerException before any request is made.
			map.add(new BasicNameValuePair("content", content.trim()));
			// Posted as a form, so the comment text does not need URL escaping here;
			// UrlEncodedFormEntity encodes it as GBK.
			return WebDataUtil.getResultForHttpPost("http://learning.example/elms/mcoursecomment/addCourseComment.action",map);
		}
	public static String getComments(Context context, String courseId,String startNum,String pageSize) throws ClientProtocolException, IOException {
		String uri = "http://learning.example/elms/mcoursecomment/getCourseCommentList.action?searchResourceId="+courseId;
		// Only spaces are escaped; courseId is otherwise inserted raw.
		uri = uri.replaceAll(" ", "%20");
		System.out.println("课程评论查询接口uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	public static String getCourseInfo(Context context, String courseId,String userId) throws ClientProtocolException, IOException {
		// Course detail lookup keyed by resource id and user id. getWKCourseInfo below uses a
		// different endpoint with the same parameters.
		String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/mobileCourse/getMobileCourseInfo.json?searchResourceID="+courseId+"&searchUserID="+userId;
		System.out.println("移动课程详情查询--uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	public static String getWKCourseInfo(Context context, String courseId,String userId) throws ClientProtocolException, IOException {
		String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/minicourse/getCourseInfo.json?searchResourceID="+courseId+"&searchUserID="+userId;
		System.out.println("移动课程详情查询--uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//获取推荐课程
	public static String getIndexTopicRessShow(Context context) throws ClientProtocolException, IOException {
		String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/mobileCourse/getIndexRecommendCourseList.json?searchState="+Constant.FACILITY_PAD;
		System.out.println("推荐课程接口-uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	
	//首页最新课程
	public static String getIndexNewRessShow(Context context,String userId) throws ClientProtocolException, IOException {
		String uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/mobileCourse/getIndexNewRessShow.json?courseRows=8&searchState="+Constant.FACILITY_PAD;
		// searchUserId is added only when userId is non-null, non-empty and not the literal text
		// "null". Otherwise the query carries no user filter.
		if(userId!=null&&!userId.equals("")&&!userId.equals("null")) {
			uri = uri + "&searchUserId=" + userId;
		}
		System.out.println("首页最新课程接口--uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//根据一级课件分类查所有课件列表
	public static String getCourseList(Context context, String categoryId,String pageNo,String pageSize,String userId) throws ClientProtocolException, IOException {
		String uri;
		// A pageSize of exactly "15" switches to the newest-courses endpoint and drops categoryId.
		// Any other value, for example "20", queries getMobileCourseList by category. A null
		// pageSize throws NullPointerException.
		if(pageSize.equals("15")){
			uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/mobileCourse/getIndexNewRessShow.json?searchState="+Constant.FACILITY_PAD +"&courseRows=" +pageSize+"&searchUserId="+userId;
		}else{
			uri ="http://mobile-api.example/mobile/module/mobile/mobileinterface/mobileCourse/getMobileCourseList.json?searchCategoryCode="+categoryId+"&searchState="+Constant.FACILITY_PAD +"&courseRows=" +pageSize+"&searchUserId="+userId;
		}
		System.out.println("课程列表uri+" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//根据一级课件分类查所有课件列表,带分页加载
		public static String getCourseCodeList(String categoryId,String pageNo,String pageSize,String userId) throws ClientProtocolException, IOException {
			// Paged variant: pageNo maps to showPageNo and pageSize to courseRows.
			// searchCourseResourceType=1 here, whereas getWeikeCourse uses 2.
			String uri="http://mobile-api.example/mobile/module/mobile/mobileinterface/mobileCourse/findNewMobileCourseList.json?searchCourseResourceType=1&searchCategoryCode="+categoryId+"&showPageNo="+pageNo+"&courseRows="+pageSize+"&searchUserId="+userId;
			System.out.println("获取所有课程，带code--uri+" + uri);
			return WebDataUtil.getResultForHttpGet(uri);
		}
	//根据资源id获取下载地址
	public static String getDownLoadUrlByIds(Context context, String searchResourceIDs) throws ClientProtocolException, IOException {
		// The dummy "1=1" pair lets searchResourceIDs be appended as a run of "&name=value" pairs.
		// The caller must supply the leading "&" on each pair.
		String uri="http://mobile-api.example/mobile/module/mobile/mobileinterface/minicourse/getDownLoadUrlByIds.json?1=1"+searchResourceIDs;
		
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//搜索课件
	public static String getCourseSSList(Context context, String searchKey,String YDforWK,String userId) throws ClientProtocolException, IOException {
		String uri;
		// The search key is UTF-8 percent-encoded before it is placed in either URL.
		searchKey = URLEncoder.encode(searchKey, "UTF-8");
		// Exactly "YD" selects resource type 1, and any other value selects type 2. A null YDforWK
		// throws NullPointerException.
		if(YDforWK.equals("YD")){
			uri="http://mobile-api.example/mobile/module/mobile/mobileinterface/mobileCourse/findNewMobileCourseList.json?searchCourseResourceType=1&searchTitle="+searchKey+"&courseRows=-1";
		}else{
			uri="http://mobile-api.example/mobile/module/mobile/mobileinterface/mobileCourse/findNewMobileCourseList.json?searchCourseResourceType=2&courseRows=-1&searchTitle="+searchKey;
		}
		// Same user-id guard as getIndexNewRessShow: null, empty and the text "null" all omit
		// searchUserId.
		if(userId!=null&&!userId.equals("")&&!userId.equals("null")) {
			uri = uri + "&searchUserId=" + userId;
		}
		System.out.println(YDforWK+"搜索课程---uri:" + uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}

	//根据父级id查询课件分类
		public static String getCategoryShowList(Context context, String id) throws ClientProtocolException, IOException {
			String uri="http://mobile-api.example/mobile/module/mobile/mobileinterface/mobileCourse/getMobileCourseTree.json?parentID="+ id;
			System.out.println("课件分类的接口--uri:" + uri);
			return WebDataUtil.getResultForHttpGet(uri);
		}

	//获得资讯服务
	public static String getZiXunInfo(Context context, final int random) throws ClientProtocolException, IOException {
	    // The random value makes each call's URL distinct.
	    String uri="http://news.example//pub/portal/gjw/gjzx/index_122.htm?randid="+random;
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//查询通知
	public static String getUserNoticeList(Context context, String userId) throws ClientProtocolException, IOException {
		String content;
		System.out.println("用户id:"+(userId==null?"空":userId));
		// A null or empty userId returns the marker without any network call. Unlike the other
		// guards in this class, the literal text "null" is not rejected here.
		if(userId==null||userId.equals("")){
			content= "服务器无响应";
		}else{
			String uri="http://mobile-api.example/mobile/module/mobile/mobilenotice/readnotice/findUserNoticeList.json?searchUserId="+userId;
			System.out.println("通知uri："+uri);
			content=WebDataUtil.getResultForHttpGet(uri);
		}
		return content;
	}
	//添加用户通知列表已读记录
	public static String addUserNoticeList(Context context, String uid, List<String> ids) throws ClientProtocolException, IOException {
		String uri="http://mobile-api.example/mobile/module/mobile/mobilenotice/readnotice/addReadRecord.json?userId="+uid;
		// Each id adds another readNoticeIds pair. For ids [a, b] the query ends
		// "&readNoticeIds=a&readNoticeIds=b"; an empty list sends only userId.
		for(int i=0;i<ids.size();i++){
			uri=uri+"&readNoticeIds="+ids.get(i);
		}
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//主页用户离开统计
	public static String exitAPP(Context context, String userId, String APPUUID) throws ClientProtocolException, IOException {
		String uri="http://mobile-api.example/mobile/module/mobile/mobileinterface/Statitics/updateStatiticsInfo.json?userId="+userId+"&uuid="+APPUUID;
		System.out.println("退出APP访问的接口--uri："+uri);
		return WebDataUtil.getResultForHttpGet(uri);
	}
	//添加用户意见反馈
	public static String addFeedback(Context context,String userId, String content) throws ClientProtocolException, IOException {
		// The single-argument URLEncoder.encode uses the platform default charset.
		// UrlEncodedFormEntity then encodes the result again, so for example a space becomes "+"
		// here and "%2B" in the body.
		String contentss= URLEncoder.encode(content);
		String uri="http://mobile-api.example/mobile/module/mobile/mobileinterface/userinfo/addFeedBackInfo.json";
		System.out.println("意见反馈接口--uri："+uri);
		List<NameValuePair> map = new ArrayList<NameValuePair>();
		map.add(new BasicNameValuePair("userId", userId));
		map.add(new BasicNameValuePair("feedbackContent", contentss));
		// Concatenating with "" turns the FACILITY_PHONE constant into the string form the form
		// pair requires.
		map.add(new BasicNameValuePair("feedbackType", Constant.FACILITY_PHONE+""));
		return WebDataUtil.getResultForHttpPost(uri,map);
	}
	public static String findHelpCenterList() {
		String content="";
		String uri="http://mobile-api.example/mobile/module/mobile/mobilenotice/readnotice/findHelpCenterList.json";
		// The catches satisfy the checked exceptions that getResultForHttpGet declares. That
		// method already turns those failures into the marker, so content normally holds the body
		// or the marker and stays "" only if one of them escapes.
		try {
			content = WebDataUtil.getResultForHttpGet(uri);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

}
