/*
 * Uploads locally stored study-time records and reports the result through a Handler.
 * getIntroService reads every RecordReturn row, keeps that list in uploadedRecords and turns it
 * into a JSON array string. postRecordCourse posts that string as the studyRecordList form field,
 * and deletes exactly the rows it sent when the server answers with success "true".
 * runnableRecordCourse wraps that call and turns its string result or any exception into one
 * success or error message for the Handler given to the constructor.
 */
package com.belvefen.bjce.phone.comm;

import android.os.Handler;
import android.os.Message;

import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.RecordReturn;
import com.belvefen.bjce.phone.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class UploadlearningRecord {

	/**
	 * 全局的实例化
	 */
	private DbHelper db;
	/**
	 * 最近一次组装上传JSON时读取的学习记录
	 */
	private List<RecordReturn> uploadedRecords;
	/*************************************************/
	// ------------------------
	// 学习时间记录
	// ------------------------
	/*************************************************/
	/***
	 * 提交课程学习时间返回参数
	 ***/
	private Handler handler;
	/**
	 * The what values the Handler receives: 0x111 when the server accepted the records, 0x222 for
	 * every failure.
	 */
	public static final int UPLOAD_LEARNING_RECORD_SUCCESS = 0x111;
	public static final int UPLOAD_LEARNING_RECORD_ERROR = 0x222;
	
	public UploadlearningRecord(Handler handlers) {
		this.handler = handlers;
		db = new DbHelper<>();
	}
	/**
	 * Leaves handler null, so with this constructor only postRecordCourse can be called, not
	 * runnableRecordCourse.
	 */
	public UploadlearningRecord() {
		db = new DbHelper<>();
	}
	/**
	 * 
	 * 描述：线程-学习记录
	 */
	public Runnable runnableRecordCourse = new Runnable() {

		@Override
		public void run() {
			String state = "";
			// One Message per run, sent exactly once on either the exception path or the normal
			// path.
			Message msg = new Message();
			try {
				state = postRecordCourse();
				System.out.println("state:" + state);
			} catch (Exception e1) {
				e1.printStackTrace();
				msg.what = UPLOAD_LEARNING_RECORD_ERROR;
				handler.sendMessage(msg);
				// 同一个Message不能发送两次
				return;
			}
			 // postRecordCourse returns only SERVER_ERROR, "true" or "false", so each run sets a
			 // code. An empty record table comes back as "false" and is reported as an error.
			 if(state.equals(Constant.SERVER_ERROR))
			 {
			 //服务器无响应
				 msg.what = UPLOAD_LEARNING_RECORD_ERROR;
			 }
			 if(state.equals("true"))
			 {
			 //服务器返回值为true
				 msg.what = UPLOAD_LEARNING_RECORD_SUCCESS;
			 }
			 if(state.equals("false"))
			 {
			 //上传失败
			 msg.what = UPLOAD_LEARNING_RECORD_ERROR;
			 }

			 handler.sendMessage(msg);
		}
	};

	public String postRecordCourse() throws Exception {
		// Stays "false" when there are no records, because no POST is made in that case.
		String state = "false";
		String upjson = getIntroService();
		// Captured right after serialization, so the deletion below removes only the rows that
		// went into this JSON.
		List<RecordReturn> sent = uploadedRecords;
		System.out.println("学习记录上传JSON-uri:" + upjson);
		if (StringUtils.isNotEmpty(upjson)) {
			String uri = "http://mstudy.learning.example/mobile/module/mobile/mobileinterface/mobileCourse/addStudyRecord.json";
			Map<String, String> map = new HashMap<String, String>();
			map.put("studyRecordList", upjson);
			// The whole JSON array travels as the single form field studyRecordList, encoded as
			// utf-8.
			String content = HttpUtils.submitPostData(uri, map, "utf-8");
			if (StringUtils.isNotEmpty(content)) {
				JSONObject jsonObject = new JSONObject(content);
				// getString throws when the reply has no success key; the exception reaches run's
				// catch and becomes an error message.
				String isSuccess = jsonObject.getString("success");
				if ("true".equals(isSuccess)) {
					// 删除上传成功的 学习时间记录数据

					List<RecordReturn> list = sent;

					// Deletes the rows one by one only after a "true" answer; if the upload fails,
					// the rows stay for the next attempt.
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							db.remove(list.get(i));
						}
					}
					state = "true";
				} else {
					state = "false";
				}
				// 返回数据不为空
			} else {
				// An empty reply body is reported as SERVER_ERROR rather than "false".
				state = Constant.SERVER_ERROR;
				// 服务器无响应
			}
		}

		return state;
	}

	public String getIntroService() throws Exception {

		StringBuffer sb = new StringBuffer();
		List<RecordReturn> list = new ArrayList<RecordReturn>();

		// 查询数据库学习记录数据

		list = db.queryForAll(RecordReturn.class);
		// Remembered so that postRecordCourse deletes the same rows it serialized.
		uploadedRecords = list;
		System.out.println("学习时间记录：" + list.size());

		if (list != null && list.size() > 0) {
			sb.append("[");
			for (int i = 0; i < list.size(); i++) {
				
				// 对象
				RecordReturn bo = list.get(i);
				// The ID values are turned into text with toString before being written between
				// quotes.
				String courseID = bo.getCourseID().toString();
				String studentID = bo.getStudentID().toString();
				String playlength = "";
				String playTime = "";
				String studyBeginTimeStr = "";
				String studyEndTimeStr = "";
				String studyway = "";
				// Null and empty values both become "", so these five fields never show up as the
				// text null in the JSON.
				if (StringUtils.isEmpty(bo.getPlayLength())) {
					playlength = "";
				} else {
					playlength = bo.getPlayLength();
				}
				if (StringUtils.isEmpty(bo.getPlayTime())) {
					playTime = "";
				} else {
					playTime = bo.getPlayTime();
				}
				if (StringUtils.isEmpty(bo.getStudyBeginTimeStr())) {
					studyBeginTimeStr = "";
				} else {
					studyBeginTimeStr = bo.getStudyBeginTimeStr();
				}
				if (StringUtils.isEmpty(bo.getStudyEndTimeStr())) {
					studyEndTimeStr = "";
				} else {
					studyEndTimeStr = bo.getStudyEndTimeStr();
				}
				if (StringUtils.isEmpty(bo.getStudyway())) {
					studyway = "";
				} else {
					studyway = bo.getStudyway();
				}

				// Each record becomes one object with seven quoted string fields. The server names
				// accessTimeStr and exitTimeStr carry the study begin and end times.
				sb.append("{");
				sb.append("\"courseId\":\"" + courseID + "\",");
				sb.append("\"studentId\":\"" + studentID + "\",");
				sb.append("\"accessTimeStr\":\"" + studyBeginTimeStr + "\",");
				sb.append("\"exitTimeStr\":\"" + studyEndTimeStr + "\",");
				sb.append("\"playTime\":\"" + playTime + "\",");
				sb.append("\"playlength\":\"" + playlength + "\",");
				sb.append("\"studyWay\":\"" + studyway + "\"");
				sb.append("}");
				// Commas go only between objects: two records give [{...},{...}], and one record
				// gives [{...}].
				if (i < list.size() - 1) {
					sb.append(",");
				}
			}

			sb.append("]");
		}
		// With no records the result is "", which postRecordCourse treats as nothing to upload.
		return sb.toString();
	}

}
