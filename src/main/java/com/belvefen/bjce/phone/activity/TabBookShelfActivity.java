/*
 * Shows a bookshelf screen with three grid tabs for books, courses and audio books, all read from
 * one local SQLite table whose bookType column is 1, 2 or 3. onCreate first calls UiInit, which
 * opens the database and binds the adapters, and then either fetches the server catalogue on a
 * background thread or fills the grids from local rows. The worker thread stores the server lists
 * through booksDB and reports through myHandler, which refreshes the adapters on the main thread.
 * A search bar filters the visible tab with a LIKE query, and a double back press within two
 * seconds exits the app.
 */
package com.belvefen.bjce.phone.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.adapter.BookShelfAudioAdapter;
import com.belvefen.bjce.phone.adapter.BookShelfBookAdapter;
import com.belvefen.bjce.phone.adapter.BookShelfVideoAdapter;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.db.SQLiteHelperOrm;
import com.belvefen.bjce.phone.po.Details;
import com.belvefen.bjce.phone.po.UserInfo;
import com.belvefen.bjce.phone.po.audioOrpublicClasses;
import com.belvefen.bjce.phone.util.ActivityUtils;
import com.belvefen.bjce.phone.util.ToolsUtil;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick handles the tab buttons, the search bar, the search
 * button and the exit-search button by view id.
 */
public class TabBookShelfActivity extends Activity implements View.OnClickListener {

    /**
     * Preferences file "userInfo"; UiInit reads the user id, user name and login id from it once,
     * each defaulting to the empty string.
     */
    private SharedPreferences sp;
    private String userId;
    private String userName;
    private String loginId;
    
	/**
	 * Starts at 0, so the first back press is always far more than waitTime after it and only
	 * shows the toast.
	 */
	private long touchTime = 0;// 上次点击成功后的系统时间
	/**
	 * Window in milliseconds within which a second back press exits.
	 */
	private long waitTime = 2 * 1000;
	private String filePath = Constant.PATH;
	
	/**
	 * Set to true while the search bar replaces the tab row and back to false when it closes.
	 */
	private boolean isSelect = false;

	/**
	 * Message codes handled by myHandler. booksRunnable sends FILE_ERR, LOAD_BOOKS_SUCCESS and
	 * LOAD_BOOKS_ERROR; FILE_DOW and FILE_NO are not sent in this class, but the handler is passed
	 * to the book adapter.
	 */
	private static final int FILE_ERR = 4;
	private static final int FILE_DOW = 5;
	private static final int FILE_NO = 6;
	private static final int LOAD_BOOKS_SUCCESS = 7;// 加载数据成功
	private static final int LOAD_BOOKS_ERROR = 8;// 加载数据失败

	/**
	 * Rows for each tab, matching bookType 1 (books), 2 (courses) and 3 (audio). These fields are
	 * reassigned to new lists, so each change is pushed to its adapter with setListBook.
	 */
	private List<audioOrpublicClasses> books;
	private List<audioOrpublicClasses> videos;
	private List<audioOrpublicClasses> audios;
	
	/**
	 * Holds the item carried by the last FILE_DOW message.
	 */
	private audioOrpublicClasses bookInfo;
	/**
	 * One of "BOOK", "VIDEO" or "AUDIO"; it decides which tab a search filters and which bookType
	 * value the query uses.
	 */
	private String bookType;
	private Button listbutton_book;
	private Button listbutton_openclass;
	private Button listbutton_audiobook;
	private GridView bookShelf;
	private GridView videoShelf;
	private GridView audioShelf;
	private ProgressDialog pd;
	/**
	 * Readable database opened in UiInit, used by getListRecors and closed in onDestroy.
	 */
	private SQLiteDatabase sqlDB;
	private DbHelper<audioOrpublicClasses> booksDB;
	private DbHelper<Details> detailsDB;
	private DbHelper<UserInfo> userinfoDB;

	BookShelfBookAdapter bookAdapter;
	BookShelfVideoAdapter videoAdapter;
	BookShelfAudioAdapter audioAdapter;

	private LinearLayout ebook_types;// 图书类型选择
	private RelativeLayout rl_select_top;
	private LinearLayout rl_search_books;
	private Button btn_exit;
	private Button btn_select;
	private EditText et_select_book;

	private String content;// 搜索内容

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Closes the handle opened in UiInit. The FILE_DOW branch of myHandler checks isOpen
		// because a message can arrive after this point.
		if (sqlDB != null) {
			sqlDB.close();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_bookshelf);
		// Must run first: it creates userinfoDB, the adapters and the lists that the branches
		// below use.
		UiInit();
		// 用户信息
	    UserInfo userInfo = new UserInfo();
	    userInfo = userinfoDB.query(UserInfo.class, "loginId", loginId);
	    // With no stored UserInfo for the saved loginId, the user is sent to the login screen and
	    // this activity finishes without loading any shelf data.
	    if (userInfo == null) {
	    	Intent loginIntent = new Intent(TabBookShelfActivity.this, LoginActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(loginIntent);
			finish();
	    } else if (WebDataUtil.getAPNType(this) != WebDataUtil.NONET) {
			if (Constant.BOOKFIRSTBOOT.equals("1")) {
				Constant.BOOKFIRSTBOOT = "1";
				pd = new ProgressDialog(this);
			    pd = ProgressDialog.show(this, "加载图书", "正在读取服务端数据, 请稍等...", true, true);
			    pd.setCanceledOnTouchOutside(false);
				new Thread(booksRunnable).start();
			} else {
				books = getListRecors(" bookType = 1 ");
		        bookAdapter.setListBook(books);
		        bookAdapter.notifyDataSetChanged();
		        videos = getListRecors(" bookType = 2 ");
		        videoAdapter.setListBook(videos);
		        videoAdapter.notifyDataSetChanged();
		        audios = getListRecors(" bookType = 3 ");
		        audioAdapter.setListBook(audios);
		        audioAdapter.notifyDataSetChanged();
			}
		} else {
			books = getListRecors(" bookType = 1 ");
	        bookAdapter.setListBook(books);
	        bookAdapter.notifyDataSetChanged();
	        videos = getListRecors(" bookType = 2 ");
	        videoAdapter.setListBook(videos);
	        videoAdapter.notifyDataSetChanged();
	        audios = getListRecors(" bookType = 3 ");
	        audioAdapter.setListBook(audios);
	        audioAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads the saved user, opens the database, builds the empty lists and adapters, and wires the
	 * click listeners. It starts with the book tab selected, so bookType is "BOOK".
	 */
	private void UiInit() {
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        userName = sp.getString("userName", "");
        loginId = sp.getString("loginId", "");
		
		SQLiteHelperOrm OrmHelper;
		OrmHelper = new SQLiteHelperOrm(this);
		sqlDB = OrmHelper.getReadableDatabase();
		booksDB = new DbHelper<audioOrpublicClasses>();
		detailsDB = new DbHelper<Details>();
		userinfoDB = new DbHelper<UserInfo>();
		bookInfo = new audioOrpublicClasses();
		books = new ArrayList<audioOrpublicClasses>();
		videos = new ArrayList<audioOrpublicClasses>();
		audios = new ArrayList<audioOrpublicClasses>();
		bookShelf = (GridView) findViewById(R.id.shelf_list);
		audioShelf = (GridView) findViewById(R.id.shelf_list_audiobook);
		videoShelf = (GridView) findViewById(R.id.shelf_list_openclass);
		// 为GridView设置Adapter数据适配器
		bookAdapter = new BookShelfBookAdapter(books, this, myHandler, userId);
		bookShelf.setAdapter(bookAdapter);
		videoAdapter = new BookShelfVideoAdapter(videos, this);
		videoShelf.setAdapter(videoAdapter);
		audioAdapter = new BookShelfAudioAdapter(audios, this);
		audioShelf.setAdapter(audioAdapter);

		listbutton_book = (Button) findViewById(R.id.listbutton_book);
		listbutton_openclass = (Button) findViewById(R.id.listbutton_openclass);
		listbutton_audiobook = (Button) findViewById(R.id.listbutton_audiobook);
		listbutton_book.setOnClickListener(this);
		listbutton_openclass.setOnClickListener(this);
		listbutton_audiobook.setOnClickListener(this);
		// Resets all three tab buttons to their unselected images before the book tab gets its
		// selected image.
		InitBtn();
		listbutton_book.setBackgroundResource(R.drawable.library2);
		bookType = "BOOK";

		btn_select = (Button) findViewById(R.id.btn_select_book);
		btn_exit = (Button) findViewById(R.id.btn_exit_book);
		rl_select_top = (RelativeLayout) findViewById(R.id.rl_select_top);
		ebook_types = (LinearLayout) findViewById(R.id.ebook_types);
		et_select_book = (EditText) findViewById(R.id.et_select_book);
		rl_search_books = (LinearLayout) findViewById(R.id.rl_search_books);

		btn_exit.setOnClickListener(this);
		btn_select.setOnClickListener(this);
		rl_search_books.setOnClickListener(this);
	}

	/**
	 * Puts every tab button back to its unselected image; each tab click calls this first and then
	 * highlights its own button.
	 */
	private void InitBtn() {
		listbutton_book.setBackgroundResource(R.drawable.library1);
		listbutton_openclass.setBackgroundResource(R.drawable.course1);
		listbutton_audiobook.setBackgroundResource(R.drawable.sound1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Search: whitespace is stripped, and each character of the query is checked against the
		// punctuation marks listed in tsfH. A match shows an illegal-character toast and no query
		// runs. Otherwise only the current tab is refiltered.
		case R.id.btn_select_book:
			content = et_select_book.getText().toString();
			String Rste = removalSpace(content);
			// Splitting on the empty string yields the string's single characters so they can be
			// compared one at a time.
			String[] Str = Rste.split("");
			String tsfH = "[`~!@#$%^&*+=|{}':;',\\[\\].<>/?~！@#￥%……&*——+|{}【】‘；：”“’\"。，、？]";
			String[] tsfh = tsfH.split("");
			boolean isSec = true;
			for (int i = 0; i < Str.length; i++) {
				for (int j = 1; j < tsfh.length; j++) {
					if (Str[i].equals(tsfh[j])) {
						isSec = false;
					}
				}
			}
			if (isSec) {
				System.out.println("搜索内容--uri:" + Rste);
			
				if (bookType.equals("BOOK")) {
					books.clear();
					// The term is bound as a parameter wrapped in wildcards. For example, "math"
					// becomes "%math%" and matches any title containing it.
					books = getListRecors(" title like ? and bookType = 1 ", "%" + Rste + "%");
		            bookAdapter.setListBook(books);				
			        bookAdapter.notifyDataSetChanged();
				} else if (bookType.equals("VIDEO")) {
					videos.clear();
					videos = getListRecors(" title like ? and bookType = 2 ", "%" + Rste + "%");
		            videoAdapter.setListBook(videos);
		            videoAdapter.notifyDataSetChanged();
				} else if (bookType.equals("AUDIO")) {
					audios.clear();
					audios = getListRecors(" title like ? and bookType = 3 ", "%" + Rste + "%");
					audioAdapter.setListBook(audios);
		            audioAdapter.notifyDataSetChanged();
				}
			}else{
				Toast.makeText(TabBookShelfActivity.this,"含有非法字符！",Toast.LENGTH_LONG).show();
			}
			
			break;
		// Closing the search restores the tab row and the search entry, and reloads all three tabs
		// unfiltered, because a search may have narrowed any of them.
		case R.id.btn_exit_book:
			rl_select_top.setVisibility(View.GONE);
			ebook_types.setVisibility(View.VISIBLE);
			rl_search_books.setVisibility(View.VISIBLE);
			isSelect = false;
			books = getListRecors(" bookType = 1 ");
			videos = getListRecors(" bookType = 2 ");
	        audios = getListRecors(" bookType = 3 ");
			bookAdapter.setListBook(books);
            bookAdapter.notifyDataSetChanged();
            videoAdapter.setListBook(videos);
            videoAdapter.notifyDataSetChanged();
            audioAdapter.setListBook(audios);
            audioAdapter.notifyDataSetChanged();
			break;
		// Tab switches only change visibility and button images. INVISIBLE keeps the hidden grids
		// laid out, and their data is not reloaded.
		case R.id.listbutton_book:
			bookType = "BOOK";
			bookShelf.setVisibility(View.VISIBLE);
			videoShelf.setVisibility(View.INVISIBLE);
			audioShelf.setVisibility(View.INVISIBLE);
			InitBtn();
			listbutton_book.setBackgroundResource(R.drawable.library2);
			break;
		case R.id.listbutton_openclass:
			bookType = "VIDEO";
			bookShelf.setVisibility(View.INVISIBLE);
			videoShelf.setVisibility(View.VISIBLE);
			audioShelf.setVisibility(View.INVISIBLE);
			InitBtn();
			listbutton_openclass.setBackgroundResource(R.drawable.course2);
			break;
		case R.id.listbutton_audiobook:
			bookType = "AUDIO";
			bookShelf.setVisibility(View.INVISIBLE);
			videoShelf.setVisibility(View.INVISIBLE);
			audioShelf.setVisibility(View.VISIBLE);
			InitBtn();
			listbutton_audiobook.setBackgroundResource(R.drawable.sound2);
			break;
		// Opens the search bar in place of the tab row and the search entry.
		case R.id.rl_search_books:
			rl_select_top.setVisibility(View.VISIBLE);
			ebook_types.setVisibility(View.GONE);
			rl_search_books.setVisibility(View.GONE);
			isSelect = true;
			break;
		default:
			break;
		}

	}

	/**
	 * 去除所有空格
	 */
	public String removalSpace(String str) {
		// Returns "" for null input. The pattern also matches empty runs, and replacing those with
		// "" changes nothing, so the net effect is that all whitespace is removed. For example, "
		// data base\n" becomes "database".
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		System.out.println("是否去除空格：" + dest + "！！");
		return dest;
	}

	/** 按条件查询书架记录 */
	private List<audioOrpublicClasses> getListRecors(String where, String... whereArgs) {
		// Queries the audioOrpublicClasses table for all columns, newest resourceID first. where
		// and whereArgs go straight to SQLiteDatabase.query, so each ? in where needs one
		// argument. With no arguments an empty array is passed.
		List<audioOrpublicClasses> list = new ArrayList<audioOrpublicClasses>();
		Cursor cursor = sqlDB.query("audioOrpublicClasses", null, where, whereArgs, null, null, "resourceID desc");
		// Copies nine columns into a new object per row. The other fields of audioOrpublicClasses
		// stay unset on these objects.
		while (cursor.moveToNext()) {
			audioOrpublicClasses book = new audioOrpublicClasses();
			book.setResourceID(cursor.getString(cursor.getColumnIndex("resourceID")));
			book.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			book.setLocation(cursor.getString(cursor.getColumnIndex("location")));
			book.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
			book.setTeacherName(cursor.getString(cursor.getColumnIndex("teacherName")));
			book.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			book.setIsDown(cursor.getString(cursor.getColumnIndex("isDown")));
			book.setBookType(cursor.getString(cursor.getColumnIndex("bookType")));
			book.setTime(cursor.getString(cursor.getColumnIndex("time")));
			list.add(book);
		}

		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the adapters and dialogs. Each branch first dismisses the progress dialog if
	 * one was shown.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case FILE_ERR:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(TabBookShelfActivity.this, "服务器连接不可用, 请稍后再试...", Toast.LENGTH_LONG).show();
				break;
			// Download finished: the item in msg.obj is marked downloaded, timestamped and saved,
			// then the book tab is reloaded so the new status shows.
			case FILE_DOW:
				if (pd != null) {
					pd.dismiss();
				}
				// 下载完成，更新书籍信息
				bookInfo = (audioOrpublicClasses) msg.obj;
				bookInfo.getLocation();
				bookInfo.setIsDown("已下载");
				bookInfo.setTime(ToolsUtil.getTimeFormat());
				booksDB.createOrUpdate(bookInfo);
				books.clear();
				books = booksDB.queryForAllOrderby(audioOrpublicClasses.class, "bookType", "1", "resourceID", false);
				// sqlDB is closed once the screen is destroyed; a download that ends later keeps
				// the list read through booksDB.
				if (sqlDB.isOpen()) {
					books = getListRecors(" bookType = 1 ");
				}
				bookAdapter.setListBook(books);
				bookAdapter.notifyDataSetChanged();
				break;
			case FILE_NO:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(TabBookShelfActivity.this, "文件地址不存在,请联系管理员.", Toast.LENGTH_LONG).show();
				break;
			// The worker thread has finished writing, so all three tabs are reloaded through
			// booksDB, filtered by bookType and ordered by resourceID.
			case LOAD_BOOKS_SUCCESS:
				if (pd != null) {
					pd.dismiss();
				}
				books = booksDB.queryForAllOrderby(audioOrpublicClasses.class, "bookType", "1", "resourceID", false);
				videos = booksDB.queryForAllOrderby(audioOrpublicClasses.class, "bookType", "2", "resourceID", false);
				audios = booksDB.queryForAllOrderby(audioOrpublicClasses.class, "bookType", "3", "resourceID", false);
				bookAdapter.setListBook(books);
				bookAdapter.notifyDataSetChanged();
				videoAdapter.setListBook(videos);
				videoAdapter.notifyDataSetChanged();
				audioAdapter.setListBook(audios);
				audioAdapter.notifyDataSetChanged();
				break;
			case LOAD_BOOKS_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(TabBookShelfActivity.this, "服务端没有数据", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/** 用于获取数据的线程 */
	private Runnable booksRunnable = new Runnable() {
		@Override
		public void run() {
			// getBooksList returns "true" or "false" from the response's success field, or an
			// earlier value of its state variable if an exception stopped it.
			String state = getBooksList();
			Message msg = new Message();
			// Any state other than "true" or "false" is reported as FILE_ERR.
			if (state.equals("true")) {
				msg.what = LOAD_BOOKS_SUCCESS;
			} else if (state.equals("false")){
				msg.what = LOAD_BOOKS_ERROR;
			} else {
				msg.what = FILE_ERR;
			}
			myHandler.sendMessage(msg);
		}
	};

	/**
	 * 获取图书、课程、有声检索列表
	 */
	private String getBooksList() {
		// The state variable ends as whatever was last assigned. It is empty if the request
		// throws, the raw response text if that text isn't valid JSON, and otherwise the success
		// field. A "true" value stays even if parsing fails later, so rows saved before the
		// failure are kept.
		String state = "";
		try {
            state = WebDataUtil.getBooksList(userId);
			JSONObject jsonObj = new JSONObject(state);
			state = jsonObj.getString("success");
            if (state.equals("true")) {
                JSONArray array = jsonObj.getJSONArray("data");
                // All three lists are read from the first element of the data array, under the
                // keys books, audioBooks and publicClasses.
                JSONArray arrayBook = array.getJSONObject(0).getJSONArray("books");
                for (int i = 0; i < arrayBook.length(); i++) {
                    JSONObject obj = arrayBook.getJSONObject(i);
                    String resourceID = obj.getString("resourceID");
                    String title = obj.getString("title");
                    String imgURl = obj.getString("imgURL");
                    String location = obj.getString("location");
                    String dateOfPublication = obj.getString("dateOfPublication");
                    String type = obj.getString("type");
                    String teacherName = "";// 暂无讲师名称
                    // Only the first teacher and the first press in each list are kept; an empty
                    // list leaves the name empty.
                    if (obj.getJSONArray("teacherList").length() > 0) {
                    	teacherName = obj.getJSONArray("teacherList").getJSONObject(0).getString("teacherName");
                    }
                    String pressName = "";
                    if (obj.getJSONArray("pressList").length() > 0) {
                    	pressName = obj.getJSONArray("pressList").getJSONObject(0).getString("pressName");
                    }
                    
                    audioOrpublicClasses book = new audioOrpublicClasses();
                    // For books, an existing row with the same resourceID is loaded and
                    // overwritten field by field. Fields this loop does not set, such as isDown,
                    // stay on the object passed to createOrUpdate.
                    book = booksDB.query(audioOrpublicClasses.class, "resourceID", resourceID);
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
                    // Books are stored with bookType "1", courses with "2" and audio books with
                    // "3". These are the values the tab queries filter on.
                    book.setBookType("1");
                    book.setTime(ToolsUtil.getTimeFormat());
                    booksDB.createOrUpdate(book);
                }
                
                JSONArray arrayAudio = array.getJSONObject(0).getJSONArray("audioBooks");
                for (int i = 0; i < arrayAudio.length(); i++) {
                	JSONObject obj = arrayAudio.getJSONObject(i);
                	String resourceID = obj.getString("resourceID");
                    String title = obj.getString("title");
                    String imgUrl = obj.getString("imgURL");
                    String teacherName = "";
                    if (obj.getJSONArray("teacherList").length() > 0) {
                    	teacherName = obj.getJSONArray("teacherList").getJSONObject(0).getString("teacherName");
                    }
                    
                    // Audio and course entries start from a fresh object each time, so only the
                    // fields set below are filled on what is saved.
                    audioOrpublicClasses audio = new audioOrpublicClasses();
                    audio.setResourceID(resourceID);
                    audio.setTitle(title);
                    audio.setTeacherName(teacherName);
                    audio.setImgUrl(imgUrl);
                    audio.setBookType("3");
                    audio.setTime(ToolsUtil.getTimeFormat());
                    booksDB.createOrUpdate(audio);
                }
                
                JSONArray arrayVideo = array.getJSONObject(0).getJSONArray("publicClasses");
                for (int i = 0; i < arrayVideo.length(); i++) {
                	JSONObject obj = arrayVideo.getJSONObject(i);
                	String resourceID = obj.getString("resourceID");
                    String title = obj.getString("title");
                    String imgUrl = obj.getString("imgURL");
                    String teacherName = "";
                    if (obj.getJSONArray("teacherList").length() > 0) {
                    	teacherName = obj.getJSONArray("teacherList").getJSONObject(0).getString("teacherName");
                    }
                    
                    audioOrpublicClasses video = new audioOrpublicClasses();
                    video.setResourceID(resourceID);
                    video.setTitle(title);
                    video.setImgUrl(imgUrl);
                    video.setTeacherName(teacherName);
                    video.setBookType("2");
                    video.setTime(ToolsUtil.getTimeFormat());
                    booksDB.createOrUpdate(video);
                }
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
	 * 监听Return事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Consumes only back-key presses. Every other key goes to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// Example: a first press at 10,000 ms shows the toast and stores 10,000. A second
			// press at 11,500 ms is 1,500 ms later, under waitTime, so the app exits. A second
			// press at 12,500 ms would only show the toast again.
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(this, "再按一次退出系统", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				// Assumes the Application object is an ActivityUtils and lets it shut down the app
				// before this screen finishes.
				ActivityUtils appState = (ActivityUtils) getApplication();
				appState.exitApp();
				finish();
			}
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}

		return res;
	}
	
}
