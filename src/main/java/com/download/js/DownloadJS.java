/*
 * Bridges JavaScript calls from a DCloud web view to the app's local download records. execute
 * dispatches on the action name, takes the callback id from params[0] and the payload from
 * params[1], then runs a query or update through DownloadEntity on the xUtils database built from
 * AppDBManager's config, and answers through JSUtil.execCallback. Several payloads arrive as
 * bracketed, quoted text and are normalised by string replacement before JSON parsing. The web
 * view of the latest call is kept in a static field, and some actions also hand it to
 * DownloadUtil's pWebview or doWebview. Other actions start an activity, write preferences or send
 * a broadcast instead of replying.
 */
package com.download.js;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.application.AppApplication;
import com.belronor.js.PlayerJS;
import com.database.AppDBManager;
import com.download.DownloadInit;
import com.download.activity.DownloadActivity;
import com.download.activity.ResourcesActivity;
import com.download.entity.DownloadEntity;
import com.download.utils.DownloadUtil;
import com.util.SharedPreferenceUtil;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 下载模块相关接口
 */
public class DownloadJS implements IFeature {

	/**
	 * Static, so it is shared by every instance. Each execute call overwrites it, so it holds the
	 * web view of the most recent call.
	 */
	public static IWebview webview;

	/**
	 * Returns null for every action, so results reach the page only through callbacks. An action
	 * name with no case does nothing. Cases read params[0] and params[1] with no length check, so
	 * the caller must pass both wherever a case uses them.
	 */
	@Override
	public String execute(IWebview pWebview, String action, String[] params) {
		Log.e("action参数", action);
		this.webview = pWebview;
		switch (action) {
		case "insertFile":
			String insertFile_id = params[0]; // 获取回调方法
			// insertFile returns an empty string when the payload does not parse, and the callback
			// still fires with that empty string.
			String insertFileResult = insertFile(params);
			JSUtil.execCallback(pWebview, insertFile_id, insertFileResult, JSUtil.OK, false);
			break;
		case "selectFile":
			String selectFile_id = params[0]; // 获取回调方法
			DownloadEntity entity = selectFile(params);
			String selectFileResult = "";
			if (entity != null) {
				selectFileResult = entityToString(entity);
			}
			// The web view goes to DownloadUtil.pWebview before the reply, so that code can reach
			// the page that asked about the file.
			DownloadUtil.pWebview = pWebview;
			JSUtil.execCallback(pWebview, selectFile_id, selectFileResult, JSUtil.OK, false);
			break;
		case "insertFiles":
			String insertFiles_id = params[0]; // 获取回调方法
			boolean insertFilesresultbool = insertFiles(params);
			if (insertFilesresultbool) {
				// The reply carries data true only when insertFiles saved every item. The toast
				// appears only in that case.
				JSUtil.execCallback(pWebview, insertFiles_id, "{\"data\":true,\"message\":\"添加成功\"}", JSUtil.OK, false);
				Toast.makeText(AppApplication.getInstance().getApplicationContext(), "已添加到下载队列", Toast.LENGTH_SHORT).show();
			} else {
				JSUtil.execCallback(pWebview, insertFiles_id, "{\"data\":false,\"message\":\"添加失败\"}", JSUtil.OK, false);
			}
			// The closeDownload broadcast happens whether or not any item was added.
			DownloadUtil.doWebview = pWebview;
			Intent intent = new Intent();
			intent.setAction(PlayerJS.JSOperateAction);
			intent.putExtra("type", "closeDownload");
			AppApplication.getInstance().sendBroadcast(intent);
			break;
		case "shareFile":
			String shareFile_id = params[0]; // 获取回调方法
			String responseResult = params[1];
			// No callback is sent for this action, and params[1] is used directly as the file id,
			// with no unwrapping.
			shareFile(responseResult);
			break;
		case "selectFileByCourse":
			String selectFileByCourse_id = params[0]; // 获取回调方法
			// The payload is not read. The result string from DownloadEntity goes back unchanged,
			// and the web view is then stored in doWebview.
			String selectFileByCourseResult = DownloadEntity.getCourse(x.getDb(AppDBManager.getInstance().getDaoConfig()));
			JSUtil.execCallback(pWebview, selectFileByCourse_id, selectFileByCourseResult, JSUtil.OK, false);
			DownloadUtil.doWebview = pWebview;
			break;
		case "selectFileByResources":
			String selectFileByResources_id = params[0]; // 获取回调方法
			String responseResult_resources = params[1];
			String selectFileByResourcesResult = DownloadEntity.getResource(x.getDb(AppDBManager.getInstance().getDaoConfig()), responseResult_resources);
			JSUtil.execCallback(pWebview, selectFileByResources_id, selectFileByResourcesResult, JSUtil.OK, false);
			break;
		case "selectChildren":
			String selectChildren_id = params[0]; // 获取回调方法
			String selectChildrenResult = selectChildren(params);
			JSUtil.execCallback(pWebview, selectChildren_id, selectChildrenResult, JSUtil.OK, false);
			break;
		case "selectChildrenFinish":
			String selectChildrenFinish_id = params[0]; // 获取回调方法
			String selectChildrenFinishResult = selectChildrenFinish(params);
			JSUtil.execCallback(pWebview, selectChildrenFinish_id, selectChildrenFinishResult, JSUtil.OK, false);
			break;
		case "selectMemory":// 查询存储空间
			String selectMemory_id = params[0]; // 获取回调方法
			// Builds one JSON reply from three strings. A JSONException is only logged, and
			// whichever keys were already put are still sent.
			String availabelMemory = DownloadInit.getAvailabelMemory();
			String totalMemory = DownloadInit.getTotalMemory();
			String dowMemory = DownloadEntity.getAllFileSize(x.getDb(AppDBManager.getInstance().getDaoConfig()));
			JSONObject jo = new JSONObject();
			try {
				jo.put("totalMemory", totalMemory);
				jo.put("dowMemory", dowMemory);
				jo.put("availabelMemory", availabelMemory);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			JSUtil.execCallback(pWebview, selectMemory_id, jo.toString(), JSUtil.OK, false);
			break;
		case "deleteFile":
			String deleteFile_id = params[0]; // 获取回调方法
			String delete = params[1];
			// Assumes a payload such as [0,["a","b"]]. Index 4 up to length-2 gives "a","b";
			// removing the quotes gives a,b, which splits into the ids a and b. A payload shorter
			// than six characters makes substring throw.
			delete = delete.substring(4,delete.length()-2).replace("\"","");
			String[] split = delete.split(",");
			// The single character at index 1 picks the mode. Any character other than 0, 1 or 2
			// leaves resultType at -1, and no callback is sent.
			String deleteContent = params[1].substring(1,2);// 删除的参数
			boolean b1 = false;
			int resultType = -1;
			switch (deleteContent) {
			case "0":
				//删除父节点
				resultType = 0;
				break;
			case "1":
				//根据查看删除
				resultType = 1;
				break;
			case "2":
				//使用文件id查看删除
				resultType = 2;
				break;
			}
			switch (resultType) {
			case 0:
				//删除父节点
				b1 = deletetByParentId(split);
				if(b1){
					JSUtil.execCallback(pWebview, deleteFile_id, "{\"data\":true,\"message\":\"删除成功\"}", JSUtil.OK, false);
					}else{
					JSUtil.execCallback(pWebview, deleteFile_id, "{\"data\":false,\"message\":\"删除失败\"}", JSUtil.OK, false);
					}
				break;
			case 1:
				//根据查看删除
				b1 = deleteByResources(split);
				if(b1){
				JSUtil.execCallback(pWebview, deleteFile_id, "{\"data\":true,\"message\":\"删除成功\"}", JSUtil.OK, false);
				}else{
				JSUtil.execCallback(pWebview, deleteFile_id, "{\"data\":false,\"message\":\"删除失败\"}", JSUtil.OK, false);
				}
				break;
			// Mode 2 runs the same helper as mode 1: each id is looked up and deleted with that
			// record's own file_type.
			case 2:
				//使用文件id查看删除
				b1 = deleteByResources(split);
				if(b1){
				JSUtil.execCallback(pWebview, deleteFile_id, "{\"data\":true,\"message\":\"删除成功\"}", JSUtil.OK, false);
				}else{
				JSUtil.execCallback(pWebview, deleteFile_id, "{\"data\":false,\"message\":\"删除失败\"}", JSUtil.OK, false);
				}
				break;
			}
			break;
		case "switchWifi":
			String switchWifi_id = params[0]; 
			String switchWifi_judge = params[1];
			int judge = -1;
			// "0" stores false and "1" stores true under switchWifi_dow, and neither sends a
			// callback. "state" replies "1" or "0", where "0" means the key is false or was never
			// set. Any other value does nothing.
			switch (switchWifi_judge) {
			case "0":
				judge = 0;
				break;
			case "1":
				judge = 1;
				break;
			case "state":
				judge = 2;
				break;
			}
			switch (judge) {
			case 0:
				SharedPreferenceUtil.getInstance(AppApplication.getInstance().getApplicationContext()).setBoolean("switchWifi_dow", false);
				break;
			case 1:
				SharedPreferenceUtil.getInstance(AppApplication.getInstance().getApplicationContext()).setBoolean("switchWifi_dow", true);
				break;
			case 2:
				boolean switchWifiResult = SharedPreferenceUtil.getInstance(AppApplication.getInstance().getApplicationContext()).getBoolean("switchWifi_dow", false);
				String selectWifiState = "0";
				if (switchWifiResult) {
					selectWifiState = "1";
				}
				JSUtil.execCallback(pWebview, switchWifi_id, selectWifiState, JSUtil.OK, false);
				break;
			}
			break;
		case "selectDowFinish":
			//查询下载完成的文件 传递给前端
			String selectDowFinish_id = params[0];
			// The reply is String.valueOf of whatever selectDowFinish returns.
			String finishResult = String.valueOf(DownloadEntity.selectDowFinish(x.getDb(AppDBManager.getInstance().getDaoConfig())));
			JSUtil.execCallback(pWebview, selectDowFinish_id, finishResult, JSUtil.OK, false);
			break;
		case "intentResources":
			intentRes(params);
			break;
		case "setThemeColor":
			String setThemeColor_id = params[0];
			String responseResultString = params[1];
			// For a payload such as ['#fff','#000'], this strips the brackets, turns single quotes
			// into double quotes, then removes backslashes and double quotes, giving #fff,#000.
			// The first value is stored as download_Theme_Color and the second as statusBarColor.
			// At least two comma-separated values are needed, or split2[1] throws.
			String page1 = responseResultString.replace("[", "");
			String replace = page1.replace("]", "");
			String fileuserId2 = replace.replace("'", "\"");
			// 转译
			String replace2 = fileuserId2.replace("\\", "");
			String replace3 = replace2.replace("\"", "");
			String[] split2 = replace3.split(",");
			String setDowiconResult = split2[0];
			String setPageTitleResult = split2[1];
			SharedPreferenceUtil.getInstance(AppApplication.getInstance().getApplicationContext()).setString("download_Theme_Color", setDowiconResult);
			SharedPreferenceUtil.getInstance(AppApplication.getInstance().getApplicationContext()).setString("statusBarColor", setPageTitleResult);
			break;
		case "intentJump":
			DownloadUtil.pWebview = pWebview;
			// FLAG_ACTIVITY_NEW_TASK is required because the activity starts from the application
			// context rather than from an activity.
			Intent intent3 = new Intent(AppApplication.getInstance().getApplicationContext(), DownloadActivity.class);
			intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppApplication.getInstance().getApplicationContext().startActivity(intent3);
			break;
		case "selectDowCourse":
			String selectDowCourse_id = params[0]; //回调
			String selectDowCourseParams = params[1];
			Log.e("course", selectDowCourse_id+"----"+selectDowCourseParams);
			// Queries with the fixed type Mp4 and the raw payload, logs the result, replies, and
			// only then stores the web view in doWebview.
			String selectDowCourseResult = DownloadEntity.getDow_Courses(x.getDb(AppDBManager.getInstance().getDaoConfig()),"Mp4",selectDowCourseParams);
			Log.e("courselist", selectDowCourseResult);
			JSUtil.execCallback(pWebview, selectDowCourse_id, selectDowCourseResult, JSUtil.OK, false);
			DownloadUtil.doWebview = pWebview;
			break;
		case "selectDowBook":
			String selectDowBook_id = params[0]; //回调
			String bookparentId = params[1];
			// Same pattern as the course query, but with the fixed type Book and the raw payload.
			String selectDowBookResult = DownloadEntity.getDow_file(x.getDb(AppDBManager.getInstance().getDaoConfig()),"Book",bookparentId);
			JSUtil.execCallback(pWebview, selectDowBook_id, selectDowBookResult, JSUtil.OK, false);
			DownloadUtil.doWebview = pWebview;
			break;
		case "selectDowMp3":
			String selectDowMp3_id = params[0]; //回调
			String selectDowMp3param = params[1];
			String selectDowMp3Result = DownloadEntity.getMp3(x.getDb(AppDBManager.getInstance().getDaoConfig()),selectDowMp3param);
			JSUtil.execCallback(pWebview, selectDowMp3_id, selectDowMp3Result, JSUtil.OK, false);
			DownloadUtil.doWebview = pWebview;
			break;
		case "deleteFile_id":
			String deleteFile_id_callback = params[0]; // 获取回调方法
			String deleteIds = params[1];
			// Parses ids the same way as deleteFile. Here the mode character picks the course (0),
			// book (1) or mp3 (2) helper, and any other character sends no callback.
			deleteIds = deleteIds.substring(4,deleteIds.length()-2).replace("\"","");
			String[] deleteIdsList = deleteIds.split(",");
			String  deletetype = params[1].substring(1,2);// 删除的参数
			boolean bdelete = false;
			int deletetypeint = -1;
			switch (deletetype) {
			case "0":
				//删除课程
				deletetypeint = 0;
				break;
			case "1":
				//删除书籍
				deletetypeint = 1;
				break;
			case "2":
				//删除音频
				deletetypeint = 2;
				break;
			}
			switch (deletetypeint) {
			case 0:
				//删除课程
				bdelete = deletetByCourId(deleteIdsList);
				if(bdelete){
					JSUtil.execCallback(pWebview, deleteFile_id_callback, "{\"data\":true,\"message\":\"删除成功\"}", JSUtil.OK, false);
					}else{
					JSUtil.execCallback(pWebview, deleteFile_id_callback, "{\"data\":false,\"message\":\"删除失败\"}", JSUtil.OK, false);
					}
				break;
			case 1:
				//删除书籍
				bdelete = deletetByBookId(deleteIdsList);
				if(bdelete){
				JSUtil.execCallback(pWebview, deleteFile_id_callback, "{\"data\":true,\"message\":\"删除成功\"}", JSUtil.OK, false);
				}else{
				JSUtil.execCallback(pWebview, deleteFile_id_callback, "{\"data\":false,\"message\":\"删除失败\"}", JSUtil.OK, false);
				}
				break;
			case 2:
				//删除音频
				bdelete = deletetByMp3Id(deleteIdsList);
				if(bdelete){
					JSUtil.execCallback(pWebview, deleteFile_id_callback, "{\"data\":true,\"message\":\"删除成功\"}", JSUtil.OK, false);
					}else{
					JSUtil.execCallback(pWebview, deleteFile_id_callback, "{\"data\":false,\"message\":\"删除失败\"}", JSUtil.OK, false);
					}
				break;
			}
			break;
		case "numberDownloads":
			String numberDownloads_id = params[0];
			// The reply is String.valueOf of the count from DownloadEntity.
			String numberDownloadsResult = String.valueOf(DownloadEntity.getNumberDownloads(x.getDb(AppDBManager.getInstance().getDaoConfig())));
			JSUtil.execCallback(pWebview, numberDownloads_id, numberDownloadsResult, JSUtil.OK, false);
			break;
		}
		return null;
	}

	/**
	 * 根据courseId删除文件信息
	 */
	public boolean deletetByCourId(String[]params){
		// Each id is looked up as a file id, and an id with no record is skipped. Returns true
		// once the loop ends, including for a null or empty array.
		if(params!=null&&params.length>0){
		for(int i=0;i<params.length;i++){
			DownloadEntity entity = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),params[i]);
			if(entity!=null){
			// A parent id that is empty after trimming is treated as no parent. The record is then
			// deleted alone, under the fixed type Mp4.
			if(entity.getFile_parentId()!=null&&entity.getFile_parentId().toString().trim().length() > 0){
				// A record with a parent removes every record under that parent, not only the
				// given file. This call takes no database handle, unlike the others here.
				DownloadEntity.deletetByParentId(entity.getFile_parentId());
				 
			}else{
				DownloadEntity.delete_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), entity.getFile_id(),"Mp4");
			}
			}
		}
		}
		return true;	
	}
	
	/**
	 * 根据bookId删除
	 */
	public boolean deletetByBookId(String[]params){
		// Each id found as a file id is deleted under the fixed type Book, whatever its stored
		// file_type. Unknown ids are skipped, and the result is true once the loop ends.
		if(params!=null&&params.length>0){
		for(int i=0;i<params.length;i++){
			DownloadEntity entity = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),params[i]);
			if(entity!=null){
			String file_parentIdString = "Book";
			DownloadEntity.delete_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), entity.getFile_id(),file_parentIdString);
			}
		}
		}
		return true;	
	}
	
	
	/**
	 * 根据MP3的parentId删除信息
	 */
	public boolean deletetByMp3Id(String[]params){
		// The ids here are parent ids, not file ids. Every child found under each parent is
		// deleted under the fixed type Mp3. A parent with no children is skipped, and the result
		// is true once the loop ends.
		if(params!=null&&params.length>0){
		for(int i=0;i<params.length;i++){
			List<DownloadEntity> find = DownloadEntity.querybyfiel_parentId(x.getDb(AppDBManager.getInstance().getDaoConfig()), params[i]);
			if(find!=null&&find.size()>0){
			for(int j=0;j<find.size();j++){
				String file_parentIdString = "Mp3";
				DownloadEntity.delete_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),find.get(j).getFile_id(),file_parentIdString);
			}
			}
		}
		}
		return true;
	}
	
	
	/**
	 * 根据查看删除下载中
	 */
	public boolean deleteByResources(String[]params){
		// Each id found as a file id is deleted under the file_type stored on that record. Missing
		// ids are skipped, and the result is true once the loop ends.
		if(params!=null&&params.length>0){
		for(int i=0;i<params.length;i++){
			DownloadEntity entity = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),params[i]);
			if(entity!=null){
			String file_type = entity.getFile_type();
			DownloadEntity.delete_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), entity.getFile_id(),file_type);
			}
		}
		}
		return true;
	}
	
	/**
	 * 删除父节点信息
	 */
	public boolean deletetByParentId(String[]params){
		// The ids are parent ids. Each child is deleted under its own stored file_type, so mixed
		// types under one parent are all removed. The result is true once the loop ends.
		if(params!=null&&params.length>0){
		for(int i=0;i<params.length;i++){
			List<DownloadEntity> find = DownloadEntity.querybyfiel_parentId(x.getDb(AppDBManager.getInstance().getDaoConfig()), params[i]);
			if(find!=null&&find.size()>0){
			for(int j=0;j<find.size();j++){
				DownloadEntity.delete_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),find.get(j).getFile_id(),find.get(j).getFile_type());
			}
			}
		}
		}
		return true;
	}

	
	/**
	 * 资源文档--传递数据
	 * 
	 * @param params
	 */
	public void intentRes(String[] params) {
		// The payload is unwrapped the same way as in insertFile: brackets are removed, single
		// quotes become double quotes, and backslashes are dropped. Brackets or quotes inside
		// values are changed too.
		String mId = params[0];
		String responseString = params[1];
		String page = responseString.replace("[", "");
		String content = page.replace("]", "");
		String fileuserId = content.replace("'", "\"");
		// 转译
		String replace = fileuserId.replace("\\", "");
		JSONObject json = null;
		try {
			// Drops the first and last characters, which are the quotes wrapping the JSON object.
			// A payload that does not parse leaves json null, and no activity starts.
			String substring = replace.substring(1, replace.length()-1);
			
			json = new JSONObject(substring);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Bundle bundle = null;
		if (json != null) {
			try {
				// The bundle exists before any key is read, but a missing key discards it, so the
				// activity does not open.
				bundle = new Bundle();
				bundle.putString("file_id", json.getString("file_id"));
				bundle.putString("file_parentId", json.getString("file_parentId"));
				bundle.putString("file_parent_name",
						json.getString("file_parent_name"));
				bundle.putString("file_parent_image",
						json.getString("file_parent_image"));
				bundle.putString("file_name", json.getString("file_name"));
				bundle.putString("file_type", json.getString("file_type"));
				bundle.putInt("file_size", json.getInt("file_size"));
				bundle.putString("file_timelong",
						json.getString("file_timelong"));
				bundle.putString("file_path", json.getString("file_path"));
				bundle.putString("file_format", json.getString("file_format"));
				bundle.putString("image_path", json.getString("image_path"));
				bundle.putString("url", json.getString("url"));

				bundle.putString("resourceType",
						json.getString("resourceType"));
				bundle.putString("resourceDesc",
						json.getString("resourceDesc"));
				bundle.putString("userId",
						json.getString("userId"));
			} catch (JSONException e) {
				e.printStackTrace();
				bundle = null;
			}
		}

		if (bundle != null) {
			// The bundle goes to ResourcesActivity under the single extra "data", so the activity
			// must read its fields from that bundle.
			Intent intent = new Intent(AppApplication.getInstance().getApplicationContext(), ResourcesActivity.class);
			intent.putExtra("data", bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppApplication.getInstance()
			.getApplicationContext().startActivity(intent);
		}

	}

	/**
	 * 返回回调 插入数据
	 * 
	 * @return
	 */
	public String insertFile(String[] params) {
		// params 参数 [回调方法, 数据]
		String page1 = params[1].replace("[", "");
		// Unwraps params[1]. For ["{\"file_id\":\"7\"}"], removing brackets and backslashes gives
		// "{"file_id":"7"}", and the substring below trims the outer quotes to {"file_id":"7"}.
		String replace = page1.replace("]", "");
		String fileuserId2 = replace.replace("'", "\"");
		// 转译
		String replace2 = fileuserId2.replace("\\", "");

		JSONObject json = null;
		try {
			// The substring drops the first and last characters. If the result is not valid JSON,
			// json stays null and an empty string is returned.
			json = new JSONObject(replace2.substring(1, replace2.length() - 1));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (json != null) {
			DownloadEntity entity = new DownloadEntity();

			// A missing key stops the setters at that field, and the entity is then not saved.
			try {
				entity.setFile_id(json.getString("file_id"));
				entity.setFile_parentId(json.getString("file_parentId"));
				entity.setFile_parent_name(json.getString("file_parent_name"));
				entity.setFile_parent_image(json.getString("file_parent_image"));
				entity.setFile_name(json.getString("file_name"));
				entity.setFile_type(json.getString("file_type"));
				entity.setFile_size(json.getInt("file_size"));
				entity.setFile_timelong(json.getString("file_timelong"));
				entity.setFile_path(json.getString("file_path"));
				entity.setFile_format(json.getString("file_format"));

				entity.setResourceDesc(json.getString("resourceDesc"));
				entity.setResourceType(json.getString("resourceType"));
				entity.setUserId(json.getString("userId"));

				// A new record starts with state 0 and progress 0, and is stamped with the current
				// time in milliseconds. Wrapping it in Date and calling getTime gives the same
				// value as System.currentTimeMillis.
				entity.setFile_state(0);
				entity.setFile_time(new Date(System.currentTimeMillis())
						.getTime());
				entity.setFile_progress(0);
			} catch (JSONException e) {
				e.printStackTrace();
				return "{\"data\":false,\"success\":false,\"message\":\"添加失败\"}";
			}

			boolean saveFile = DownloadEntity.saveFile(x.getDb(AppDBManager.getInstance().getDaoConfig()),
					entity);

			// Both replies carry data false. success is true only when the record was saved.
			if (saveFile) {
				return "{\"data\":false,\"success\":true,\"message\":\"添加成功\"}";
			} else {
				return "{\"data\":false,\"success\":false,\"message\":\"添加失败\"}";
			}
		} else {
			// An empty reply, rather than a JSON failure object, means the payload itself could
			// not be parsed.
			return "";
		}
	}

	/**
	 * 将数据解析为json传递前端
	 * 
	 * @param entity
	 * @return
	 */
	public String entityToString(DownloadEntity entity) {
		// Returns an empty string for a null entity or when a JSONException occurs. Otherwise it
		// returns a JSON object with the stored fields plus a computed file_DirAddress.
		String selectFileResult = "";
		JSONObject json = new JSONObject();
		if (entity != null) {
			try {
				json.put("file_id", entity.getFile_id());
				// The key is written as fiel_parentId, unlike the file_parentId key that
				// insertFile reads, so page code must read it under this spelling.
				json.put("fiel_parentId", entity.getFile_parentId());
				json.put("file_parent_name", entity.getFile_parent_name());
				json.put("file_parent_image", entity.getFile_parent_image());
				json.put("file_name", entity.getFile_name());
				json.put("file_type", entity.getFile_type());
				json.put("file_size", entity.getFile_size());
				json.put("file_timelong", entity.getFile_timelong());
				json.put("file_path", entity.getFile_path());
				json.put("file_progress", entity.getFile_progress());
				json.put("file_time", entity.getFile_time());
				json.put("file_state", entity.getFile_state());
				// 获取文件地址
				String DirAddress = "";
				// Switching on a null file_type throws NullPointerException. Types without a case
				// leave file_DirAddress empty, and "Resources_NO" files lie in MP4_PATH.
				switch (entity.getFile_type()) {
				case "Mp4":
					// The address is the type's directory, a slash and the file id, with no
					// extension. For example, Mp4 with id 42 gives MP4_PATH + "/42".
					DirAddress = DownloadInit.MP4_PATH + "/"
							+ entity.getFile_id();
					break;
				case "Resources":
					DirAddress = DownloadInit.N_SHOW_OFFICIAL_FILES + "/"
							+ entity.getFile_id();
					break;
				case "Resources_NO":
					DirAddress = DownloadInit.MP4_PATH + "/"
							+ entity.getFile_id();
					break;
				case "OpenMp4":
					DirAddress = DownloadInit.OpenMP4_PATH + "/"
							+ entity.getFile_id();
					break;
				case "Book":
					DirAddress = DownloadInit.BOOK_PTTH + "/"
							+ entity.getFile_id();
					break;
				case "Mp3":
					DirAddress = DownloadInit.MP3_PATH + "/"
							+ entity.getFile_id();
					break;
				}
				json.put("file_DirAddress", DirAddress);
				selectFileResult = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return selectFileResult;
	}

	/**
	 * 通过传递参数 返回回调值
	 * 
	 * @param params
	 * @return
	 */
	public DownloadEntity selectFile(String[] params) {
		// 查询并获取DownEntity 数据
		String page = params[1].replace("[", "");
		// Unwraps params[1] the same way as insertFile. Only file_id is read from the parsed
		// object.
		String replace = page.replace("]", "");
		String fileuserId = replace.replace("'", "\"");
		// 转译
		String replace2 = fileuserId.replace("\\", "");

		JSONObject json = null;
		try {
			json = new JSONObject(replace2.substring(1, replace2.length() - 1));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		DownloadEntity DownEntity = null;
		if (json != null) {
			try {
				String fileId = json.getString("file_id");
				// A missing file_id key makes getString throw, which is caught, so the method
				// returns null and the page gets an empty string.
				if (fileId != null) {
					DownEntity = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), fileId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return DownEntity;
	}

	/**
	 * 分享文件 .......
	 * 
	 * @param params
	 */
	public void shareFile(String params) {
		// 查询已下载的文件
		// 不同类型文件路径不一样
		DownloadEntity entity = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), params);
		if (entity != null) {
			String file_type = entity.getFile_type();
			String filePath = "";
			// A null file_type makes this switch throw NullPointerException. Types other than the
			// three cases leave filePath empty.
			switch (file_type) {
			case "Mp4":
				filePath = DownloadInit.MP4_PATH + "/" + entity.getFile_id();
				break;
			case "Resources":
				// Only Resources files get the "." + file_format extension. For id 9 and format
				// pdf, the path is N_SHOW_OFFICIAL_FILES + "/9.pdf".
				filePath = DownloadInit.N_SHOW_OFFICIAL_FILES + "/"
						+ entity.getFile_id() + "."+entity.getFile_format();
				break;
			case "Resources_NO":
				// This is a relative path, so it resolves against the process working directory
				// rather than a DownloadInit directory.
				filePath = "附件文件" + "/" + entity.getFile_id();
				break;
			default:
				break;
			}
			
			// An empty path, which comes from an unlisted type, does not exist, so such files
			// always lead to the error toast.
			File file = new File(filePath);
			if (file.exists()) {
				// 获取文件相对应类型
				String mMIMEType = DownloadInit.getInstance().getMIMEType(
						entity.getFile_format());
				DownloadInit.getInstance().openFile(AppApplication.getInstance().getApplicationContext(),
						file, mMIMEType);
			} else {
				Toast.makeText(AppApplication.getInstance().getApplicationContext(), "文件地址异常", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}
	
	
	
	
	/**
	 * 返回 父节点的子节点
	 * @param params
	 * @return
	 */
	public String selectChildrenFinish(String[] params) {
		// params[1] is used as the parent id directly. Only finished children are queried, and
		// each is returned with its id, name, size and duration.
		String param = params[1];
		String selectFileResult = "";
		if (param != null) {
			try {
				List<DownloadEntity> find = DownloadEntity.querybyfiel_parentIdFinsh(x.getDb(AppDBManager.getInstance().getDaoConfig()), param);
				if (find != null) {
					JSONArray ja = new JSONArray();
					for (int i = 0; i < find.size(); i++) {
						JSONObject json = new JSONObject();
						json.put("file_id", find.get(i).getFile_id());
						json.put("file_name", find.get(i).getFile_name());
						json.put("file_size", find.get(i).getFile_size());
						json.put("file_timelong", find.get(i).getFile_timelong());
						ja.put(json);
					}

					// 返回值
					boolean b = ja.length() > 0;
					if (b) {
						selectFileResult = ja.toString();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return selectFileResult;
	}

	/**
	 * 返回 父节点的子节点
	 * 
	 * @param params
	 * @return
	 */
	public String selectChildren(String[] params) {
		// Same as selectChildrenFinish, but it uses the unfiltered child query and returns only
		// file_id for each child. No children gives an empty string.
		String param = params[1];
		String selectFileResult = "";
		if (param != null) {
			try {
				List<DownloadEntity> find = DownloadEntity.querybyfiel_parentId(x.getDb(AppDBManager.getInstance().getDaoConfig()), param);
				if (find != null) {
					JSONArray ja = new JSONArray();
					for (int i = 0; i < find.size(); i++) {
						JSONObject json = new JSONObject();
						json.put("file_id", find.get(i).getFile_id());
						ja.put(json);
					}

					// 返回值
					boolean b = ja.length() > 0;
					if (b) {
						selectFileResult = ja.toString();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return selectFileResult;
	}

	/**
	 * 接收前端数据，添加下载文件
	 * 
	 * @param params
	 * @return
	 */
	public boolean insertFiles(String[] params) {
		// Unlike insertFile, the payload is parsed directly as a JSON object, and the items are
		// expected under a "data" array.
		String responseResult = params[1];
		JSONObject json = null;
		boolean b = false;
		boolean failed = false;
		try {
			json = new JSONObject(responseResult);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (json != null) {
			JSONArray arry = null;
			try {
				arry = json.getJSONArray("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (arry != null && arry.length() > 0) {
				for (int i = 0; i < arry.length(); i++) {
					JSONObject downObject = null;
					try {
						downObject = arry.getJSONObject(i);
					} catch (JSONException e) {
						// An element that is not a JSON object is skipped, but it still marks the
						// batch as failed.
						failed=true;
						e.printStackTrace();
					}
					if (downObject != null) {
						DownloadEntity entity = new DownloadEntity();
						try {
							try{
							entity.setFile_format(downObject.getString("file_format"));
							}catch(Exception e){
								// 缺少文件格式时默认为mp4
								entity.setFile_format("mp4");
							}
							entity.setFile_id(downObject.getString("file_id"));
							entity.setFile_name(downObject.getString("file_name"));
							entity.setFile_parent_image(downObject
									.getString("file_parent_image"));
							entity.setFile_parent_name(downObject
									.getString("file_parent_name"));
							entity.setFile_parentId(downObject
									.getString("file_parentId"));
							entity.setFile_path(downObject.getString("file_path"));
							entity.setFile_progress(0);
							entity.setFile_size(downObject.getInt("file_size"));
							entity.setFile_state(0);
							entity.setFile_time(new Date(System.currentTimeMillis())
									.getTime());
							entity.setFile_timelong(downObject
									.getString("file_timelong"));
							entity.setFile_type(downObject.getString("file_type"));
							entity.setResourceDesc(downObject
									.getString("resourceDesc"));
							entity.setResourceType(downObject
									.getString("resourceType"));
							entity.setCourseProp(downObject.getString("courseProp"));
							entity.setDowName(downObject.getString("dowName"));
							entity.setUserId(downObject.getString("userId"));
							// Each item is saved on its own, so items before a failing one stay in
							// the database even when the overall result is false.
							if (DownloadEntity.saveFile(x.getDb(AppDBManager.getInstance().getDaoConfig()), entity)) {
								b=true;
							} else {
								failed=true;
							}
							// b shows whether any item was saved and failed whether any item was
							// not. The result is true only when every item was saved. A missing or
							// empty data array gives false.
						} catch (JSONException e) {
							e.printStackTrace();
							failed=true;
						}
					}
				}
			}
		}
		// Example: three items, two saved and one missing userId, give b true and failed true, so
		// the method returns false, even though two records were added.
		return b && !failed;
	}

	/**
	 * Neither lifecycle hook does any work. The only state is the static web view references,
	 * which are set during execute.
	 */
	@Override
	public void init(AbsMgr arg0, String arg1) {

	}

	@Override
	public void dispose(String arg0) {

	}
}
