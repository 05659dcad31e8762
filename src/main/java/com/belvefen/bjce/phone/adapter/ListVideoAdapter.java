/*
 * Backs a list of video resources in which each row shows a name and a download state tag (未下载,
 * 下载中, 暂停 or 已下载) and acts on it. A tap moves the row through that cycle, saves each tag change
 * through DbHelper and sends the resource id, play URL, download directory and new state to
 * MaxDownLoadService; a tap on a 已下载 row instead plays the local file in the shared VideoView. A
 * long press offers to delete the local copy. A row counts as downloaded when the local file
 * length equals the size FtpUtil reports, and a fresh download also posts a download record over
 * HTTP.
 */
package com.belvefen.bjce.phone.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Details;
import com.belvefen.bjce.phone.po.audioOrpublicClasses;
import com.belvefen.bjce.phone.service.MaxDownLoadService;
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

/**
 * 视频下载播放列表Adapter
 * 
 */
public class ListVideoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Rows of the list; each Details is shown and also written back to the database when its tag
	 * changes, and the tag is set on the same object the caller passed in.
	 */
	private List<Details> list;// 详情
	private LayoutInflater inflater;
	/**
	 * Player owned by the hosting screen; rows start it for downloaded files and stop it after a
	 * delete.
	 */
	private VideoView mVideoView;
	private String userId;
	private DbHelper db;
	/**
	 * Local directory of downloaded files; a row's file is this path followed by its play URL.
	 */
	private String filePath;
	/**
	 * Remote directory, handed both to FtpUtil for size checks and to MaxDownLoadService as the
	 * download path.
	 */
	private String DownPath;
	/**
	 * Resource whose id saveDownloadRecord reports; the same object is used for every row.
	 */
	private  audioOrpublicClasses book;

	public List<Details> getList() {
		return list;
	}

	/**
	 * Only replaces the reference and does not call notifyDataSetChanged, so the caller must
	 * notify for rows to redraw.
	 */
	public void setList(List<Details> list) {
		this.list = list;
	}

	public ListVideoAdapter(Context context, List<Details> list,VideoView mVideoView, String down, String userId, audioOrpublicClasses book) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.mVideoView = mVideoView;
		this.userId = userId;
		this.book=book;
		filePath="/data/data/com.belvefen.bjce.pad.activity/files/";
        DownPath=down;
        db = new DbHelper<Details>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the Details, so callers look the row up in
		// getList().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is ignored, so each call binds
		// fresh listeners that capture this position.
		convertView = inflater.inflate(R.layout.video_layout_item, null);
		final TextView text = (TextView) convertView.findViewById(R.id.video_item);
		// For a row with a local file, this asks FtpUtil for the remote size, off the main thread,
		// each time the row is drawn. A size match is saved as 已下载.
		final Details rowDetails = list.get(position);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(isDownVideo(rowDetails.getPlayUrl())){
					// The tag, database write and TextView update are posted to the main looper
					// because the view may only be touched on the UI thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							rowDetails.setTag("已下载");
							
							db.createOrUpdate(rowDetails);
							
							text.setText(rowDetails.getResourceName()+"("+rowDetails.getTag()+")");
						}
					});
				}
			}
		}).start();
		text.setEnabled(true);
		if(list.get(position).getTag().equals("下载中")){
			text.setEnabled(true);
		}
		// The label is the name with the tag in brackets, e.g. 第一课(未下载).
		text.setText(list.get(position).getResourceName()+"("+list.get(position).getTag()+")");
		text.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// A downloaded file can always be offered for deletion; otherwise only a paused
				// download can, and other states ignore the long press.
				if(isDownVideo(list.get(position).getPlayUrl())){
					Dialog dialog = new AlertDialog.Builder(context)
							.setTitle("提示")
				            .setMessage("确认要删除吗？")
				            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int whichButton) {
				                	
				                	String str = filePath + list.get(position).getPlayUrl();
									File dest=new File(str);
									// In this branch the tag is reset and saved before the file
									// check, so the row reads 未下载 even when the file was already
									// gone.
									list.get(position).setTag("未下载");
									
									db.createOrUpdate(list.get(position));
									if(dest.exists()){
										dest.delete();
										
										// Playback is stopped so the player is not left on the
										// file that was just removed.
										mVideoView.stopPlayback();
										
										
				                		Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(context, "文件删除失败", Toast.LENGTH_SHORT).show();
									}
				                }
				            })
				            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	dialog.cancel();
				                	
				                }
				            })
							.create();
					dialog.show();
				}else{
					if(list.get(position).getTag().equals("暂停")){
						
						Dialog dialog = new AlertDialog.Builder(context)
								.setTitle("提示")
					            .setMessage("确认要删除吗？")
					            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int whichButton) {
					                	
					                	
					                	String str = filePath + list.get(position).getPlayUrl();
										File dest=new File(str);
										// In the paused case the tag is reset only when a file was
										// found and deleted, and the label becomes the bare 未下载
										// without the name.
										if(dest.exists()){
											dest.delete();
											
											list.get(position).setTag("未下载");
											
											db.createOrUpdate(list.get(position));
										
											text.setText("未下载");
													
					                		Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(context, "文件删除失败", Toast.LENGTH_SHORT).show();
										}
					                	
					                }
					            })
					            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int which) {
					                    dialog.cancel();
					                }
					            })
								.create();
						dialog.show();
					}
				
				}
				
				// Returning true consumes the long press, so the click handler below does not
				// also run when the finger lifts.
				return true;
			}
		});
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				 System.out.println("uri:" + position);
				Details details = list.get(position);
				 System.out.println("名称-uri:" + details.getResourceName());
				 System.out.println("地址-uri:" + details.getPlayUrl());
				// Each tag selects one action: play, start, resume or pause; any other tag makes
				// the tap do nothing beyond logging.
				if (list.get(position).getTag().equals("已下载")) {
					mVideoView.setVideoPath(filePath + details.getPlayUrl());
					mVideoView.requestFocus();
					mVideoView.start();
				}else if (list.get(position).getTag().equals("未下载")){
		        	int net=WebDataUtil.getAPNType(context);
		        	if(net== WebDataUtil.NONET){
		        		Toast.makeText(context, "没有网络连接！请联网进行下载！", 2000).show();
		        	}else{
		        		//开始下载
		        		System.out.println("开始下载--"+"uri");
		        		// The new tag is saved before the service starts, so a later getView shows
		        		// 下载中 for this row.
		        		list.get(position).setTag("下载中");
		        		
		        		db.createOrUpdate(list.get(position));
		        		
		        		Intent intent=new Intent(context,MaxDownLoadService.class);
		        		intent.putExtra("resid", details.getResourceID()+"");
						intent.putExtra("url", details.getPlayUrl()+"");
						intent.putExtra("path", DownPath);
						
						// The state extra is the label as drawn before the tag change, e.g.
						// 第一课(未下载), whereas the other branches send a bare 下载中 or 暂停.
						intent.putExtra("state", text.getText().toString());
						context.startService(intent);
						
						// Only a fresh download, not a resume, posts the download record, on its
						// own thread because it does network I/O.
						new Thread(saveDownloadRun).start();
						
		        		Toast.makeText(context, "已添加到下载队列！", 2000).show();
		        	}
				}else if (list.get(position).getTag().equals("暂停")) {
					int net=WebDataUtil.getAPNType(context);
		        	if(net== WebDataUtil.NONET){
		        		Toast.makeText(context, "没有网络连接！请联网进行下载！", 2000).show();
		        	}else{
		        		//开始下载
		        		System.out.println("开始下载--"+"uri");
		        		// As in the 未下载 branch, this tag change is written to the database.
		        		list.get(position).setTag("下载中");
		        		
		        		db.createOrUpdate(list.get(position));
		        		text.setText("下载中");
		        		
		        		Intent intent=new Intent(context,MaxDownLoadService.class);
		        		intent.putExtra("resid", details.getResourceID()+"");
						intent.putExtra("url", details.getPlayUrl()+"");
						intent.putExtra("path", DownPath);
						
						intent.putExtra("state", "下载中");
						context.startService(intent);
		        		Toast.makeText(context, "已添加到下载队列！", 2000).show();
		        	}
				}else if (list.get(position).getTag().equals("下载中")) {
					// Pausing saves 暂停 and sends the same id, URL and path as the start request,
					// with state 暂停.
					list.get(position).setTag("暂停");
					
					db.createOrUpdate(list.get(position));
					
					text.setText(list.get(position).getResourceName()+"("+list.get(position).getTag()+")");
					
					Intent intent=new Intent(context,MaxDownLoadService.class);
	        		intent.putExtra("resid", details.getResourceID()+"");
					intent.putExtra("url", details.getPlayUrl()+"");
					intent.putExtra("path", DownPath);
					intent.putExtra("state", "暂停");
					context.startService(intent);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * 判断是否已经下载了 与本地内存是否存在此文件
	 * @param url
	 * @return
	 */
	public boolean isDownVideo(String url) {
		
		// A file counts as downloaded only when it exists locally and its length equals the FTP
		// size. If the FTP lookup throws, the remote size stays -1, so no local file then
		// matches.
		File f=new File(filePath+url);
		if(f.exists()){
			
			
			long remoteFilsSize = -1;
			try {
				// This is a network call; getView runs it on a worker thread, while the long-press
				// handler calls it directly.
				remoteFilsSize = FtpUtil.getFtpFileSize(DownPath, url);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// 获取本地文件的大小
			long SDfileSize = f.length();
			// For example a 1048576-byte local file with an FTP size of 1048576 counts as
			// downloaded, while a partial 524288-byte file does not.
			if (SDfileSize == remoteFilsSize) {
				return true;
			}
		}
		return false;
		
	}
	
	/**
	 * Posts the record for book; failures are only printed, so a failed post is not retried.
	 */
	private Runnable saveDownloadRun=new Runnable() {
		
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
	 * Builds a one-element JSON array by string concatenation, e.g.
	 * [{"downloadInfoId":"12","userId":"u1","downloadType":"3","downloadRecordDateStr":"…"}], and
	 * posts it as the form field downloadRecordList in UTF-8.
	 */
	private void saveDownloadRecord(audioOrpublicClasses bi) throws ClientProtocolException, IOException{
		StringBuffer sb=new StringBuffer();
		
		sb.append("[{");
		sb.append("\"downloadInfoId\":\""+bi.getResourceID()+"\",");
		sb.append("\"userId\":\""+userId+"\",");
		sb.append("\"downloadType\":\"3\",");
		sb.append("\"downloadRecordDateStr\":\""+ToolsUtil.getDate()+"\"");
		sb.append("}]");
		
		String url = "http://learning.example/mobile/module/mobile/mobileinterface/downloadrecord/saveDownloadRecord.json";
		System.out.println("资源下载记录回传接口："+url+"   "+sb.toString());
		Map<String,String> map=new HashMap<String, String>();
		map.put("downloadRecordList", sb.toString());
		String content = HttpUtils.submitPostData(url, map, "utf-8");
		// The response body is only logged; nothing checks it.
		System.out.println("资源下载记录回传接口返回数据："+content);
	}
}
