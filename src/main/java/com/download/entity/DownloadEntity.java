/*
 * Maps each download to one row of the DownloadEntity table through xUtils annotations, and holds
 * the static queries that the download flow and the offline lists run on that table. A row's
 * file_state drives the behaviour: deletion removes no files for 0, sends a pause action for 1,
 * clears a .tmp file from 2 onward, and treats 3 as finished, which is the only state the listing
 * and size methods report. Most static methods are synchronized on the class, so callers sharing a
 * DbManager run one query at a time. On-disk paths are rebuilt from file_type, file_id,
 * file_format and dowName against the DownloadInit folders, so those fields must match how the
 * file was written. Saving a row also starts DownloadServer.
 */
package com.download.entity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.Formatter;

import com.application.AppApplication;
import com.database.AppDBManager;
import com.download.DownloadInit;
import com.download.service.DownloadServer;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 
 * 下载实体类
 * 
 */
@Table(name = "DownloadEntity")
public class DownloadEntity {
	/**
	 * 资源ID
	 */
	@Column(name = "file_id", isId = true)
	private String file_id = null;
	/**
	 * 课程ID
	 */
	@Column(name = "course_id")
	private String course_id = null;
	/**
	 * 分类ID
	 */
	@Column(name = "file_parentId")
	private String file_parentId = null;
	/**
	 * 课程分类
	 */
	@Column(name = "file_parent_name")
	private String file_parent_name = null;
	/**
	 * 课程图片
	 */
	@Column(name = "file_parent_image")
	private String file_parent_image = null;
	/**
	 * 课程时长
	 */
	@Column(name = "file_timelong")
	private String file_timelong = null;
	/**
	 * 资源名称
	 */
	@Column(name = "file_name")
	private String file_name = null;
	/**
	 * 资源类型
	 */
	@Column(name = "file_type")
	private String file_type = null;
	/**
	 * 资源大小
	 */
	@Column(name = "file_size")
	private int file_size = -1;
	/**
	 * 下载路径
	 */
	@Column(name = "file_path")
	private String file_path = null;
	/**
	 * 进度
	 */
	@Column(name = "file_progress")
	private int file_progress = -1;
	/**
	 * 时间
	 */
	@Column(name = "file_time")
	private long file_time = -1;
	/**
	 * 下载状态
	 */
	@Column(name = "file_state")
	private int file_state = 0;

	/**
	 * 课程格式
	 */
	@Column(name = "file_format")
	private String file_format = "mp4";
	
	/**
	 * 资源文件类型
	 */
	@Column(name = "resourceType")
	private String resourceType = null;
	
	/**
	 * 资源文件描述
	 */
	@Column(name = "resourceDesc")
	private String resourceDesc = null;
	
	/**
	 * 课程类型
	 */
	@Column(name = "courseProp")
	private String courseProp = "";
	
	/**
	 * 文件的下载名称
	 */
	@Column(name = "dowName")
	private String dowName = "";

	/**
	 * Owner of the download. getResource, getDow_Courses, getDow_file and getMp3 list only
	 * finished rows whose userId equals the caller's value. It defaults to an empty string, not
	 * null.
	 */
	@Column(name = "userId")
	private String userId = "";
	
	/**
	 * 其他的id
	 */
	@Column(name = "other_id")
	private String other_id = null;
	
	/**
	 * 获取资源id
	 * @return
	 */
	public String getFile_id() {
		return file_id;
	}
	
	/**
	 * 获取课程id
	 * @return
	 */
	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}
	
	public String getFile_parentId() {
		return file_parentId;
	}

	public void setFile_parentId(String file_parentId) {
		this.file_parentId = file_parentId;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}

	public int getFile_size() {
		return file_size;
	}

	public void setFile_size(int file_size) {
		this.file_size = file_size;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public int getFile_progress() {
		return file_progress;
	}

	public void setFile_progress(int file_progress) {
		this.file_progress = file_progress;
	}

	public long getFile_time() {
		return file_time;
	}

	public void setFile_time(long file_time) {
		this.file_time = file_time;
	}
	public int getFile_state() {
		return file_state;
	}

	public void setFile_state(int file_state) {
		this.file_state = file_state;
	}
	
	public String getFile_timelong() {
		return file_timelong;
	}

	public void setFile_timelong(String file_timelong) {
		this.file_timelong = file_timelong;
	}
	
	public String getFile_parent_image() {
		return file_parent_image;
	}

	public void setFile_parent_image(String file_parent_image) {
		this.file_parent_image = file_parent_image;
	}

	public String getFile_parent_name() {
		return file_parent_name;
	}

	public void setFile_parent_name(String file_parent_name) {
		this.file_parent_name = file_parent_name;
	}

	public String getFile_format() {
		return file_format;
	}

	public void setFile_format(String file_format) {
		this.file_format = file_format;
	}
	
	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getResourceDesc() {
		return resourceDesc;
	}

	public void setResourceDesc(String resourceDesc) {
		this.resourceDesc = resourceDesc;
	}

	public String getCourseProp() {
		return courseProp;
	}

	public void setCourseProp(String courseProp) {
		this.courseProp = courseProp;
	}

	public String getDowName() {
		return dowName;
	}

	public void setDowName(String dowName) {
		this.dowName = dowName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOther_id() {
		return other_id;
	}

	public void setOther_id(String other_id) {
		this.other_id = other_id;
	}

	/**
	 * 查询实体
	 * 
	 * @return
	 */
	public synchronized static DownloadEntity queryfrist(DbManager dbManager) {
		List<DownloadEntity> list = null;
		try {
			// Matches any unfinished row (states 0, 1 or 2). The descending flag is false, so the
			// row with the smallest file_time comes first. A failed query leaves list null, and
			// the method returns null, the same as when no row matches.
			list = dbManager.selector(DownloadEntity.class).where("file_state", "<", 3).orderBy("file_time", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 查询第一条非下载完成的
	 * 
	 * @param dbManager
	 * @return
	 */
	public synchronized static DownloadEntity dowFrist(DbManager dbManager) {
		List<DownloadEntity> list = null;
		try {
			// Only state 0 rows qualify, so a row already at 1 or 2 is never returned here.
			// Ordering is the same ascending file_time as queryfrist.
			list = dbManager.selector(DownloadEntity.class).where("file_state", "=", 0).orderBy("file_time", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * 将所有非3的下载状态 设置为0态
	 * 
	 * @param dbManager
	 * @return
	 */
	public synchronized static boolean updateToBegin(DbManager dbManager) {
		// Loads every row whose state is not 3 and writes 0 into file_state alone, leaving the
		// other columns untouched. For example, rows in states 1, 2 and 0 all end at 0, while
		// finished rows keep 3.
		List<DownloadEntity> allList = query_all_notrue(dbManager);
		if (allList != null && allList.size() > 0) {
			for (int i = 0; i < allList.size(); i++) {
				DownloadEntity entity = allList.get(i);
				if (entity != null) {
					entity.setFile_state(0);
					// A failed update is only logged, so the loop moves on and the method still
					// returns true. A null or empty list also yields true.
					try {
						dbManager.update(entity, "file_state");
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * 查询所有非下载成功的
	 * 
	 * @return
	 */
	public synchronized static List<DownloadEntity> query_all_notrue(DbManager dbManager) {
		// Returns null both for a null manager and, through the catch, for a failed query. Callers
		// must check for null as well as for an empty list.
		if (dbManager == null) {
			return null;
		}
		List<DownloadEntity> list = null;
		try {
			list = dbManager.selector(DownloadEntity.class).where("file_state", "!=", 3).orderBy("file_time", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据ID查询
	 * 
	 * @param fileId
	 * @return
	 */
	public synchronized static DownloadEntity query_byfile_id(DbManager dbManager, String fileId) {
		DownloadEntity downloadEntity = null;
		try {
			// file_id is the id column, so at most one row matches. With no match or a query error
			// the result stays null.
			downloadEntity = dbManager.selector(DownloadEntity.class).where("file_id", "=", fileId).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return downloadEntity;
	}

	/**
	 * 根据分类Id查询
	 * 
	 * @return
	 */
	public synchronized static List<DownloadEntity> querybyfiel_parentId(DbManager dbManager, String parentId) {
		List<DownloadEntity> list = null;
		try {
			// Returns every row of the category regardless of state or type, in ascending
			// file_time order. getCourse and getMp3 filter the states themselves.
			list = dbManager.selector(DownloadEntity.class).where("file_parentId", "=", parentId).orderBy("file_time", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询分类Id查询已经下载完成的
	 * 
	 * @return
	 */
	public synchronized static List<DownloadEntity> querybyfiel_parentIdFinsh(DbManager dbManager, String parentId) {
		List<DownloadEntity> list = null;
		try {
			// Adds state 3 to the category filter, so deletetByParentId and getDow_Courses only
			// ever see finished rows of that category.
			list = dbManager.selector(DownloadEntity.class).where("file_parentId", "=", parentId)
					.and("file_state", "=", "3").orderBy("file_time", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 保存一个实体
	 * 
	 * @param entity
	 * @return
	 */
	public synchronized static boolean saveFile(DbManager dbManager, DownloadEntity entity) {
		boolean bool = false;
		try {
			// save inserts a new row. A failure is logged and reported as false.
			dbManager.save(entity);
			bool = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The service start runs after the insert whether or not it succeeded, so DownloadServer
		// is started even when false is returned.
		Intent intent = new Intent(AppApplication.getInstance().getApplicationContext(), DownloadServer.class);
		AppApplication.getInstance().getApplicationContext().startService(intent);
		return bool;
	}

	/**
	 * 修改一个实体
	 * 
	 * @param entity
	 * @return
	 */
	public synchronized static boolean updateFile(DbManager dbManager, DownloadEntity entity) {
		if (entity != null) {
			try {
				// saveOrUpdate writes the whole entity keyed by file_id and inserts it when
				// absent. A null entity or a DbException gives false. Unlike saveFile, this starts
				// no service.
				dbManager.saveOrUpdate(entity);
				return true;
			} catch (DbException e) {
				e.printStackTrace();
			}
			return false;
		} else {
			return false;
		}

	}

	/**
	 * 根据分类ID 删除所有已经下载完成的
	 * 
	 * @param parentId
	 * @return
	 */
	public synchronized static boolean deletetByParentId(String parentId) {
		if (parentId != null) {
			// Only finished rows of the category are removed; unfinished ones keep their rows and
			// files. Each row goes through delete_byfile_id with its own file_type, so its file on
			// disk is cleared too. A DbManager is obtained from AppDBManager's configuration for
			// the query and again for each delete.
			List<DownloadEntity> list = querybyfiel_parentIdFinsh(x.getDb(AppDBManager.getInstance().getDaoConfig()), parentId);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					delete_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), list.get(i).getFile_id(),list.get(i).getFile_type());
				}
				// true is returned on every path, including a null parentId and no matches, so the
				// value does not tell whether anything was deleted.
				return true;
			} else {
				return true;
			}
		} else {
			return true;
		}

	}

	/**
	 * 根据ID删除
	 * 
	 * @param fileId
	 * @return
	 */
	public synchronized static boolean delete_byfile_id(DbManager dbManager, String fileId, String filetype) {
		// filetype chooses the folder and the file-name pattern below, not the row's stored
		// file_type. It must not be null, because getType switches on it and the branches call
		// equals on it.
		DownloadEntity entity = query_byfile_id(dbManager, fileId);
		if (entity != null) {
			// 不加break，依次暂停下载、删除临时文件、删除下载文件
			switch (entity.getFile_state()) {
			// State 0 removes no files, only the row.
			case 0:
				break;
			case 1:
				// State 1 sends a pause action to DownloadServer and then falls into the file
				// cleanup.
				Intent intent = new Intent(AppApplication.getInstance().getApplicationContext(), DownloadServer.class);
				intent.setAction("pause");
				AppApplication.getInstance().getApplicationContext().startService(intent);
			case 2:
				// Temporary names, with file_id abc and format mp4: Resources gives
				// folder/abc.mp4.tmp and other types give folder/abc.tmp. Book uses dowName with
				// no suffix, the same name the finished-file step uses.
				String tempPath = getType(filetype);
				File tempFile;
				if (filetype.equals("Resources")) {
					tempFile = new File(tempPath + "/" + entity.getFile_id() + "." + entity.getFile_format() + ".tmp");
				} else if (filetype.equals("Book")) {
					tempFile = new File(tempPath + "/" + entity.getDowName());
				} else {
					tempFile = new File(tempPath + "/" + entity.getFile_id() + ".tmp");
				}
				if (tempFile.exists()) {
					tempFile.delete();
				}
			case 3:
				// Finished names drop the .tmp suffix: abc.mp4 for Resources, abc for other types,
				// dowName for Book. An unknown type gets an empty folder string from getType, so
				// the path becomes /abc.
				String dowPath = getType(filetype);
				File dowfile;
				if (filetype.equals("Resources")) {
					dowfile = new File(dowPath + "/" + entity.getFile_id() + "." + entity.getFile_format());
				} else if (filetype.equals("Book")) {
					dowfile = new File(dowPath + "/" + entity.getDowName());
				} else {
					dowfile = new File(dowPath + "/" + entity.getFile_id());
				}
				if (dowfile.exists()) {
					dowfile.delete();
				}
				break;
			default:
				break;
			}
			try {
				// The row is deleted after any file cleanup. false comes back only when the id has
				// no row or the delete itself throws.
				dbManager.delete(entity);
				return true;
			} catch (DbException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * 获取本地资源在本地的储存路径
	 * @return
	 */
	public static String getType(String fileType) {
		// Unknown types return "". "Resources_NO" files are fetched over FTP as DownloadUtil's
		// default type, into MP4_PATH.
		String saveFilePath = "";
		// A null fileType throws NullPointerException, because a switch on a String dereferences
		// it.
		switch (fileType) {
			case "Mp4":
				saveFilePath = DownloadInit.MP4_PATH;
				break;
			case "Resources":
				saveFilePath = DownloadInit.N_SHOW_OFFICIAL_FILES;
				break;
			case "Resources_NO":
				saveFilePath = DownloadInit.MP4_PATH;
				break;
			case "OpenMp4":
				saveFilePath = DownloadInit.OpenMP4_PATH;
				break;
			case "Book":
				saveFilePath = DownloadInit.BOOK_PTTH;
				break;
			case "Mp3":
				saveFilePath = DownloadInit.MP3_PATH;
				break;
			default:
				break;
		}
		return saveFilePath;
	}
	
	
	/**
	 * 删除资源文件，根据本地阅读类型
	 * 
	 * @param dbManager
	 * @return
	 */
	public synchronized static boolean delete_by_Resources_NO(DbManager dbManager) {
		List<DownloadEntity> list = null;
		try {
			// A failed query returns false at once. Otherwise each Resources_NO row goes through
			// the same fall-through cleanup as delete_byfile_id, with its files located under
			// MP4_PATH by file_id.
			list = dbManager.selector(DownloadEntity.class).where("file_type", "=", "Resources_NO").findAll();
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				switch (list.get(i).getFile_state()) {
				case 0:
					break;
				case 1:
					// Each row in state 1 sends its own pause action before its files are removed.
					Context context = AppApplication.getInstance().getApplicationContext();
					Intent intent = new Intent(context, DownloadServer.class);
					intent.setAction("pause");
					AppApplication.getInstance().getApplicationContext().startService(intent);
				case 2:
					// The return value of getInstance is discarded; only the static MP4_PATH is
					// read afterwards.
					DownloadInit.getInstance();
					// This path matches getType("Resources_NO"), so the delete_byfile_id call
					// below finds these files already removed and deletes just the row.
					File tempFile = new File(DownloadInit.MP4_PATH + "/" + list.get(i).getFile_id() + ".tmp");
					if (tempFile.exists()) {
						tempFile.delete();
					}
				case 3:
					DownloadInit.getInstance();
					File dowfile = new File(DownloadInit.MP4_PATH + "/" + list.get(i).getFile_id());
					if (dowfile.exists()) {
						dowfile.delete();
					}
					break;
				default:
					break;
				}
				// Removing the row itself is left to delete_byfile_id, which is called with the
				// row's own file_type.
				delete_byfile_id(dbManager, list.get(i).getFile_id(),list.get(i).getFile_type());
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * 获取已经下载文件大小
	 * 
	 * @return
	 */
	public synchronized static String getDowSize(DbManager dbManager) {
		long dowSize = 0;
		List<DownloadEntity> list = null;
		try {
			// Sums the stored file_size column of finished rows, not the bytes on disk. The int
			// sizes add into a long; for example, rows of 1048576 and 524288 give 1572864 bytes
			// before formatting.
			list = dbManager.selector(DownloadEntity.class).where("file_state", "=", 3).orderBy("file_time", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				dowSize += list.get(i).getFile_size();
			}
		}
		// formatFileSize renders the total with a unit suffix for the application context. The
		// "0B" fallback covers a null result.
		String fileST = Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), dowSize);
		if (fileST != null) {
			return fileST;
		} else {
			return "0B";
		}
	}

	/**
	 * 获取下载文件数
	 * 
	 * @return
	 */
	public synchronized static int getNumberDownloads(DbManager dbManager) {
		List<DownloadEntity> list = null;
		try {
			// Counts rows still queued or in progress (state not 3). A query error counts as 0.
			list = dbManager.selector(DownloadEntity.class).where("file_state", "!=", 3).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	/**
	 * 获取所有已经下载完成的课程
	 * 
	 * @return
	 */
	public synchronized static String getCourse(DbManager dbManager) {
		// Builds a JSON array with one object per category that has at least one finished Mp4 row
		// with a non-null file_parentId. The result is an empty string when there are none or the
		// query fails.
		String result = "";
		Cursor cursor = null;
		try {
			//分组查询
			cursor = dbManager.execQuery("SELECT DISTINCT file_parentId FROM DownloadEntity where file_type = 'Mp4' and file_state = 3 and file_parentId is not null");
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (null != cursor && cursor.moveToFirst()) {
			JSONArray array = new JSONArray();
			// The loop runs getCount times and moves the cursor at the end of each pass, so each
			// distinct category id is read once.
			for (int i = 0; i < cursor.getCount(); i++) {
				String fileParentId = cursor.getString(cursor.getColumnIndex("file_parentId"));
				DownloadEntity entity = null;
				try {
					// The representative row is the earliest by file_time among all rows of that
					// category, with no type or state filter. It supplies the name, image and
					// courseProp.
					entity = dbManager.selector(DownloadEntity.class).where("file_parentId", "=", fileParentId).orderBy("file_time", false).findFirst();
				} catch (DbException e) {
					e.printStackTrace();
				}
				if (entity != null) {
					List<DownloadEntity> list = querybyfiel_parentId(dbManager, entity.getFile_parentId());
					if (list != null && list.size() > 0) {
						long fil_total = 0;
						int number = 0;
						// Rows with file_size 0 are skipped, and only state 3 rows count. For
						// example, sizes 100 (state 3), 0 (state 3) and 200 (state 1) give
						// fil_number 1 and fil_total 100.
						for (int j = 0; j < list.size(); j++) {
							if (list.get(j).file_size == 0) {
								continue;
							} else {
								if (list.get(j).getFile_state() == 3) {
									number++;
									fil_total += list.get(j).getFile_size();
								}
							}
						}
						JSONObject object = new JSONObject();
						try {
							object.put("file_parentId", entity.getFile_parentId());
							object.put("file_parent_name", entity.getFile_parent_name());
							object.put("file_parent_image", entity.getFile_parent_image());
							// fil_total holds the formatted string and fil_total_B the raw byte
							// sum, both taken from the stored file_size column.
							object.put("fil_total", Formatter.formatFileSize(AppApplication.getInstance()
									.getApplicationContext(), fil_total));
							object.put("fil_total_B", fil_total);
							object.put("fil_number", number);
							object.put("courseProp", entity.getCourseProp());
							array.put(object);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				cursor.moveToNext();
			}
			// result stays empty when no object was added, for example when every category's row
			// lookup failed.
			if (array != null && array.length() > 0) {
				result = array.toString();
			}

		}
		// The cursor is closed on every path that opened it, including when moveToFirst finds no
		// rows.
		if (cursor != null) {
			cursor.close();
		}

		return result;
	}

	/**
	 * 获取所有已经下载完成的资源
	 * 
	 * @param dbManager
	 * @param userId
	 * @return
	 */
	public synchronized static String getResource(DbManager dbManager, String userId) {
		String result = "";
		List<DownloadEntity> list = null;
		try {
			// Lists only finished Resources rows belonging to this user.
			list = dbManager.selector(DownloadEntity.class).where("file_state", "=", 3).and("file_type", "=", "Resources")
					.and("userId", "=", userId).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				JSONObject object = new JSONObject();
				try {
					object.put("file_id", list.get(i).getFile_id());
					object.put("file_name", list.get(i).getFile_name());
					// The size is read from the file named file_id.file_format in
					// N_SHOW_OFFICIAL_FILES. If that file is missing, the file_size key is left
					// out rather than set to 0.
					File file = new File(DownloadInit.N_SHOW_OFFICIAL_FILES + "/" + list.get(i).getFile_id()+"."+list.get(i).getFile_format());
					if (file.exists()) {
						object.put("file_size", file.length());
					}
					object.put("file_format", list.get(i).getFile_format());
					array.put(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (array != null && array.length() > 0) {
				result = array.toString();
			}
		}
		return result;
	}

	/**
	 * 获取所有已经下载完成的文件大小
	 * 
	 * @return
	 */
	public synchronized static String getAllFileSize(DbManager dbManager) {
		// Starts at "0KB" and is replaced only when the summed on-disk length is positive, so
		// missing files leave the default.
		String fileSize = "0KB";
		long length = 0;
		List<DownloadEntity> list = null;
		try {
			list = dbManager.selector(DownloadEntity.class).where("file_state", "=", 3).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				String path = null;
				// Sums the real file lengths of finished rows. A null file_type throws here, and
				// types not listed leave path null and are skipped. Mp4, Mp3, OpenMp4 and
				// Resources_NO files are named by file_id, Resources by file_id.file_format, and
				// Book by dowName.
				switch (list.get(i).getFile_type()) {
				case "Mp4":
					path = DownloadInit.MP4_PATH + "/" + list.get(i).getFile_id();
					break;
				case "Resources_NO":
					path = DownloadInit.MP4_PATH + "/" + list.get(i).getFile_id();
					break;
				case "Resources":
					path = DownloadInit.N_SHOW_OFFICIAL_FILES + "/" + list.get(i).getFile_id()+"."+list.get(i).getFile_format();
					break;
				case "OpenMp4":
					path = DownloadInit.OpenMP4_PATH + "/" + list.get(i).getFile_id();
					break;
				case "Book":
					path = DownloadInit.BOOK_PTTH + "/" + list.get(i).getDowName();
					break;
				case "Mp3":
					path = DownloadInit.MP3_PATH + "/" + list.get(i).getFile_id();
					break;
				}

				if (path != null) {
					File file = new File(path);
					if (file.exists()) {
						length += file.length();
					}
				}
			}
		}
		if (length > 0) {
			fileSize = Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), length);
		}
		return fileSize;
	}

	/**
	 * 
	 * 查询下载完成的总个数
	 */
	public synchronized static int selectDowFinish(DbManager dbManager) {
		List<DownloadEntity> list = null;
		try {
			// Counts finished rows of every user and type; a query error gives 0.
			list = dbManager.selector(DownloadEntity.class).where("file_state", "=", 3).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	/**
	 * 查询所有
	 */
	public synchronized static List<DownloadEntity> selectAll(DbManager dbManager) {
		List<DownloadEntity> list = null;
		try {
			// Despite the name, finished rows (state 3) are excluded, so update_state never
			// changes them.
			list = dbManager.selector(DownloadEntity.class).where("file_state", "!=", 3).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 修改所有状态
	 * 
	 * @param state
	 * @return
	 */
	public synchronized static boolean update_state(DbManager dbManager, int state) {
		// Each unfinished row gets the given state and is written whole through updateFile.
		// Failures on single rows are only logged there.
		List<DownloadEntity> list = selectAll(dbManager);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				DownloadEntity entity = list.get(i);
				if (entity != null) {
					entity.setFile_state(state);
					updateFile(dbManager, entity);
				}
			}
		}
		return false;
	}

	/**
	 * 根据不同的类型获取课程和资源的名称和id
	 * 
	 * @param fileType
	 * @return
	 */
	
	public synchronized static String getDow_Courses(DbManager dbManager, String fileType, String userId) {
		String result = "";
		Cursor cursor = null;
		JSONArray array = null;
		try {
			// The first half returns one row per course (non-empty file_parentId), naming it with
			// file_parent_name aliased as file_name. Its file_id, courseProp and other ungrouped
			// columns come from one row of the group that SQLite picks. The second half returns
			// each finished row with an empty file_parentId under its own file_name. A NULL
			// file_parentId satisfies neither != '' nor = '', so such rows appear in neither half.
			String sql11 = "SELECT file_parentId , file_id , courseProp , resourceDesc , dowName , file_format ,file_parent_image , file_parent_name as file_name FROM DownloadEntity where file_type = ? and file_state = 3 and userId = ? and file_parentId != '' group by file_parentId , file_parent_image , file_parent_name "
							+ " union SELECT file_parentId , file_id , courseProp , resourceDesc , dowName , file_format ,file_parent_image , file_name FROM DownloadEntity  where file_type = ? and file_state = 3 and userId = ? and file_parentId = '' ";
			SqlInfo sqlInfo = new SqlInfo(sql11);
			// Arguments bind by position to the four ? marks, so they must stay in this order:
			// type, user, type, user.
			sqlInfo.addBindArg(new KeyValue("file_type", String.valueOf(fileType)));
			sqlInfo.addBindArg(new KeyValue("userId", String.valueOf(userId)));
			sqlInfo.addBindArg(new KeyValue("file_type", String.valueOf(fileType)));
			sqlInfo.addBindArg(new KeyValue("userId", String.valueOf(userId)));
			cursor = dbManager.execQuery(sqlInfo);
			if (null != cursor && cursor.moveToFirst()) {
				array = new JSONArray();
				do {
					long size = 0;
					String file_parentId = cursor.getString(cursor.getColumnIndex("file_parentId"));
					String file_id = cursor.getString(cursor.getColumnIndex("file_id"));
					String file_name = cursor.getString(cursor.getColumnIndex("file_name"));
					String file_parent_image = cursor.getString(cursor.getColumnIndex("file_parent_image"));
					String courseProp = cursor.getString(cursor.getColumnIndex("courseProp"));
					String resourceDesc = cursor.getString(cursor.getColumnIndex("resourceDesc"));
					String dowName = cursor.getString(cursor.getColumnIndex("dowName"));
					String format = cursor.getString(cursor.getColumnIndex("file_format"));
					
					JSONObject object = new JSONObject();
					object.put("file_parentId", file_parentId);
					object.put("file_id", file_id);
					object.put("file_name", file_name);
					object.put("file_image", file_parent_image);
					object.put("courseProp", courseProp);
					object.put("resourceDesc", resourceDesc);
					// A course row gets fileSize summed over every finished row of its category,
					// with each path built from that row's own type. A single row's size comes
					// from its own file, built with the fileType argument, and fileSize is left
					// out when that file is missing.
					if(file_parentId != null && file_parentId != "" && file_parentId.toString().trim().length() > 0){
						List<DownloadEntity> listDownloads = querybyfiel_parentIdFinsh(dbManager, file_parentId);
						if(listDownloads != null) { //计算课程下面每一个文件的大小
							String tempPath="";
							for (int j = 0; j < listDownloads.size(); j++) {
								tempPath = swichPath(listDownloads.get(j).getFile_type(),listDownloads.get(j).getFile_id(),listDownloads.get(j).getFile_format(),listDownloads.get(j).getDowName());
								File tempFile = new File(tempPath);
								if (tempFile != null && tempFile.exists()) {
									size+=tempFile.length();
								 }
							}
							// A category whose files are all missing still gets a formatted zero
							// here.
							object.put("fileSize", Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(),size));
						}
					}else{
						String path = swichPath(fileType,file_id,format,dowName);
						File file = new File(path);
						if (file != null && file.exists()) {
							object.put("fileSize", Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(),file.length()));
						}
					}
					array.put(object);
				} while (cursor.moveToNext());
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cursor.close();
		}
		if (array != null) {
			result = array.toString();
		}
		return result;
	}
	
	public synchronized static String swichPath(String file_type,String file_id,String file_format,String dowName){
		String path;
		// Mp3 and Book use dowName, and Resources uses file_id.file_format. Mp4 and every other
		// type use MP4_PATH with file_id; for example, type OpenMp4 with id abc yields
		// MP4_PATH/abc. A null file_type throws.
		switch (file_type) {
		case "Mp3":
			path = DownloadInit.MP3_PATH + "/" + dowName;
			break;
		case "Book":
			path = DownloadInit.BOOK_PTTH + "/" + dowName;
			break;
		case "Resources":
			path = DownloadInit.N_SHOW_OFFICIAL_FILES + "/" + file_id+"."+file_format;
			break;
		case "Mp4":
			path = DownloadInit.MP4_PATH + "/" + file_id;
			break;
		default:
			path = DownloadInit.MP4_PATH + "/" + file_id;
			break;
		}
		return path;
	}
	

	/**
	 * 根据不同的类型获取资源（不带课程）的名称和id
	 * 
	 * @param fileType
	 * @return
	 */
	public synchronized static String getDow_file(DbManager dbManager, String fileType, String userId) {
		String result = "";
		List<DownloadEntity> list = null;
		try {
			// Lists each finished row of the given type and user on its own, without grouping by
			// category as getDow_Courses does.
			list = dbManager.selector(DownloadEntity.class).where("file_state", "=", 3).and("file_type", "=", fileType).and("userId", "=", userId).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				DownloadEntity entity1 = list.get(i);
				JSONObject object = new JSONObject();
				if (entity1 != null) {
					try {
						object.put("file_id", entity1.getFile_id());
						object.put("file_name", entity1.getFile_name());
						object.put("file_image", entity1.getFile_parent_image());
						object.put("courseProp", entity1.getCourseProp());
						object.put("resourceDesc", entity1.getResourceDesc());
						String path;
						// Uses the same path rules as swichPath, keyed by the fileType argument.
						// fileSize appears only when the file exists.
						switch (fileType) {
						case "Mp3":
							path = DownloadInit.MP3_PATH + "/" + entity1.getDowName();
							break;
						case "Resources":
							path = DownloadInit.N_SHOW_OFFICIAL_FILES + "/" + entity1.getFile_id()+"."+entity1.getFile_format();
							break;
						case "Book":
							path = DownloadInit.BOOK_PTTH + "/" + entity1.getDowName();
							break;
						case "Mp4":
							path = DownloadInit.MP4_PATH + "/" + entity1.getFile_id();
							break;
						default:
							path = DownloadInit.MP4_PATH + "/" + entity1.getFile_id();
							break;
						}
						File file = new File(path);
						if (file != null && file.exists()) {
							object.put("fileSize", Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), file.length()));
						}
						array.put(object);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (array != null && array.length() > 0) {
				result = array.toString();
			}
		}
		return result;
	}

	/**
	 * 查询所有音频
	 * 
	 * @param dbManager
	 * @return
	 */
	public synchronized static String getMp3(DbManager dbManager, String userId) {
		// Produces one object per category that holds finished Mp3 rows of this user. The object's
		// file_id and file_name carry the category id and name, not those of a single file.
		String result = "";
		Cursor cursor = null;
		try {
			//分组查询
			SqlInfo sqlInfo = new SqlInfo("SELECT DISTINCT file_parentId FROM DownloadEntity where file_type = 'Mp3' and file_state = 3 and userId = ? and file_parentId is not null");
			sqlInfo.addBindArg(new KeyValue("userId", String.valueOf(userId)));
			cursor = dbManager.execQuery(sqlInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (null != cursor && cursor.moveToFirst()) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < cursor.getCount(); i++) {
				String fileParentId = cursor.getString(cursor.getColumnIndex("file_parentId"));

				DownloadEntity entity = null;
				try {
					// The representative row is the earliest by file_time for that category id,
					// with no filter on type, user or state.
					entity = dbManager.selector(DownloadEntity.class).where("file_parentId", "=", fileParentId).orderBy("file_time", false).findFirst();
				} catch (DbException e) {
					e.printStackTrace();
				}
				if (entity != null) {
					List<DownloadEntity> list = querybyfiel_parentId(dbManager, entity.getFile_parentId());
					if (list != null && list.size() > 0) {
						long fil_total = 0;
						for (int j = 0; j < list.size(); j++) {
							// Sizes come from files named by file_id under MP3_PATH, counting only
							// state 3 rows that exist on disk. All rows of the category are
							// scanned, whatever their user.
							if (list.get(j).getFile_state() == 3) {
								File file1 = new File(DownloadInit.MP3_PATH + "/" + list.get(j).getFile_id());
								if (file1 != null && file1.exists()) {
									fil_total += file1.length();
								}
							}
						}
						JSONObject object = new JSONObject();
						try {
							object.put("file_id", entity.getFile_parentId());
							object.put("file_name", entity.getFile_parent_name());
							object.put("file_image", entity.getFile_parent_image());
							object.put("fileSize", Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), fil_total));
							object.put("resourceDesc", entity.getResourceDesc());
							array.put(object);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Advancing at the end of each pass keeps the cursor in step with the getCount
				// loop.
				cursor.moveToNext();
			}
			if (array != null && array.length() > 0) {
				result = array.toString();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

}
