/*
 * Shows the user's learning resources on three shelves: books, public classes and audio books.
 * Each shelf is read from a local ORM table whose bookType column tells the three apart. onCreate
 * checks for a stored login, then either draws the cached rows or starts a server sync on a worker
 * thread. Worker threads report back only through myHandler, which dismisses the loading dialog
 * and redraws the shelves. Each loader sets the row count, and a new adapter builds rows of cover
 * buttons. Tapping a book opens it, checking it against the FTP copy first, or downloads it if
 * missing. Audio and class entries open their own players, and a search bar filters the active
 * shelf by title.
 */
package com.belvefen.bjce.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.SQLiteHelperOrm;
import com.belvefen.bjce.phone.ebook.BookActivity;
import com.belvefen.bjce.phone.ebook.book.BookInfo;
import com.belvefen.bjce.phone.ebook.sqlite.DbHelper;
import com.belvefen.bjce.phone.po.UserInfo;
import com.belvefen.bjce.phone.po.audioOrpublicClasses;
import com.belvefen.bjce.phone.util.BitmapManager;
import com.belvefen.bjce.phone.util.FtpUtil;
import com.belvefen.bjce.phone.util.ToolsUtil;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vudroid.pdfdroid.PdfViewerActivity;

/**
 * The suppression covers myHandler, an anonymous Handler subclass that holds this activity. The
 * activity itself is the click listener for the search row and the search bar's two buttons.
 */
@SuppressLint("HandlerLeak")
public class TabE_BookActivity extends Activity implements
		OnClickListener {
	private DbHelper bookDB;
	/**
	 * These are the what codes myHandler switches on. LOAD_SERVER_ERROR is 0, the default what of
	 * a new Message, so a runnable that leaves what unset ends up in that case.
	 */
	private static final int LOAD_BOOK_SUCCEED = 2;
	private static final int LOGD_SERVER_BULL = 3;
	private static final int LOAD_SERVER_ERROR = 0;
	private static final int FILE_ERR = 4;
	private static final int FILE_DOW = 5;
	private static final int FILE_NO = 6;
	private static final int LOAD_BOOKS_SUCCESS = 7;
	private static final int LOAD_BOOKS_ERROR = 8;
	private static final int SELECT_BOOK_SUCCESS = 9;
	private static final int SELECT_BOOK_ERROR = 16;

	/**
	 * Being static, this list is shared by every instance of the activity. getBooksList clears and
	 * refills it on each sync, and getListRecors appends rows it does not yet hold.
	 */
	public static List<audioOrpublicClasses> listBook = new ArrayList<audioOrpublicClasses>();
	public List<audioOrpublicClasses> getListBook() {
		return listBook;
	}

	public void setListBook(List<audioOrpublicClasses> listBook) {
		TabE_BookActivity.listBook = listBook;
	}
	/**
	 * Each list holds the current contents of one shelf: bookType "3" for audio, "1" for books and
	 * "2" for public classes. Adapters read these lists when they build a row, but take their
	 * counts from the loaders, so after replacing a list call the matching loader.
	 */
	private List<audioOrpublicClasses> audioBooks;
	private List<audioOrpublicClasses> bookBooks;
	private List<audioOrpublicClasses> videoBooks;
	private List<audioOrpublicClasses> selectBooks;
	/**
	 * ORM helper for audioOrpublicClasses and UserInfo records. It is separate from bookDB, which
	 * is the reader's ebook table keyed by an int id.
	 */
	private com.belvefen.bjce.phone.db.DbHelper DB;

	private TextView tv_book_name;
	private Context myContext = this;
	/**
	 * pDialog is the horizontal download progress handed to FtpUtil. pd is the spinner shown while
	 * a sync or search runs.
	 */
	private ProgressDialog pDialog;
	private ProgressDialog pd;

	private Editor editor;
	private SharedPreferences sp;
	/**
	 * Only the length of this array is used, as the row count for the adapters' getCount. Each
	 * loader replaces it with an array of at least 3 entries.
	 */
	private int[] size = null;
	/**
	 * touchTime holds the time of the last back press that showed the exit toast. waitTime is the
	 * window, in milliseconds, for a second press to finish the activity.
	 */
	private long touchTime = 0;
	private long waitTime = 2000;

	private Button btn_select, btn_exit;
	private LinearLayout rl_search, ebook_types;
	private RelativeLayout rl_select_top;
	/**
	 * True while the search bar is open. Click handlers then redraw the current, filtered list
	 * instead of querying the whole shelf again.
	 */
	private boolean isSelect = false;
	private EditText et_select_book;

	private String userId;
	private String userName;
	private String loginId;
	/**
	 * This directory prefix is joined to each record's location by plain string concatenation,
	 * both for local files and in isInsideBase.
	 */
	private String filePath = Constant.PATH;

	private ListView shelf_list;
	/**
	 * The shelf counts are set by the loaders and read by the adapters each time getView builds a
	 * row.
	 */
	private int bookNumber;

	private ListView shelf_list_audiobook;
	private ListView shelf_list_openclass;
	private Button listbutton_book;
	private Button listbutton_openclass;
	private Button listbutton_audiobook;
	private int bookaudiobookNumber;
	private int bookopenclassNumber;

	/**
	 * Holds "BOOK", "VIDEO" or "AUDIO", set by the tab buttons and starting as "BOOK" in init. It
	 * selects which list a search and SELECT_BOOK_SUCCESS replace, and it is also sent to the
	 * server search.
	 */
	private String bookType;
	/**
	 * The raw search text, kept so getSelectBooksList can send it to the server.
	 */
	private String content;

	private ShelfAdapter mAdapter;
	private ShelfAudiobookAdapter mAdapter_Audiobook;
	private ShelfOpenclassAdapter mAdapter_Openclass;
	private int realTotalRow;

	private String[] font = { "20", "24", "26", "30", "32", "36", "40", "46",
			"50", "56", "60", "66", "70" };

	/**
	 * The handler is created as a field initializer while the activity is constructed on the main
	 * thread, so handleMessage runs on the UI thread. Worker threads therefore send results here
	 * rather than touching views themselves.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_SERVER_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(myContext, "服务器无响应", Toast.LENGTH_LONG).show();
				break;

			case LOGD_SERVER_BULL:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(myContext, "服务端没有数据", Toast.LENGTH_LONG).show();
				break;

			case LOAD_BOOK_SUCCEED:
				if (pd != null) {
					pd.dismiss();
				}
				break;
			case FILE_ERR:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(TabE_BookActivity.this, "服务器连接不可用, 请稍后再试...",
						Toast.LENGTH_LONG).show();
				break;
			case FILE_DOW:
				if (pd != null) {
					pd.dismiss();
				}
				// msg.obj is the record whose download finished. It is stamped downloaded,
				// saved, and the book shelf is reloaded from the database.
				audioOrpublicClasses downInfo = (audioOrpublicClasses) msg.obj;
				downInfo.getLocation();
				downInfo.setIsDown("已下载");
				downInfo.setTime(ToolsUtil.getTimeFormat());
				DB.createOrUpdate(downInfo);
				bookBooks.clear();
				bookBooks = DB.queryForAllOrderby(audioOrpublicClasses.class, "bookType", "1", "time", false);
				loadBook(bookBooks);
				break;
			case FILE_NO:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(TabE_BookActivity.this, "文件地址不存在,请联系管理员.",
						Toast.LENGTH_LONG).show();
				break;

			// The sync has just written rows, so all three shelves are read again from the
			// database, newest time first.
			case LOAD_BOOKS_SUCCESS:
				if (pd != null) {
					pd.dismiss();
				}
				bookBooks = DB.queryForAllOrderby(audioOrpublicClasses.class, "bookType", "1", "time", false);
				videoBooks = DB.queryForAllOrderby(audioOrpublicClasses.class, "bookType", "2", "time", false);
				audioBooks = DB.queryForAllOrderby(audioOrpublicClasses.class, "bookType", "3", "time", false);
				loadBook(bookBooks);
				loadBookOpenclass(videoBooks);
				loadBookAudiobook(audioBooks);
				break;
			// Redraws whatever the lists already hold: cached rows from onCreate, or the empty
			// lists made in init.
			case LOAD_BOOKS_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				loadBook(bookBooks);
				loadBookOpenclass(videoBooks);
				loadBookAudiobook(audioBooks);
				Toast.makeText(myContext, "服务端没有数据", Toast.LENGTH_LONG).show();
				break;

			// The active tab's list is copied into lsBooks, then its contents are replaced in
			// place by the remote results in selectBooks and that one shelf is redrawn.
			case SELECT_BOOK_SUCCESS:
				lsBooks = new ArrayList<audioOrpublicClasses>();
				if (bookType.equals("BOOK")) {
					for (int i = 0; i < bookBooks.size(); i++) {
						lsBooks.add(bookBooks.get(i));
					}
					bookBooks.clear();
					for (int j = 0; j < selectBooks.size(); j++) {
						bookBooks.add(selectBooks.get(j));
					}
					loadBook(bookBooks);
				} 
				else if (bookType.equals("VIDEO")) {
					for (int i = 0; i < videoBooks.size(); i++) {
						lsBooks.add(videoBooks.get(i));
					}
					videoBooks.clear();
					for (int j = 0; j < selectBooks.size(); j++) {
						videoBooks.add(selectBooks.get(j));
					}
					loadBookOpenclass(videoBooks);
				} 
				else if (bookType.equals("AUDIO")) {
					for (int i = 0; i < audioBooks.size(); i++) {
						lsBooks.add(audioBooks.get(i));
					}
					audioBooks.clear();
					for (int j = 0; j < selectBooks.size(); j++) {
						audioBooks.add(selectBooks.get(j));
					}
					loadBookAudiobook(audioBooks);
				}
				if (pd != null) {
					pd.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * Runs the full sync off the main thread. "true" maps to LOAD_BOOKS_SUCCESS and "false" to
	 * LOAD_BOOKS_ERROR. Any other return, such as the raw response or "" after an exception,
	 * leaves what at 0 and shows the no-response toast.
	 */
	private Runnable booksRunnable = new Runnable() {

		@Override
		public void run() {
			String state = getBooksList();
			Message msg = new Message();
			if (state.equals("true")) {
				msg.what = LOAD_BOOKS_SUCCESS;
			} else if (state.equals("false")) {
				msg.what = LOAD_BOOKS_ERROR;
			}
			myHandler.sendMessage(msg);
		}
	};

	/**
	 * Refreshes the reader's ebook table on a worker thread using the same status strings.
	 * getBookList returns "" when there is no network, which leaves what at 0. If getBookList
	 * throws, no message is sent.
	 */
	private Runnable runnableBook = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			try {
				DbHelper db = new DbHelper(TabE_BookActivity.this);
				String state = getBookList(db);
				if (state.equals("服务器无响应")) {
					msg.what = LOAD_SERVER_ERROR;
				}
				if (state.equals("false")) {
					msg.what = LOGD_SERVER_BULL;
				}
				if (state.equals("true")) {
					msg.what = LOAD_BOOK_SUCCEED;
				}
				myHandler.sendMessage(msg);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The adapter set each cover's view id to the record's resourceID parsed as an int, so
	 * v.getId() finds the record here. The record is marked "未下载" and saved before the file is
	 * touched, so it stays marked even when the file deletion branch is not taken.
	 */
	OnLongClickListener LongClick = new OnLongClickListener() {

		@Override
		public boolean onLongClick(final View v) {
			Dialog dialog = new AlertDialog.Builder(TabE_BookActivity.this)
					.setTitle("提示").setMessage("确认要删除吗？")
					// 设置内容
					.setPositiveButton("确定",// 设置确定按钮
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int whichButton) {
									audioOrpublicClasses book = (audioOrpublicClasses) DB
											.query(audioOrpublicClasses.class,
													"resourceID", v.getId());
									String bookPath = filePath + book.getLocation();
									File dest = new File(bookPath);
									book.setIsDown("未下载");
									DB.createOrUpdate(book);
									// The file is deleted and the book list re-queried only when
									// the location resolves inside filePath and the file exists.
									// Either way loadBook rebuilds the rows, so the cover's
									// translucent filter follows the new isDown value.
									if (isInsideBase(book.getLocation()) && dest.exists()) {
										dest.delete();
										bookBooks.clear();
										bookBooks = DB.queryForAllOrderby(audioOrpublicClasses.class,
												 "bookType", "1", "time", false);
										Toast.makeText(myContext, "删除成功", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(myContext, "磁盘文件删除失败", Toast.LENGTH_SHORT).show();
									}
									loadBook(bookBooks);
								}
							})

					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

						}
					}).create();// 创建
			// 显示对话框
			dialog.show();

			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	};

	/**
	 * Adds a single delete entry with item id 1. onContextItemSelected reads that id and the
	 * order.
	 */
	public View.OnCreateContextMenuListener listener = new View.OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			// the view id is carried as the menu item order
			menu.add(0, 1, v.getId(), "删除本书");
		}
	};

	/**
	 * Fetches the user's resources and stores them in the local table, returning the server's
	 * success value. The response is expected as success plus a data array, and only data[0] is
	 * read, with books, audioBooks and publicClasses arrays. If a call or the parse throws, the
	 * method returns whatever state holds: the raw response, or "" if the request itself failed.
	 */
	private String getBooksList() {
		String state = "";
		try {
			state = WebDataUtil.getBooksList(userId);
			JSONObject jsonObj = new JSONObject(state);
			String isSuccess = jsonObj.getString("success");
			if (isSuccess.equals("true")) {
				JSONArray array = jsonObj.getJSONArray("data");
				JSONArray arrayBook = array.getJSONObject(0).getJSONArray(
						"books");
				listBook.clear();
				for (int i = 0; i < arrayBook.length(); i++) {
					JSONObject obj = arrayBook.getJSONObject(i);
					String resourceID = obj.getString("resourceID");
					String title = obj.getString("title");
					String imgURl = obj.getString("imgURL");
					String location = obj.getString("location");
					String dateOfPublication = obj
							.getString("dateOfPublication");
					String type = obj.getString("type");
					String teacherName = "";
					// Only the first teacher and first press are kept, and an empty array leaves
					// the name "".
					if (obj.getJSONArray("teacherList").length() > 0) {
						teacherName = obj.getJSONArray("teacherList")
								.getJSONObject(0).getString("teacherName");
					}
					String pressName = "";
					if (obj.getJSONArray("pressList").length() > 0) {
						pressName = obj.getJSONArray("pressList")
								.getJSONObject(0).getString("pressName");
					}
					audioOrpublicClasses book = new audioOrpublicClasses();
					// An existing row with this resourceID is reused, so fields not set below,
					// such as isDown and the local id, survive the sync. Otherwise a new record is
					// created.
					book = (audioOrpublicClasses) DB.query(
							audioOrpublicClasses.class, "resourceID",
							resourceID);
					if (book != null) {
						if (book.getIsDown().equals("已下载")) {
							book.setIsDown("已下载");
						}
					} else {
						book = new audioOrpublicClasses();
					}
					book.setResourceID(resourceID);
					book.setTitle(title);
					book.setImgUrl(imgURl);
					book.setLocation(location);
					book.setDateOfPublication(dateOfPublication);
					book.setTeacherName(teacherName);
					book.setPressName(pressName);
					book.setType(type);
					book.setBookType("1");
					// Every synced row gets the current time, which is the column the shelves sort
					// on.
					book.setTime(ToolsUtil.getTimeFormat());
					// listBook is static; each sync refills it with the synced books.
					listBook.add(book);
					DB.createOrUpdate(book);
				}
				JSONArray arrayAudio = array.getJSONObject(0).getJSONArray(
						"audioBooks");
				for (int i = 0; i < arrayAudio.length(); i++) {
					JSONObject obj = arrayAudio.getJSONObject(i);
					String resourceID = obj.getString("resourceID");
					String title = obj.getString("title");
					String imgUrl = obj.getString("imgURL");
					String teacherName = "";
					if (obj.getJSONArray("teacherList").length() > 0) {
						teacherName = obj.getJSONArray("teacherList")
								.getJSONObject(0).getString("teacherName");
					}
					// Audio and class records are built fresh on every sync and get no location,
					// type or isDown value.
					audioOrpublicClasses audio = new audioOrpublicClasses();
					audio.setResourceID(resourceID);
					audio.setTitle(title);
					audio.setTeacherName(teacherName);
					audio.setImgUrl(imgUrl);
					audio.setBookType("3");
					audio.setTime(ToolsUtil.getTimeFormat());
					DB.createOrUpdate(audio);
				}
				JSONArray arrayVideo = array.getJSONObject(0).getJSONArray(
						"publicClasses");
				for (int i = 0; i < arrayVideo.length(); i++) {
					JSONObject obj = arrayVideo.getJSONObject(i);
					String resourceID = obj.getString("resourceID");
					String title = obj.getString("title");
					String imgUrl = obj.getString("imgURL");

					String teacherName = "";
					if (obj.getJSONArray("teacherList").length() > 0) {
						teacherName = obj.getJSONArray("teacherList")
								.getJSONObject(0).getString("teacherName");
					}
					audioOrpublicClasses video = new audioOrpublicClasses();
					video.setResourceID(resourceID);
					video.setTitle(title);
					video.setImgUrl(imgUrl);
					video.setTeacherName(teacherName);
					video.setBookType("2");
					video.setTime(ToolsUtil.getTimeFormat());
					DB.createOrUpdate(video);
				}
				System.out.println("图书列表list:" + bookBooks.size());
				System.out.println("有声读物列表list:" + audioBooks.size());
				System.out.println("公开课列表list:" + videoBooks.size());
				return isSuccess;
			} else {
				return isSuccess;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;

	}

	/**
	 * Dismisses the loading dialog whenever the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		if (pd != null) {
			pd.dismiss();
		}
		super.onPause();
	}

	public static String GetSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tab_e_book);
		sqlDB = new SQLiteHelperOrm(this).getReadableDatabase();
		bookDB = new DbHelper(this);
		DB = new com.belvefen.bjce.phone.db.DbHelper();

		// The first three characters of the release string are parsed as a float. For example,
		// "4.4.2" becomes "4.4", which is 4.4 and above 2.3, and "9" becomes 9.0.
		float fv = Float.valueOf(GetSystemVersion().substring(0, Math.min(3, GetSystemVersion().length())).trim());
		if (fv > 2.3) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			// The VM policy's penaltyDeath ends the process when a SQLite object leaks, so every
			// Cursor and database opened here must be closed, as getListRecors and onDestroy do.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}
		myContext = this;
		// init must run before the preferences are read, because it is what assigns sp.
		init();
		loginId = sp.getString("loginId", "");
		userId = sp.getString("userId", "");
		userName = sp.getString("userName", "");
		if (userName.trim().length() == 0) {
			tv_book_name.setText("未登录");
		} else {
			tv_book_name.setText("欢迎您，" + userName + " 学员");
		}
		UserInfo userInfo = new UserInfo();
		// Without a stored UserInfo for this loginId, the activity opens the login screen and
		// finishes instead of drawing any shelf.
		userInfo = (UserInfo) DB.query(UserInfo.class, "loginId", loginId);
		if (userInfo == null) {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(loginIntent);
			this.finish();
		} else {
			int wenStart = WebDataUtil.getAPNType(myContext);
			
			if (wenStart == WebDataUtil.WIFINET) {
				// On WiFi the first creation in the process flips the static flag from "1" to "2",
				// so this forced sync runs once per process. Cached shelves are drawn first only
				// when all three are non-empty, and the sync starts regardless.
				if (Constant.BOOKFIRSTBOOT.equals("1")) {
				Constant.BOOKFIRSTBOOT = "2";
				bookBooks = DB.queryForAllOrderby(audioOrpublicClasses.class, "bookType", "1", "time", false);
				videoBooks = DB.queryForAllOrderby(audioOrpublicClasses.class, "bookType", "2", "time", false);
				audioBooks = DB.queryForAllOrderby(audioOrpublicClasses.class, "bookType", "3", "time", false);
				
				if(bookBooks != null && bookBooks.size() > 0 && videoBooks != null && videoBooks.size() > 0 && audioBooks != null && audioBooks.size() > 0){
					loadBook(bookBooks);
					loadBookOpenclass(videoBooks);
					loadBookAudiobook(audioBooks);
				}
					pd = new ProgressDialog(myContext); 
					pd = ProgressDialog.show(myContext, "加载图书", "正在读取服务端数据, 请稍等...", true, true);
					pd.setCanceledOnTouchOutside(false);
					new Thread(booksRunnable).start();
				} else {
					// On later WiFi starts the cache is used when all three shelves are non-empty.
					// If any shelf is empty, a sync runs instead.
					bookBooks = DB.queryForAllOrderby(
							audioOrpublicClasses.class, "bookType", "1", "time", false);
					videoBooks = DB.queryForAllOrderby(
							audioOrpublicClasses.class, "bookType", "2", "time", false);
					audioBooks = DB.queryForAllOrderby(
							audioOrpublicClasses.class, "bookType", "3", "time", false);
					if(bookBooks != null && bookBooks.size() > 0 && videoBooks != null && videoBooks.size() > 0 && audioBooks != null && audioBooks.size() > 0){
						loadBook(bookBooks);
						loadBookOpenclass(videoBooks);
						loadBookAudiobook(audioBooks);
					}
					else{
						pd = new ProgressDialog(myContext); 
						pd = ProgressDialog.show(myContext, "加载图书", "正在读取服务端数据, 请稍等...", true, true);
						pd.setCanceledOnTouchOutside(false);
						new Thread(booksRunnable).start();
					}
				}
			} else {
				// Off WiFi only the cache is shown. Empty lists still give 3 blank rows, because
				// each loader raises the row count to 3.
				bookBooks = DB.queryForAllOrderby(audioOrpublicClasses.class, "bookType",
						"1", "time", false);
				videoBooks = DB.queryForAllOrderby(audioOrpublicClasses.class, "bookType",
						"2", "time", false);
				audioBooks = DB.queryForAllOrderby(audioOrpublicClasses.class, "bookType",
						"3", "time", false);
				
				loadBook(bookBooks);
				loadBookOpenclass(videoBooks);
				loadBookAudiobook(audioBooks);
			}
		}
	}

	/**
	 * Creates empty lists so the handler and loaders never meet null before the first query, then
	 * binds the views. The three tab buttons set bookType and show one list, hiding the other two.
	 */
	private void init() {
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = sp.edit();
		bookBooks = new ArrayList<audioOrpublicClasses>();
		audioBooks = new ArrayList<audioOrpublicClasses>();
		videoBooks = new ArrayList<audioOrpublicClasses>();
		selectBooks = new ArrayList<audioOrpublicClasses>();
		tv_book_name = (TextView) findViewById(R.id.tv_book_name);
		rl_search = (LinearLayout) findViewById(R.id.rl_search_books);
		rl_search.setOnClickListener(this);
		bookType = "BOOK";
		
		btn_select = (Button) findViewById(R.id.btn_select_book);
		btn_exit = (Button) findViewById(R.id.btn_exit_book);
		rl_select_top = (RelativeLayout) findViewById(R.id.rl_select_top);
		ebook_types = (LinearLayout) findViewById(R.id.ebook_types);
		et_select_book = (EditText) findViewById(R.id.et_select_book);
		btn_exit.setOnClickListener(this);
		btn_select.setOnClickListener(this);

		shelf_list = (ListView) findViewById(R.id.shelf_list);
		
		shelf_list_openclass = (ListView) findViewById(R.id.shelf_list_openclass);
		shelf_list_audiobook = (ListView) findViewById(R.id.shelf_list_audiobook);

		listbutton_book = (Button) findViewById(R.id.listbutton_book);
		listbutton_openclass = (Button) findViewById(R.id.listbutton_openclass);
		listbutton_audiobook = (Button) findViewById(R.id.listbutton_audiobook);

		OnClickListener buttonbook_listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				bookType = "BOOK";
				shelf_list.setVisibility(View.VISIBLE);
				shelf_list_openclass.setVisibility(View.INVISIBLE);
				shelf_list_audiobook.setVisibility(View.INVISIBLE);
			}
		};
		listbutton_book.setOnClickListener(buttonbook_listener);

		OnClickListener buttonopenclass_listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				bookType = "VIDEO";
				shelf_list.setVisibility(View.INVISIBLE);
				shelf_list_openclass.setVisibility(View.VISIBLE);
				shelf_list_audiobook.setVisibility(View.INVISIBLE);
			}
		};
		listbutton_openclass.setOnClickListener(buttonopenclass_listener);

		OnClickListener buttonaudiobook_listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				bookType = "AUDIO";
				shelf_list.setVisibility(View.INVISIBLE);
				shelf_list_openclass.setVisibility(View.INVISIBLE);
				shelf_list_audiobook.setVisibility(View.VISIBLE);
			}
		};
		listbutton_audiobook.setOnClickListener(buttonaudiobook_listener);
	}

	/**
	 * Rebuilds the reader's ebook table from the server: each ebookId is deleted if present and
	 * then inserted with bookmark 0, so a stored bookmark is reset. Returns "" with no network,
	 * the no-response string passed through, or "true"/"false" from the response. The db is closed
	 * on every path that returns.
	 */
	private String getBookList(DbHelper db) throws ClientProtocolException,
			IOException, JSONException {
		String returnStr = "";
		int webState = WebDataUtil.getAPNType(myContext);
		if (webState == WebDataUtil.NONET) {
			Toast.makeText(myContext, R.string.toast_no_net, Toast.LENGTH_LONG)
					.show();
		} else {
			String startStr = WebDataUtil.getBookData();
			if (startStr.equals("服务器无响应")) {
				returnStr = "服务器无响应";
			} else {
				// Missing fields become 0 or "" through optInt and optString rather than throwing.
				JSONObject obj1 = new JSONObject(startStr);
				String isSuccess = obj1.getString("success");
				if (isSuccess.equals("true")) {
					JSONArray array = obj1.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj2 = (JSONObject) array.opt(i);
						int ebookId = obj2.optInt("ebookId");
						String ebookName = obj2.optString("ebookName");
						String publisher = obj2.optString("publisher");
						String author = obj2.optString("author");
						String downloadURL = obj2.optString("downloadURL");
						String pictureURL = obj2.optString("pictureURL");
						String type = obj2.optString("type");
						int bookmark = 0;
						BookInfo bookInfo = db.getBookInfoByBookId(ebookId);
						if (bookInfo != null) {
							db.deleteByBookId(ebookId);
						}
						db.insertBookData(ebookId, ebookName, publisher, author,
								downloadURL, pictureURL, type, bookmark);
					}
					returnStr = "true";
				} else {
					returnStr = "false";
				}
			}
		}
		db.close();
		return returnStr;
	}
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Dialog dialog = new AlertDialog.Builder(TabE_BookActivity.this)
					.setTitle("提示").setMessage("确认要删除吗？")
					// 设置内容
					.setPositiveButton("确定",// 设置确定按钮
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int whichButton) {
									audioOrpublicClasses book = (audioOrpublicClasses) DB
											.query(audioOrpublicClasses.class,
													"resourceID",
													item.getOrder());
									String bookPath = filePath + book.getLocation();
									File dest = new File(bookPath);
									book.setIsDown("未下载");
									DB.createOrUpdate(book);
									if (isInsideBase(book.getLocation()) && dest.exists()) {
										dest.delete();
										bookBooks.clear();
										bookBooks = DB.queryForAllOrderby(audioOrpublicClasses.class,
												"bookType", "1",  "time", false);
										Toast.makeText(myContext, "删除成功", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(myContext, "磁盘文件删除失败", Toast.LENGTH_SHORT).show();
									}
									loadBook(bookBooks);									
								}

							})

					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();

								}
							}).create();// 创建
			// 显示对话框
			dialog.show();
			break;
		}
		return true;
	}

	/**
	 * Rows are computed as count / 7, plus one when count % 7 is non-zero, and never fewer than 3.
	 * Example: 10 books give 10 / 7 = 1, then 10 % 7 = 3 makes it 2, which is raised to 3. 21
	 * books give 3, and 21 % 7 = 0 adds nothing.
	 */
	public void loadBook(List<audioOrpublicClasses> list) {
		if (list != null) {
			bookNumber = list.size();
			int count = list.size();
			int totalRow = count / 7;
			if (count % 7 > 0) {
				totalRow = count / 7 + 1;
			}
			if (totalRow < 3) {
				totalRow = 3;
			}
			// size and realTotalRow are shared by all three loaders; each adapter copies them
			// when it is created.
			size = new int[totalRow];
			realTotalRow = totalRow;
			mAdapter = new ShelfAdapter();
			shelf_list.setAdapter(mAdapter);
		}
	}
	
	/**
	 * Works like loadBook with five covers per row. For example, 12 classes give 12 / 5 = 2 plus 1
	 * for the remainder 2, so 3 rows. 16 give 3 + 1 = 4.
	 */
	public void loadBookOpenclass(List<audioOrpublicClasses> list) {
		if (list != null) {
			bookopenclassNumber = list.size();
			int count = list.size();
			int totalRow = count / 5;
			if (count % 5 > 0) {
				totalRow = count / 5 + 1;
			}
			if (totalRow < 3) {
				totalRow = 3;
			}
			size = new int[totalRow];
			realTotalRow = totalRow;
			mAdapter_Openclass = new ShelfOpenclassAdapter();
			shelf_list_openclass.setAdapter(mAdapter_Openclass);
		}
	}
	
	/**
	 * Uses seven covers per row, like loadBook. For example, 15 audio books give 2 + 1 = 3 rows,
	 * and 4 give 1, raised to 3.
	 */
	public void loadBookAudiobook(List<audioOrpublicClasses> list) {
		if (list != null) {
			bookaudiobookNumber = list.size();
			int count = list.size();
			int totalRow = count / 7;
			if (count % 7 > 0) {
				totalRow = count / 7 + 1;
			}
			if (totalRow < 3) {
				totalRow = 3;
			}
			size = new int[totalRow];
			realTotalRow = totalRow;
			mAdapter_Audiobook = new ShelfAudiobookAdapter();
			shelf_list_audiobook.setAdapter(mAdapter_Audiobook);
		}
	}

	/**
	 * Reads the bookInfo field when the thread runs, so ButtonOnClick must set it before calling
	 * download(). A non-zero downloaded size sends FILE_DOW with the record as obj. A zero size or
	 * any exception sends FILE_ERR. An empty location, or one outside filePath, sends FILE_NO.
	 */
	private Runnable dowFileRun = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			final audioOrpublicClasses downInfo = bookInfo;
			msg.obj = downInfo;
			String ebookName = downInfo.getLocation();
			
			if (!StringUtils.isEmpty(ebookName) && isInsideBase(ebookName)) {
				try {
					fileSize = ftpUtil.downloadSingle3(filePath, ebookName, pDialog, null);
					if (fileSize != 0) {
						msg.what = FILE_DOW;
					} else {
						msg.what = FILE_ERR;
					}
				} catch (Exception e) {
					msg.what = FILE_ERR;
				}
			} else {
				msg.what = FILE_NO;
			}
			myHandler.sendMessage(msg);

		}
	};
	private FtpUtil ftpUtil;
	/**
	 * Downloads only when external storage is mounted. The progress dialog is shown on the UI
	 * thread and passed to a new FtpUtil, which the worker uses.
	 */
	public void download() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			pDialog = new ProgressDialog(myContext);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setMessage("正在下载...");
			pDialog.show();
			ftpUtil = new FtpUtil(this);
			new Thread(dowFileRun).start();
		} else {
			Toast.makeText(this, "sdcard不存在", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Needs bookInfo set to the book being opened. Stamping its time and saving it moves it within
	 * the time-sorted shelf. In search mode the filtered list is only redrawn, otherwise the shelf
	 * is re-queried. Only "txt" and "pdf" start a viewer, and other types just refresh the shelf.
	 */
	private void openFile(String type, String filePath, String fileName, int id) {
		bookInfo.setTime(ToolsUtil.getTimeFormat());
		DB.createOrUpdate(bookInfo);
		if (isSelect) {
			loadBook(bookBooks);
		}
		else{
			bookBooks.clear();
			bookBooks = DB.queryForAllOrderby(audioOrpublicClasses.class, 
					 "bookType", "1", "time", false);
			loadBook(bookBooks);			
		}
		if (type.equals("txt")) {
			Intent intentTXT = new Intent();
			intentTXT.setClass(this, BookActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The bookid extra is the resourceID as a string, the same id ButtonOnClick inserted
			// into bookDB.
			intentTXT.putExtra("bookid", String.valueOf(id));
			startActivity(intentTXT);
		}
		if (type.equals("pdf")) {
			// The PDF viewer gets a file URI of fileName in filePath.
			Uri uri = Uri.fromFile(new File(filePath, fileName));
			Intent intentPDF = new Intent(Intent.ACTION_VIEW, uri);
			intentPDF.setClass(this, PdfViewerActivity.class).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentPDF);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// touchTime starts at 0, so the first press always shows the toast. For example, a press
		// at 10000 ms sets touchTime. A press at 11500 is 1500 ms later, under 2000, and finishes.
		// A press at 12500 instead would be 2500 ms later and show the toast again.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(this, "再按一次退出系统", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				this.finish();

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Closes the dialog and both databases opened in onCreate. StrictMode would otherwise end
		// the process for the leaked SQLite objects.
		if (pd != null) {
			pd.dismiss();
		}

		if (sqlDB != null) {
			sqlDB.close();
		}
		if (bookDB != null) {
			bookDB.close();
		}

		super.onDestroy();
	}

	/**
	 * True only when the local file lies under filePath and its length equals the size reported
	 * for it under "/book". If the FTP call throws, the remote size stays -1, which no file length
	 * equals, so the result is false.
	 */
	public boolean isDownVideo(String path) {
		File f = new File(new StringBuilder().append(filePath).append(path).toString());
		long remoteFilsSize = -1;
		if (isInsideBase(path) && f.exists()) {
			try {
				remoteFilsSize = FtpUtil.getFtpFileSize("/book", path);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			long SDfileSize = f.length();
			if (SDfileSize == remoteFilsSize) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles a tap on a book cover. The view's tag holds the record placed there by ShelfAdapter.
	 */
	public class ButtonOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			bookInfo = new audioOrpublicClasses(); 
			bookInfo = (audioOrpublicClasses) v.getTag();
			// Copies the record into the reader's table, with the int resourceID as ebook id and
			// bookmark 0. This runs on every tap, before the location is checked.
			bookDB.insertBookData(Integer.parseInt(bookInfo.getResourceID()), bookInfo.getTitle(), bookInfo.getPressName(), 
					bookInfo.getTeacherName(), bookInfo.getLocation(), bookInfo.getImgUrl(), bookInfo.getType(), 0);
			String fileName = bookInfo.getLocation();
			if (!isInsideBase(fileName)) {
				Toast.makeText(TabE_BookActivity.this, "文件地址不存在,请联系管理员.",
						Toast.LENGTH_LONG).show();
				return;
			}
			String vur = filePath + fileName;
			File dF = new File(vur);
			// An existing file is checked against the server's size only when a network is
			// present. With no network it is opened as it is.
			if (dF.exists()) {
				int wenStart = WebDataUtil.getAPNType(TabE_BookActivity.this);
				if (wenStart != WebDataUtil.NONET) {
					// Final copies let the worker use the tapped book even if another tap
					// reassigns bookInfo before it finishes.
					final audioOrpublicClasses tapped = bookInfo;
					final String tappedName = fileName;
					final String tappedPath = vur;
					final long SDfileSize = dF.length();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String remoteBookPath = "/book" + "/";
								long remoteFilsSize = FtpUtil.getFtpFileSize(remoteBookPath, tappedName);
								// A match needs equal sizes and a non-empty local file. For
								// example, a 0-byte local file never matches even if the remote
								// size is also 0. A mismatch deletes the local copy, so the next
								// tap downloads it again.
								final boolean match = remoteFilsSize == SDfileSize && SDfileSize != 0;
								if (!match) {
									FtpUtil.deleteFile(tappedPath);
								}
								// The result is posted to the main thread because openFile and
								// Toast both touch the UI.
								myHandler.post(new Runnable() {
									@Override
									public void run() {
										if (match) {
											// bookInfo is restored because openFile reads the
											// field, not a parameter.
											bookInfo = tapped;
											openFile(tapped.getType(), filePath, tappedName, Integer.parseInt(tapped.getResourceID()));
										} else {
											Toast.makeText(TabE_BookActivity.this, "文件损坏或不存在, 请重新下载", Toast.LENGTH_LONG).show();
										}
									}
								});
							} catch (NumberFormatException e) {
								e.printStackTrace();
								myHandler.sendEmptyMessage(FILE_ERR);
							} catch (SocketException e) {
								e.printStackTrace();
								myHandler.sendEmptyMessage(FILE_ERR);
							} catch (IOException e) {
								e.printStackTrace();
								myHandler.sendEmptyMessage(FILE_ERR);
							}
						}
					}).start();
				}
				else {
					openFile(bookInfo.getType(), filePath, fileName, Integer.parseInt(bookInfo.getResourceID()));
				}

			} else {
				// A missing file is downloaded when a network is present. Otherwise the no-network
				// toast is shown.
				int wenStart = WebDataUtil.getAPNType(TabE_BookActivity.this);
				if (wenStart != WebDataUtil.NONET) {
					download();
				} else {
					Toast.makeText(TabE_BookActivity.this, R.string.toast_no_net, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	public class ShelfAdapter extends BaseAdapter {
		// Row data copied from the loader when this adapter is created.
		private final int[] size = TabE_BookActivity.this.size;
		private final int realTotalRow = TabE_BookActivity.this.realTotalRow;
		@Override
		public int getCount() {
			// The loaders always size the array to at least 3, so this returns size.length.
			return (size.length > 3 ? size.length : 3);
		}

		@Override
		public Object getItem(int position) {
			return size[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.shelf_list_item, null);
			// bookNumber - 7 * position is the count of books not yet placed before this row.
			// Example with 10 books: row 0 sees 10 > 7 and fills slots 0-6. Row 1 sees
			// 3 and fills books 7-9. Row 2 sees -4 and stays empty. Rows may be built any number
			// of times, in any order.
			if (position < realTotalRow) {
				int buttonNum = 7 * (position + 1);
				if (bookNumber - 7 * position <= 7) {
					buttonNum = bookNumber - 7 * position;
				}
				for (int i = 0; i < buttonNum; i++) {
					if(i == 0){
						// Slot i of row position shows book position * 7 + i. The view id becomes
						// the int resourceID used by LongClick and the context menu. The tag
						// carries the record for ButtonOnClick.
						audioOrpublicClasses book = bookBooks.get(position * 7);
						ImageView button = (ImageView) layout.findViewById(R.id.button_1);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);
						// Covers of books not marked "已下载" get the translucent color filter. The
						// placeholder drawable is the txt one for type "txt" and the pdf one for
						// every other type.
						if(!book.getIsDown().equals("已下载")){
							button.setColorFilter(getResources().getColor(R.color.touming));							
						}
						if(book.getType().equals("txt")){
							String imgURL = book.getImgUrl();
							BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.txt, true);								
						}
						else{
							String imgURL = book.getImgUrl();
							BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.pdf, true);			
						}
						button.setOnClickListener(new ButtonOnClick());
						button.setOnLongClickListener(LongClick);
					}else if(i == 1){
						audioOrpublicClasses book = bookBooks.get(position * 7 + 1);
						ImageView button = (ImageView) layout.findViewById(R.id.button_2);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);
						if(!book.getIsDown().equals("已下载")){
							button.setColorFilter(getResources().getColor(R.color.touming));							
						}
						if(book.getType().equals("txt")){
							String imgURL = book.getImgUrl();
							BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.txt, true);							
						}
						else{
							String imgURL = book.getImgUrl();
							BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.pdf, true);							
						}
						button.setOnClickListener(new ButtonOnClick());
						button.setOnLongClickListener(LongClick);
					}else if(i == 2){
						audioOrpublicClasses book = bookBooks.get(position * 7 + 2);
						ImageView button = (ImageView) layout.findViewById(R.id.button_3);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);
						if(!book.getIsDown().equals("已下载")){
							button.setColorFilter(getResources().getColor(R.color.touming));
						}
						if(book.getType().equals("txt")){
							String imgURL = book.getImgUrl();
							BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.txt, true);							
						}
						else{
							String imgURL = book.getImgUrl();
							BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.pdf, true);							
						}
						button.setOnClickListener(new ButtonOnClick());
						button.setOnLongClickListener(LongClick);
					}else if(i == 3){
						audioOrpublicClasses book = bookBooks.get(position * 7 + 3);
						ImageView button = (ImageView) layout.findViewById(R.id.button_4);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);
						if(!book.getIsDown().equals("已下载")){
							button.setColorFilter(getResources().getColor(R.color.touming));							
						}
						if(book.getType().equals("txt")){
							String imgURL = book.getImgUrl();
							BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.txt, true);							
						}
						else{
							String imgURL = book.getImgUrl();
							BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.pdf, true);	
						}
						button.setOnClickListener(new ButtonOnClick());
						button.setOnLongClickListener(LongClick);
					}else if(i == 4){
						audioOrpublicClasses book = bookBooks.get(position * 7 + 4);
						ImageView button = (ImageView) layout.findViewById(R.id.button_5);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);
						if(!book.getIsDown().equals("已下载")){
							button.setColorFilter(getResources().getColor(R.color.touming));							
						}
						if(book.getType().equals("txt")){
							String imgURL = book.getImgUrl();
							BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.txt, true);							
						}
						else{
							String imgURL = book.getImgUrl();
							BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.pdf, true);	
						}
						button.setOnClickListener(new ButtonOnClick());
						button.setOnLongClickListener(LongClick);
					}else if(i == 5){
						audioOrpublicClasses book = bookBooks.get(position * 7 + 5);
						ImageView button = (ImageView) layout.findViewById(R.id.button_6);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);
						if(!book.getIsDown().equals("已下载")){
							button.setColorFilter(getResources().getColor(R.color.touming));							
						}
						if(book.getType().equals("txt")){
							String imgURL = book.getImgUrl();
							BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.txt, true);							
						}
						else{
							String imgURL = book.getImgUrl();
							BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.pdf, true);	
						}
						button.setOnClickListener(new ButtonOnClick());
						button.setOnLongClickListener(LongClick);
					}else if(i == 6){
						audioOrpublicClasses book = bookBooks.get(position * 7 + 6);
						ImageView button = (ImageView) layout.findViewById(R.id.button_7);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);
						if(!book.getIsDown().equals("已下载")){
							button.setColorFilter(getResources().getColor(R.color.touming));							
						}
						if(book.getType().equals("txt")){
							String imgURL = book.getImgUrl();
							BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.txt, true);							
						}
						else{
							String imgURL = book.getImgUrl();
							BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.pdf, true);	
						}
						button.setOnClickListener(new ButtonOnClick());
						button.setOnLongClickListener(LongClick);
					}
				}
			}
			return layout;
		}
	}
	
	/**
	 * Looks up the record by the cover's view id, stamps and saves its time, and opens MaxAudio
	 * with resId as a string. It then redraws the audio shelf, re-querying it unless search mode
	 * is on.
	 */
	public class AudioButtonOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			System.out.println("有声读物点击ID-uri:" + v.getId());
			audioOrpublicClasses info = new audioOrpublicClasses();
			info = (audioOrpublicClasses) DB.query(audioOrpublicClasses.class,"resourceID", v.getId());
			info.setTime(ToolsUtil.getTimeFormat());
			DB.createOrUpdate(info);
			Intent intent = new Intent(v.getContext(),MaxAudio.class);
			intent.putExtra("resId", v.getId()+"");
			startActivity(intent);
			if (isSelect) {
				loadBookAudiobook(audioBooks);
			}
			else{
				audioBooks.clear();
				audioBooks = DB.queryForAllOrderby(audioOrpublicClasses.class, 
						 "bookType", "3", "time", false);
				loadBookAudiobook(audioBooks);			
			}
		}
	}
	
	public class ShelfAudiobookAdapter extends BaseAdapter {
		// Row data copied from the loader when this adapter is created.
		private final int[] size = TabE_BookActivity.this.size;
		private final int realTotalRow = TabE_BookActivity.this.realTotalRow;
		@Override
		public int getCount() {
			// The loaders always size the array to at least 3, so this returns size.length.
			return (size.length > 3 ? size.length : 3);
		}

		@Override
		public Object getItem(int position) {
			return size[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.shelf_list_item_audiobook, null);
			// With 9 audio books, row 0 has 9 left, which is more than 7, so buttonNum is 7. Row 1
			// has 2 left and fills 2 slots, and row 2 has -5 and fills none. With 20 books, row 1
			// has 13 left, so buttonNum is 14, but only i from 0 to 6 has a branch, so seven slots
			// fill.
			if (position < realTotalRow) {
				int buttonNum = 7 * (position + 1);
				if (bookaudiobookNumber - 7 * position <= 7) {
					buttonNum = bookaudiobookNumber - 7 * position;
				}
				for (int i = 0; i < buttonNum; i++) {
					if(i == 0){
						audioOrpublicClasses book = audioBooks.get(position * 7);
						ImageView button = (ImageView) layout.findViewById(R.id.button_1);
						button.setVisibility(View.VISIBLE);
						// The view id is the int resourceID that AudioButtonOnClick uses to look
						// up the record.
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);
						
						String imgURL = book.getImgUrl();
						BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.maxtest, true);
						button.setOnClickListener(new AudioButtonOnClick());
					}else if(i == 1){
						audioOrpublicClasses book = audioBooks.get(position * 7 + 1);
						ImageView button = (ImageView) layout.findViewById(R.id.button_2);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);
						
						String imgURL = book.getImgUrl();
						BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.maxtest, true);
						button.setOnClickListener(new AudioButtonOnClick());
					}else if(i == 2){
						audioOrpublicClasses book = audioBooks.get(position * 7 + 2);
						ImageView button = (ImageView) layout.findViewById(R.id.button_3);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);
						
						String imgURL = book.getImgUrl();
						BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.maxtest, true);
						button.setOnClickListener(new AudioButtonOnClick());
					}else if(i == 3){
						audioOrpublicClasses book = audioBooks.get(position * 7 + 3);
						ImageView button = (ImageView) layout.findViewById(R.id.button_4);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);
						
						String imgURL = book.getImgUrl();
						BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.maxtest, true);
						button.setOnClickListener(new AudioButtonOnClick());
					}else if(i == 4){
						audioOrpublicClasses book = audioBooks.get(position * 7 + 4);
						ImageView button = (ImageView) layout.findViewById(R.id.button_5);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);						
						
						String imgURL = book.getImgUrl();
						BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.maxtest, true);
						button.setOnClickListener(new AudioButtonOnClick());
					}else if(i == 5){
						audioOrpublicClasses book = audioBooks.get(position * 7 + 5);
						ImageView button = (ImageView) layout.findViewById(R.id.button_6);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);						
						
						String imgURL = book.getImgUrl();
						BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.maxtest, true);
						button.setOnClickListener(new AudioButtonOnClick());
					}else if(i == 6){
						audioOrpublicClasses book = audioBooks.get(position * 7 + 6);
						ImageView button = (ImageView) layout.findViewById(R.id.button_7);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);						
						
						String imgURL = book.getImgUrl();
						BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.maxtest, true);
						button.setOnClickListener(new AudioButtonOnClick());
					}
				}
			}
			return layout;
		}
	}
	
	public class ShelfOpenclassAdapter extends BaseAdapter {
		// Row data copied from the loader when this adapter is created.
		private final int[] size = TabE_BookActivity.this.size;
		private final int realTotalRow = TabE_BookActivity.this.realTotalRow;

		@Override
		public int getCount() {
			// The loaders always size the array to at least 3, so this returns size.length.
			return (size.length > 3 ? size.length : 3);
		}

		@Override
		public Object getItem(int position) {
			return size[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.shelf_list_item_openclass, null);
			// With 12 classes, row 0 has 12 left and fills 5. Row 1 has 7 left, so buttonNum is
			// 10, but only i from 0 to 4 has a branch, so five slots fill. Row 2 has 2 left and
			// fills 2.
			if (position < realTotalRow) {
				int buttonNum = 5 * (position + 1);
				if (bookopenclassNumber - 5 * position <= 5) {
					buttonNum = bookopenclassNumber - 5 * position;
				}
				for (int i = 0; i < buttonNum; i++) {
					if(i == 0){
						audioOrpublicClasses book = videoBooks.get(position * 5);
						ImageView button = (ImageView) layout.findViewById(R.id.button_1);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);
						
						String imgURL = book.getImgUrl();
						BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.audioimg, true);
						button.setOnClickListener(new VideoButtonOnClick());
					}else if(i == 1){
						audioOrpublicClasses book = videoBooks.get(position * 5 + 1);
						ImageView button = (ImageView) layout.findViewById(R.id.button_2);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);
						
						String imgURL = book.getImgUrl();
						BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.audioimg, true);
						button.setOnClickListener(new VideoButtonOnClick());
					}else if(i == 2){
						audioOrpublicClasses book = videoBooks.get(position * 5 + 2);
						ImageView button = (ImageView) layout.findViewById(R.id.button_3);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);
						
						String imgURL = book.getImgUrl();
						BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.audioimg, true);
						button.setOnClickListener(new VideoButtonOnClick());
					}else if(i == 3){
						audioOrpublicClasses book = videoBooks.get(position * 5 + 3);
						ImageView button = (ImageView) layout.findViewById(R.id.button_4);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);
						
						String imgURL = book.getImgUrl();
						BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.audioimg, true);
						button.setOnClickListener(new VideoButtonOnClick());
					}else if(i == 4){
						audioOrpublicClasses book = videoBooks.get(position * 5 + 4);
						ImageView button = (ImageView) layout.findViewById(R.id.button_5);
						button.setVisibility(View.VISIBLE);
						button.setId(Integer.parseInt(book.getResourceID()));
						button.setTag(book);						
						
						String imgURL = book.getImgUrl();
						BitmapManager.INSTANCE.loadBitmap(imgURL, button, 100, 100, R.drawable.audioimg, true);
						button.setOnClickListener(new VideoButtonOnClick());
					}
				}
			}
			return layout;
		}
	}
	
	/**
	 * Works like AudioButtonOnClick for the class shelf, but starts MaxVideo and redraws through
	 * loadBookOpenclass.
	 */
	public class VideoButtonOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			System.out.println("公开课点击ID-uri:" + v.getId());
			audioOrpublicClasses info = new audioOrpublicClasses();
			info = (audioOrpublicClasses) DB.query(audioOrpublicClasses.class,"resourceID", v.getId());
			info.setTime(ToolsUtil.getTimeFormat());
			DB.createOrUpdate(info);
			Intent intent = new Intent(v.getContext(),MaxVideo.class);
			intent.putExtra("resId", v.getId()+"");
			startActivity(intent);
			if (isSelect) {
				loadBookOpenclass(videoBooks);
			}
			else{
				videoBooks.clear();
				videoBooks = DB.queryForAllOrderby(audioOrpublicClasses.class, 
						 "bookType", "2", "time", false);
				loadBookOpenclass(videoBooks);			
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_book:
			
			// The search text has its whitespace removed, is checked character by character
			// against the punctuation set, and then filters the active shelf locally by title.
			content = et_select_book.getText().toString();
			String Rste = removalSpace(content);			
			// split("") breaks each string into one-character strings. The length check in the
			// loop skips any empty element this produces.
			String[] Str = Rste.split("");
			String str2 = "[`~!@#$%^&*+=|{}':;',\\[\\].<>/?~！@#￥%……&*——+|{}【】‘；：”“’\"。，、？]";
			String[] tsfh = str2.split("");
			// A single character from the set rejects the whole query. For example, "java#" fails
			// on '#'.
			boolean isSec = true;
			for (int i = 0; i < Str.length; i++) {
				for (int j = 0; j < tsfh.length; j++) {
					if (Str[i].length() > 0 && Str[i].equals(tsfh[j])) {
						isSec = false;
					}
				}
			}
			if (isSec) {
				System.out.println("搜索内容--uri:" + Rste);
				if (bookType.equals("BOOK")) {
					bookBooks.clear();
					// The text is wrapped as a LIKE argument, so "math" becomes "%math%". An empty
					// query becomes "%%", which matches every title of that type.
					bookBooks = getListRecors(" title like ? and bookType = 1 ", new String[] { "%" + Rste + "%" });
					loadBook(bookBooks);
				} 
				else if (bookType.equals("VIDEO")) {
					videoBooks.clear();
					videoBooks = getListRecors(" title like ? and bookType = 2 ", new String[] { "%" + Rste + "%" });
					loadBookOpenclass(videoBooks);
				} 
				else if (bookType.equals("AUDIO")) {
					audioBooks.clear();
					audioBooks = getListRecors(" title like ? and bookType = 3 ", new String[] { "%" + Rste + "%" });
					loadBookAudiobook(audioBooks);
				}
			} else {
				Toast.makeText(this, "含有非法字符！", Toast.LENGTH_LONG).show();
			}
			break;
		// Leaves search mode and reloads all three shelves in full from the database.
		case R.id.btn_exit_book:
			rl_select_top.setVisibility(View.GONE);
			ebook_types.setVisibility(View.VISIBLE);
			rl_search.setVisibility(View.VISIBLE);
			isSelect = false;
			bookBooks = DB.queryForAllOrderby(audioOrpublicClasses.class, 
					 "bookType", "1", "time", false);
			videoBooks = DB.queryForAllOrderby(audioOrpublicClasses.class, 
					 "bookType", "2", "time", false);
			audioBooks = DB.queryForAllOrderby(audioOrpublicClasses.class, 
					 "bookType", "3", "time", false);
			loadBook(bookBooks);
			loadBookOpenclass(videoBooks);
			loadBookAudiobook(audioBooks);
			break;
		// Only opens the search bar and sets isSelect. Nothing is queried until the search button
		// is pressed.
		case R.id.rl_search_books:
			rl_select_top.setVisibility(View.VISIBLE);
			ebook_types.setVisibility(View.GONE);
			rl_search.setVisibility(View.GONE);
			isSelect = true;
			break;
		default:
			break;
		}
	}
	/**
	 * Removes every whitespace character, for example " a b\n" becomes "ab". The \s* branch also
	 * matches empty strings, and replacing those with "" changes nothing. A null input returns "".
	 */
	public String removalSpace(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		System.out.println("是否去除空格：" + dest + "！！");
		return dest;
	}	
	/**
	 * A readable database from SQLiteHelperOrm, opened in onCreate for the raw title queries in
	 * getListRecors and closed in onDestroy.
	 */
	private SQLiteDatabase sqlDB;
	/**
	 * The last tapped book. ButtonOnClick sets it, and dowFileRun and openFile read it.
	 */
	private audioOrpublicClasses bookInfo;
	/**
	 * Holds a copy of the active tab's list taken before SELECT_BOOK_SUCCESS replaces that list's
	 * contents.
	 */
	private List<audioOrpublicClasses> lsBooks;
	/**
	 * Size returned by the last download. FILE_DOW is chosen only when it is non-zero.
	 */
	private long fileSize;

	/**
	 * A linear scan of the static listBook by resourceID. Entries with a null id never match.
	 */
	private boolean inListBook(String resourceID) {
		for (audioOrpublicClasses b : listBook) {
			if (b.getResourceID() != null && b.getResourceID().equals(resourceID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Canonicalising both paths resolves "." and ".." parts, so a location such as "../x" points
	 * outside the base and returns false. The base keeps its trailing separator when filePath has
	 * one, so a sibling directory whose name merely starts with the base name does not pass. Any
	 * IOException counts as outside.
	 */
	private boolean isInsideBase(String location) {
		try {
			String base = new File(filePath).getCanonicalPath();
			if ((filePath.endsWith("/") || filePath.endsWith(File.separator))
					&& !base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String target = new File(filePath + location).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Queries the audioOrpublicClasses table, newest time first, and maps each row.
	 * pressName and dateOfPublication are not read. Rows not yet in the static listBook are also
	 * appended to it.
	 */
	private List<audioOrpublicClasses> getListRecors(String where, String[] whereArgs) {

		List<audioOrpublicClasses> list = new ArrayList<audioOrpublicClasses>();

		// The query uses a null column list, so all columns are returned, ordered with the newest
		// time first.
		Cursor c = sqlDB.query("audioOrpublicClasses", null, where, whereArgs,
				null, null, "time desc");

		while (c.moveToNext()) {
			audioOrpublicClasses book = new audioOrpublicClasses();
			book.setResourceID(c.getString(c.getColumnIndex("resourceID")));
			book.setTitle(c.getString(c.getColumnIndex("title")));
			book.setLocation(c.getString(c.getColumnIndex("location")));
			book.setImgUrl(c.getString(c.getColumnIndex("imgUrl")));
			book.setTeacherName(c.getString(c.getColumnIndex("teacherName")));
			book.setDescription(c.getString(c.getColumnIndex("description")));
			book.setIsDown(c.getString(c.getColumnIndex("isDown")));
			book.setBookType(c.getString(c.getColumnIndex("bookType")));
			book.setType(c.getString(c.getColumnIndex("type")));
			book.setTime(c.getString(c.getColumnIndex("time")));
			list.add(book);
			if (!inListBook(book.getResourceID())) {
				listBook.add(book);
			}
		}
		// The cursor is closed after the loop so the StrictMode leak check set in onCreate is not
		// triggered.
		if (c != null) {
			c.close();
		}
		return list;
	}
	/**
	 * Runs the remote search off the main thread. "true" sends SELECT_BOOK_SUCCESS and "false"
	 * sends SELECT_BOOK_ERROR. Any other return leaves what at 0, the no-response case.
	 */
	private Runnable selectRun = new Runnable() {

		@Override
		public void run() {
			String state = getSelectBooksList();
			Message msg = new Message();
			if (state.equals("true")) {
				msg.what = SELECT_BOOK_SUCCESS;
			}
			if (state.equals("false")) {
				msg.what = SELECT_BOOK_ERROR;
			}
			myHandler.sendMessage(msg);
		}
	};
	/**
	 * Clears selectBooks first, so a failed call leaves it empty. The records built here carry no
	 * bookType, isDown or time. Missing success or data fields are read with opt methods, while
	 * each item's fields use get and throw if absent.
	 */
	private String getSelectBooksList() {
		selectBooks.clear();
		String state = "";
		try {
			state = WebDataUtil.getSelectBooksList("1810566", content, bookType);
			JSONObject jsonObj = new JSONObject(state);
			String isSuccess = jsonObj.optString("success");
			if (isSuccess.equals("true")) {
				JSONArray array = jsonObj.optJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					String resourceID = obj.getString("resourceID");
					String title = obj.getString("title");
					String imgURl = obj.getString("imgURL");
					String location = obj.getString("location");
					String dateOfPublication = obj
							.getString("dateOfPublication");
					String type = obj.getString("type");
					String teacherName = "";
					if (obj.getJSONArray("teacherList").length() > 0) {
						teacherName = obj.getJSONArray("teacherList")
								.getJSONObject(0).getString("teacherName");
					}
					String pressName = "";
					if (obj.getJSONArray("pressList").length() > 0) {
						pressName = obj.getJSONArray("pressList")
								.getJSONObject(0).getString("pressName");
					}
					audioOrpublicClasses book = new audioOrpublicClasses();
					book.setResourceID(resourceID);
					book.setTitle(title);
					book.setImgUrl(imgURl);
					book.setLocation(location);
					book.setDateOfPublication(dateOfPublication);
					book.setTeacherName(teacherName);
					book.setPressName(pressName);
					book.setType(type);
					System.out.println("搜索-uri："+title + ","+resourceID);
					selectBooks.add(book);
				}
				return isSuccess;
			} else {
				return isSuccess;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;

	}
}
