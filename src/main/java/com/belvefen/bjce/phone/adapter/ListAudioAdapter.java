/*
 * Shows one list row per Details entry as its name with a download-state tag, and lets the user
 * play, download, pause or delete the audio file behind each row. Each getView call starts a
 * background check that compares the local file size with the FTP size; on a match it marks the
 * row downloaded, saves it through DbHelper and updates the label on the main thread. Clicks move
 * a row between the tag states and send intents to MaxAudioLoadService, while long presses delete
 * local files. Rows share the caller's MediaPlayer and SeekBar, and the static
 * MaxAudio.isPlayerStarted flag.
 */
package com.belvefen.bjce.phone.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.activity.MaxAudio;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Details;
import com.belvefen.bjce.phone.po.audioOrpublicClasses;
import com.belvefen.bjce.phone.service.MaxAudioLoadService;
import com.belvefen.bjce.phone.util.FtpUtil;
import com.belvefen.bjce.phone.util.HttpUtils;
import com.belvefen.bjce.phone.util.ToolsUtil;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class ListAudioAdapter extends BaseAdapter 
{
	/**
	 * The tags on these Details objects hold each row's state; every transition below changes the
	 * tag and then saves the object with db.createOrUpdate.
	 */
	private List<Details> list;
	private LayoutInflater inflater;
	private Context context;
	private MediaPlayer mPlayer;
	private SeekBar seekbar;
	/**
	 * Local files are found by appending the remote name directly, so this base path must end with
	 * a separator.
	 */
	private String filePath;
	/**
	 * Remote directory, used both for the FTP size lookup and as the service's "path" extra.
	 */
	private String DownPath;
	private audioOrpublicClasses book;
	private String userId;
	private DbHelper db;
	
	public List<Details> getList() {
		return list;
	}

	public void setList(List<Details> list) {
		this.list = list;
	}

	public ListAudioAdapter(Context context,List<Details> list, MediaPlayer mPlayer,
			String down,SeekBar seekbar,String userId,audioOrpublicClasses book) 
	{
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.mPlayer = mPlayer;
		this.seekbar = seekbar;
		this.userId = userId;
		this.book = book;
		filePath = "/data/data/com.belvefen.bjce.pad.activity/files/";
		DownPath = down;
		db = new DbHelper();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the Details object; use getList to reach the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call rather than reusing convertView, so every call also
		// starts its own check thread.
		View item = inflater.inflate(R.layout.video_layout_item, null);
		final TextView text = (TextView) item.findViewById(R.id.video_item);

		final Details rowDetails = list.get(position);
		// The size check makes an FTP call, so it runs off the main thread, and the view update is
		// posted back to the main looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(isDownVideo(rowDetails.getPlayUrl()))
				{
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// Only a size match changes state; a mismatch or a failure leaves the
							// tag as it was.
							rowDetails.setTag("已下载");
							db.createOrUpdate(rowDetails);
							text.setText(rowDetails.getResourceName()+"("+rowDetails.getTag()+")");
						}
					});
				}
			}
		}).start();
		text.setEnabled(true);
		list.get(position).getTag().equals("下载中");
		
		text.setText(list.get(position).getResourceName()+"("+list.get(position).getTag()+")");
		
		text.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				
				// Only downloaded (已下载) or paused (暂停) rows offer deletion; for any other tag the
				// long press does nothing but is still consumed.
				if(list.get(position).getTag().equals("已下载")){
					Dialog dialog = new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("确认要删除吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							// localFile returns null for a name that resolves outside the base
							// directory, and that case ends in the failure toast.
							File f = localFile(list.get(position).getPlayUrl());
							if (f != null && f.exists()) {
								f.delete();
								// The deleted file may be the one playing, so the flag is cleared,
								// playback stops and the seek bar is hidden.
								MaxAudio.isPlayerStarted = false;
								if(mPlayer.isPlaying()){
									mPlayer.stop();
								}
								seekbar.setVisibility(View.GONE);
								list.get(position).setTag("未下载");
								db.createOrUpdate(list.get(position));
								text.setText(list.get(position).getResourceName()+"(未下载)");
								Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context, "文件删除失败", Toast.LENGTH_SHORT).show();
							}
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
					dialog.show();
				}else if (list.get(position).getTag().equals("暂停")) {
					Dialog dialog = new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("确认要删除吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							File f = localFile(list.get(position).getPlayUrl());
							if (f != null && f.exists()) {
								f.delete();
								list.get(position).setTag("未下载");
								db.createOrUpdate(list.get(position));
								text.setText("未下载");
								Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context, "文件删除失败", Toast.LENGTH_SHORT).show();
							}
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
					dialog.show();
				}
				// Returning true consumes the long press, so the click handler does not also run
				// after it.
				return true;
			}
		});

		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("uri:"+position);
				final Details details = list.get(position);
				System.out.println("名称-uri:"+details.getResourceName());
				System.out.println("地址-uri:"+details.getPlayUrl());
				int netStatus;
				
				// Transitions: 已下载 plays the file; 未下载 and 暂停 become 下载中 and start the service;
				// 下载中 becomes 暂停 and tells the service so.
				if (list.get(position).getTag().equals("已下载")) {
					// reset puts the player back in its idle state, so setDataSource is accepted
					// even while another track is loaded; prepare runs synchronously.
					mPlayer.reset();
					try {
						File local = localFile(details.getPlayUrl());
						if (local == null) {
							throw new IOException("Invalid file path: " + details.getPlayUrl());
						}
						mPlayer.setDataSource(local.getPath());
						mPlayer.prepare();
						mPlayer.start();
						// If any step throws, the exception is only printed, the flag is left
						// unchanged and the tag stays 已下载.
						MaxAudio.isPlayerStarted = true;
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else if(list.get(position).getTag().equals("未下载")){
					netStatus = WebDataUtil.getAPNType(context);
					// Without a network the tag is not changed, so the user can click again later.
					if(netStatus== WebDataUtil.NONET){
						Toast.makeText(context, "没有网络连接！请联网进行下载！", 2000).show();
					}else{
						System.out.println("开始下载--uri");
						list.get(position).setTag("下载中");
						db.createOrUpdate(list.get(position));
						
						Intent intent = new Intent(context,
								MaxAudioLoadService.class);
						intent.putExtra("resid", details.getResourceID()+"");
						intent.putExtra("url", details.getPlayUrl()+"");
						intent.putExtra("path", DownPath);
						// Here the extra is the row's full label, e.g. "name(未下载)", while the
						// resume and pause branches send the bare tag.
						intent.putExtra("state", text.getText().toString());
						context.startService(intent);
						
						// Only a fresh download posts a download record; it runs on its own thread
						// because it makes an HTTP call.
						new Thread(saveDownloadRun).start();
						Toast.makeText(context, "已添加到下载队列！", 2000).show();
					}
				}else if(list.get(position).getTag().equals("暂停")){	
					netStatus = WebDataUtil.getAPNType(context);
					if(netStatus== WebDataUtil.NONET){
						Toast.makeText(context, "没有网络连接！请联网进行下载！", 2000).show();
					}else{
						System.out.println("开始下载--uri");
						list.get(position).setTag("下载中");
						db.createOrUpdate(list.get(position));
						text.setText("下载中");
						Intent intent = new Intent(context,
								MaxAudioLoadService.class);
						intent.putExtra("resid", details.getResourceID()+"");
						intent.putExtra("url", details.getPlayUrl()+"");
						intent.putExtra("path", DownPath);
						intent.putExtra("state", "下载中");
						context.startService(intent);
						Toast.makeText(context, "已添加到下载队列！", 2000).show();
					}
				}else if(list.get(position).getTag().equals("下载中")){					
					// Pausing uses the same startService call as starting; only the state extra 暂停
					// is different.
					list.get(position).setTag("暂停");
					db.createOrUpdate(list.get(position));
					text.setText(list.get(position).getResourceName()+"("+list.get(position).getTag()+")");
					Intent intent = new Intent(context,
							MaxAudioLoadService.class);
					intent.putExtra("resid", details.getResourceID()+"");
					intent.putExtra("url", details.getPlayUrl()+"");
					intent.putExtra("path", DownPath);
					intent.putExtra("state", "暂停");
					context.startService(intent);
				}
			}
		});
		return item;
	}
	
	// A local file counts as downloaded when its size matches the remote FTP file.
	public boolean isDownVideo(String name) {
		long SDfileSize;
		// The remote size starts at 0 and any lookup error returns false. Example: local 1048576
		// bytes against a remote 1048576 gives true, while a partial local 524288 gives false. A
		// missing local file returns false without any network call.
		long remoteFilsSize = 0;
		File f = localFile(name);
		if (f != null && f.exists()) {
			try {
				// Blocking FTP call, so callers must stay off the main thread, as getView's check
				// thread does.
				remoteFilsSize = FtpUtil.getFtpFileSize(DownPath,name);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return false;
			} catch (SocketException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			SDfileSize = f.length();
			if (SDfileSize == remoteFilsSize) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Resolves name under filePath and returns it only when its canonical path lies inside the
	 * base directory; e.g. "a.mp3" is returned, but "../x" resolves outside and yields null, as
	 * does any canonicalization error.
	 */
	private File localFile(String name) {
		File f = new File(filePath + name);
		try {
			String basePath = new File(filePath).getCanonicalPath();
			String path = f.getCanonicalPath();
			// Adding the separator rejects a sibling directory whose name merely starts with the
			// base directory's name.
			if (path.startsWith(basePath + File.separator)) {
				return f;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads the book field when it runs, so it reports whichever book the adapter holds at that
	 * moment.
	 */
	private Runnable saveDownloadRun = new Runnable() {
		@Override
		public void run() {
			try {
				saveDownloadRecord(book);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Builds a one-element JSON array by string concatenation, with downloadType fixed at "4" and
	 * the date taken from ToolsUtil.getDate, and posts it as the form field downloadRecordList.
	 */
	private void saveDownloadRecord(audioOrpublicClasses bi) 
			throws ClientProtocolException, IOException {
		StringBuffer sb = new StringBuffer();
		sb.append("[{");
		sb.append("\"downloadInfoId\":\""+bi.getResourceID()+"\",");
		sb.append("\"userId\":\""+userId+"\",");
		sb.append("\"downloadType\":\"4\",");
		sb.append("\"downloadRecordDateStr\":\""+ToolsUtil.getDate()+"\"");
		sb.append("}]");
		String url = "http://mstudy.portal.example/mobile/module/mobile/mobileinterface/downloadrecord/saveDownloadRecord.json";
		System.out.println("资源下载记录回传接口：" + url +"   "+ sb.toString());
		Map<String, String> map = new HashMap<String, String>();
		map.put("downloadRecordList", sb.toString());
		// Blocking POST; the response is only logged, and IOExceptions propagate to
		// saveDownloadRun, which prints them.
		String str = HttpUtils.submitPostData(url, map, "utf-8");
		System.out.println("资源下载记录回传接口返回数据：" + str);
	}
}
