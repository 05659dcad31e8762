/*
 * Shows e-book shelf items as cover images: covers not marked downloaded are dimmed, a long press
 * deletes the local file, and a tap opens the book. A tap stores the item in the shared bookInfo
 * field, which addResourceVisitRun, dowFileRun and openFile all read later; it then reports the
 * visit, adds the book to the reader database and checks the file on a Looper thread. When online,
 * a local file whose size differs from the FTP copy, or is empty, is replaced through download.
 * download shows a ProgressDialog and runs dowFileRun, which fetches the file and posts a result
 * code to myHandler; otherwise openFile launches a text or PDF viewer.
 */
package com.belvefen.bjce.phone.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.ebook.BookActivity;
import com.belvefen.bjce.phone.po.audioOrpublicClasses;
import com.belvefen.bjce.phone.util.BitmapManager;
import com.belvefen.bjce.phone.util.FtpUtil;
import com.belvefen.bjce.phone.util.HttpUtils;
import com.belvefen.bjce.phone.util.ToolsUtil;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.ClientProtocolException;
import org.vudroid.pdfdroid.PdfViewerActivity;

public class BookShelfBookAdapter extends BaseAdapter {

	private List<audioOrpublicClasses> listBook = new ArrayList<audioOrpublicClasses>();
	private String filePath = Constant.PATH;
	private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	private Context mContext;
	/**
	 * Receives one result message from dowFileRun for each download attempt.
	 */
	private Handler myHandler;
	private String userId;
	private DbHelper<audioOrpublicClasses> db;
	/**
	 * Holds the last tapped book and is overwritten on each tap, so a background task reads
	 * whichever book was tapped most recently at the time it runs.
	 */
	private audioOrpublicClasses bookInfo;
	private com.belvefen.bjce.phone.ebook.sqlite.DbHelper bookDB;
	/**
	 * Viewer kind for the last tapped book: "txt", "pdf" or empty.
	 */
	private String type ="";

	public BookShelfBookAdapter(List<audioOrpublicClasses> listBook,
			Context mContext, Handler myHandler, String userId) {
		super();
		this.listBook = listBook;
		this.inflater = LayoutInflater.from(mContext);// 初始化
		this.mContext = mContext;
		this.myHandler = myHandler;
		this.userId = userId;
		this.db = new DbHelper<audioOrpublicClasses>();
		this.bookInfo = new audioOrpublicClasses();
		this.bookDB = new com.belvefen.bjce.phone.ebook.sqlite.DbHelper(mContext);
	}

	public List<audioOrpublicClasses> getListBook() {
		return listBook;
	}

	public void setListBook(List<audioOrpublicClasses> listBook) {
		this.listBook = listBook;
	}

	@Override
	public int getCount() {
		return this.listBook.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = inflater.inflate(
                R.layout.activity_layout_bookshelf_book_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.book_shelf_image);
		final audioOrpublicClasses book = listBook.get(position);

		String imgURL = book.getImgUrl();
		// Any isDown value other than the downloaded marker puts the touming colour filter on the
		// cover; getIsDown must not return null, since equals is called on it.
		if(!book.getIsDown().equals("已下载")){
			image.setColorFilter(mContext.getResources().getColor(R.color.touming));
		}
		BitmapManager.INSTANCE.loadBitmap(imgURL, image, 100, 100,
				R.drawable.txt, true);
		image.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Dialog dialog = new AlertDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage("确认要删除吗？")
						// 设置信息内容
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() { // 设置确定按钮事件
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// The row is saved before the file check, so it is
										// persisted even when deletion fails. Only a successful
										// delete clears isDown and saves again; the item stays in
										// listBook, and the refresh redraws its cover dimmed.
										audioOrpublicClasses fileName = listBook
												.get(position);
										String path1 = filePath
												+ "/"
												+ fileName
														.getLocation();
										File dest1 = new File(path1);
										db.createOrUpdate(fileName);
										if (isInsideFolder(filePath, dest1) && dest1.exists()) {
											dest1.delete();
											fileName.setIsDown("");
											db.createOrUpdate(fileName);
											Toast.makeText(mContext,
													"删除成功", Toast.LENGTH_SHORT)
													.show();
											notifyDataSetChanged();
										} else {
											Toast.makeText(mContext,
													"磁盘文件删除失败",
													Toast.LENGTH_SHORT).show();
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();// 构造对话框
				dialog.show();// 显示对话框
				return true;
			}
		});

		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This must come first, because addResourceVisitRun and the insert below read
				// bookInfo, not book.
				bookInfo = book;
				new Thread(addResourceVisitRun).start();
				// The resource id must be a numeric string, since parseInt otherwise throws
				// NumberFormatException inside this click callback.
				bookDB.insertBookData(Integer.parseInt(bookInfo.getResourceID()), bookInfo.getTitle(), bookInfo.getPressName(), bookInfo.getTeacherName(), bookInfo.getLocation(), bookInfo.getImgUrl(), bookInfo.getType(),0);
				final String fileName = book.getLocation();
				// Any other extension clears type, and openFile then launches nothing
				// for that value.
				if(book.getLocation().endsWith(".txt"))
					type = "txt";
				else if(book.getLocation().endsWith(".pdf"))
					type = "pdf";
				else
					type = "";
				// The location is appended to filePath after a "/"; inBase is computed once here
				// and decides below whether any sync or open happens.
				final String vur = filePath+"/"+fileName;
				System.out.println("图书本地文件地址---uri："+vur);
				final File dF = new File(vur);
				final boolean inBase = isInsideFolder(filePath, dF);
				try {
					// Writes the local file size as a one-line trace under external bjce/log/,
					// named after the book's file, and replaces any earlier trace for that name; a
					// name that resolves outside the log folder skips the trace.
					String logDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/bjce/log/";
					File logFile = new File(logDir+fileName);
					if (isInsideFolder(logDir, logFile)) {
						FileOutputStream trace = new FileOutputStream(logFile);
						trace.write(("本地图书文件大小--uri："+dF.length()).getBytes());
						trace.flush();
						trace.close();
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						// download() builds a ProgressDialog and a Toast on this thread, which
						// needs a Looper. Looper.loop() then serves the dialog until it is
						// dismissed; with no dialog showing, the loop ends at once.
						Looper.prepare();
						try {
							// When inBase is false, neither download nor open happens, whatever
							// the network state.
							if(inBase && WebDataUtil.getAPNType(mContext) != WebDataUtil.NONET){
								String remoteBookPath = Constant.FTP_BOOK_PATH;
								long remoteFilsSize = FtpUtil.getFtpFileSize(remoteBookPath+"/", fileName);
								long SDfileSize = dF.length();
								System.out.println("本地图书文件大小--uri："+SDfileSize);
								System.out.println("FTP图书文件大小--uri："+remoteFilsSize);
								// Example: a remote size of 2048 with a local size of 2048 opens
								// the file. A remote size of 3000 with 2048 locally, or a local
								// size of 0 (a missing file also reads 0), deletes the local path
								// through FtpUtil.deleteFile and downloads again.
								if(remoteFilsSize != SDfileSize || SDfileSize==0){
									FtpUtil.deleteFile(vur);
									download(book);
								}else
									openFile(type,filePath, book.getLocation(), Integer.parseInt(book.getResourceID()));
							}else if(inBase && dF.exists()){
								openFile(type,filePath, book.getLocation(), Integer.parseInt(book.getResourceID()));
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (SocketException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (pDialog == null || !pDialog.isShowing()) {
							Looper.myLooper().quit();
						}
						Looper.loop();
					}
				}).start();
			}
		});

		return view;
	}

	/**
	 * Codes put in msg.what for myHandler. FILE_DOW carries the book as obj after a nonzero
	 * download result. FILE_ERR means downloadSingle3 returned 0 or something threw. FILE_NO means
	 * the location is empty or resolves outside filePath.
	 */
	private static final int FILE_ERR = 4;
	private static final int FILE_DOW = 5;
	private static final int FILE_NO = 6;

	private ProgressDialog pDialog;
	/**
	 * Value returned by the last downloadSingle3 call; 0 counts as failure.
	 */
	private long fileSize;
	private FtpUtil ftpUtil;

	/**
	 * Reports one visit of the current bookInfo by HTTP GET with resourceType 2; the id is read
	 * when the thread runs, and network errors are only printed.
	 */
	private Runnable addResourceVisitRun = new Runnable() {
		@Override
		public void run() {

			String url = "http://learning-portal.example/mobile/module/mobile/mobileinterface/ResourceVisitRecord/addResourceVisitRecord.json"
					+ "?resourceId=" + bookInfo.getResourceID() + "&visitNumber=1&resourceType=" + 2;
			try {
				WebDataUtil.getResultForHttpGet(url);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Called from the tap's Looper thread, so the dialog and the toast belong to that thread.
	 * Without mounted external storage, only a toast appears and nothing is fetched.
	 */
	public void download(audioOrpublicClasses bookInfo) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 正常安装SDCard时
			pDialog = new ProgressDialog(mContext);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setMessage("正在下载...");
			pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Runs on the thread that built the dialog, which then ends.
					Looper.myLooper().quit();
				}
			});
			pDialog.show();
			// ftpUtil and pDialog are set before dowFileRun starts, because it uses both from its
			// own thread.
			ftpUtil = new FtpUtil(mContext);
			new Thread(dowFileRun).start();
		} else {// 不存在
			Toast.makeText(mContext, "sdcard不存在",
					Toast.LENGTH_LONG).show();
		}
	}
	
	private Runnable dowFileRun = new Runnable() {

		@Override
		public void run() {

			Message msg = new Message();
			String ebookName = bookInfo.getLocation();
			// The location must be non-empty and resolve inside filePath before anything is sent
			// or downloaded.
			if (!StringUtils.isEmpty(ebookName)
					&& isInsideFolder(filePath, new File(filePath + "/" + ebookName))) {

				try {
					// The download record is posted before the transfer, so it is sent even if the
					// download then fails. A failure while posting it throws into the catch and
					// yields FILE_ERR without any download.
					saveDownloadRecord(bookInfo);
					fileSize = ftpUtil.downloadSingle3(filePath, ebookName,
							pDialog, null);
					if (fileSize != 0) {
						msg.what = FILE_DOW;
						msg.obj = bookInfo;
					} else {
						msg.what = FILE_ERR;
					}
				} catch (Exception e) {

					msg.what = FILE_ERR;
				}
			} else {

				msg.what = FILE_NO;
			}
			// One message is sent on every run, whichever branch set msg.what.
			myHandler.sendMessage(msg);
		}
	};

	/**
	 * Builds a one-element JSON array by string concatenation, for example
	 * [{"downloadInfoId":"42","userId":"u1","downloadType":"2","downloadRecordDateStr":"<date>"}].
	 * It posts this as the form field downloadRecordList in UTF-8, and the reply is only printed.
	 */
	private void saveDownloadRecord(audioOrpublicClasses bi)
			throws ClientProtocolException, IOException {
		StringBuffer sb = new StringBuffer();
		sb.append("[{");
		sb.append("\"downloadInfoId\":\"" + bi.getResourceID() + "\",");
		sb.append("\"userId\":\"" + userId + "\",");
		sb.append("\"downloadType\":\"2\",");
		sb.append("\"downloadRecordDateStr\":\"" + ToolsUtil.getDate() + "\"");
		sb.append("}]");

		String url = "http://learning-portal.example/mobile/module/mobile/mobileinterface/downloadrecord/saveDownloadRecord.json";
		System.out.println("资源下载记录回传接口：" + url + "   " + sb.toString());
		Map<String, String> map = new HashMap<String, String>();
		map.put("downloadRecordList", sb.toString());
		String content = HttpUtils.submitPostData(url, map, "utf-8");
		System.out.println("资源下载记录回传接口返回数据：" + content);

	}
	
	/**
	 * True only when target resolves under base after canonicalization. A separator is appended to
	 * base, so for base "/sdcard/bjce" the path "/sdcard/bjce2/x" fails; an IOException gives
	 * false.
	 */
	private static boolean isInsideFolder(String base, File target) {
		try {
			String basePath = new File(base).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The timestamp is saved for every type. "txt" opens BookActivity by id, which relies on the
	 * bookDB row inserted on tap. "pdf" opens PdfViewerActivity with the file fileName in filePath.
	 */
	private void openFile(String type,String filePath,String fileName,int id){
		bookInfo.setTime(ToolsUtil.getTimeFormat());
		db.createOrUpdate(bookInfo);
		if(type.equals("txt")){
			Intent intentTXT=new Intent();
			intentTXT.setClass(mContext,BookActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentTXT.putExtra("bookid",String.valueOf(id));
			mContext.startActivity(intentTXT);

		}
		if(type.equals("pdf")){
			// new File(filePath, fileName) joins the two with a separator, which matches the
			// filePath + "/" + location paths checked earlier.
			Uri uri = Uri.fromFile(new File(filePath, fileName));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setClass(mContext, PdfViewerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// 跳转至打开文档界面
			mContext.startActivity(intent);
		}
	}
}
