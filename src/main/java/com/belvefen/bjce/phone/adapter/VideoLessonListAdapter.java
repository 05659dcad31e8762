/*
 * Binds each Details item to a lesson row with a name, a download button that starts, pauses,
 * resumes or deletes, and a play button, and drives downloads through MaxDownLoadService. A row's
 * state is the Details tag, moving not downloaded → downloading ⇄ paused, and downloaded → not
 * downloaded on delete. Each change is saved with db.createOrUpdate before the service intent
 * carrying resid, url, path and state is sent. A first start also posts a download record from a
 * background thread through saveDownloadRun. Play drives the shared VideoView from the local file
 * when downloaded and from a stream otherwise.
 */
package com.belvefen.bjce.phone.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.activity.MaxVideo;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Details;
import com.belvefen.bjce.phone.service.MaxDownLoadService;
import com.belvefen.bjce.phone.util.HttpUtils;
import com.belvefen.bjce.phone.util.ToolsUtil;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

@SuppressLint("ShowToast")
public class VideoLessonListAdapter extends BaseAdapter {

	/**
	 * filePath is the local folder that is joined with playUrl for the size check, delete and
	 * local play; DownPath only goes to the service as "path"; DownResId is the resource id that
	 * saveDownloadRecord sends.
	 */
	private String filePath, DownPath, userId, DownResId;

	private DbHelper db;

	private LayoutInflater inflater;

	private Context context;

	private List<Details> list;

	public List<Details> getList() {
		return list;
	}

	public void setList(List<Details> list) {
		this.list = list;
	}

	/**
	 * Time labels of the player screen; a confirmed delete resets them to "/00:00" and "00:00".
	 */
	TextView textZtime, textDtime;

	/**
	 * One player shared by every row's play button and paused by the delete dialog.
	 */
	VideoView mVideoView;

	@SuppressWarnings("deprecation")
	public VideoLessonListAdapter(Context context, List<Details> lstDetails, VideoView mVideoView, String down,
			TextView textDtime, TextView textZtime, String userId) {
		this.context = context;
		this.list = lstDetails;
		inflater = LayoutInflater.from(context);
		this.mVideoView = mVideoView;
		this.textDtime = textDtime;
		this.textZtime = textZtime;
		this.userId = userId;
		filePath = Constant.PATH;
		DownPath = down;
		db = new DbHelper();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated on each call, so every view state below is rebuilt from the item's
		// tag.
		View view = inflater.inflate(R.layout.audio_lesson_list_item, null);
		TextView text = (TextView) view.findViewById(R.id.audio_lessons);
		Button btn_play_online = (Button) view.findViewById(R.id.audio_play_online_btn);
		Button btn_download = (Button) view.findViewById(R.id.audio_download_btn);
		RelativeLayout rl_down_pb = (RelativeLayout) view.findViewById(R.id.rl_down_pb);
		final ProgressBar audio_down_progressBar = (ProgressBar) view.findViewById(R.id.audio_down_progressBar);
		final TextView audio_percent_text = (TextView) view.findViewById(R.id.audio_percent_text);
		rl_down_pb.setVisibility(View.GONE);

		// Offline, the stored tag decides whether the row shows delete and play. Online, the file
		// on disk is checked against the server size; a match promotes the tag to downloaded and
		// saves it, while a mismatch leaves the tag as it was.
		if (WebDataUtil.getAPNType(context) == WebDataUtil.NONET) {
			if (list.get(position).getTag().equals("已下载")) {
				btn_download.setText("删除");
				btn_play_online.setVisibility(View.VISIBLE);
				btn_play_online.setText("播放");
			} else {
				btn_download.setEnabled(true);
			}
		} else {
			if (isDownVideo(list.get(position).getPlayUrl(), list.get(position).getServiceSize())) {
				list.get(position).setTag("已下载");
				db.createOrUpdate(list.get(position));
				btn_download.setText("删除");
				btn_play_online.setVisibility(View.VISIBLE);
				btn_play_online.setText("播放");
			} else {
				btn_download.setEnabled(true);
			}
		}

		// getDownSize is shown both as the percent text and as the bar's progress, e.g. 42 gives
		// "42%".
		if (list.get(position).getTag().equals("下载中")) {
			btn_download.setText("下载中");
			rl_down_pb.setVisibility(View.VISIBLE);
			audio_percent_text.setText(list.get(position).getDownSize() + "%");
			audio_down_progressBar.setProgress(list.get(position).getDownSize());
		}

		text.setText(list.get(position).getResourceName());

		btn_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("uri:" + position);
				Details details = list.get(position);
				System.out.println("名称-uri:" + details.getResourceName());
				System.out.println("地址-uri:" + details.getPlayUrl());

				// The click acts on the current tag: not downloaded starts, paused resumes,
				// downloading pauses, downloaded asks to delete; any other tag does nothing.
				if (list.get(position).getTag().equals("未下载")) {
					if (WebDataUtil.getAPNType(context) == WebDataUtil.NONET) {
						Toast.makeText(context, "没有网络连接！请联网进行下载！", 2000).show();
					} else {
						System.out.println("开始下载--uri");
						// The tag is set and saved before the intent is built, so the "state"
						// extra below reads downloading.
						list.get(position).setTag("下载中");
						db.createOrUpdate(list.get(position));
						// Each upload thread sets this field under the adapter lock just before
						// saveDownloadRun reads it, so every started resource is sent once.
						final String resId = details.getResourceID();
						// Appending "" turns a null id or URL into the text "null" rather than a
						// null extra.
						Intent intent = new Intent(context, MaxDownLoadService.class);
						intent.putExtra("resid", details.getResourceID() + "");
						intent.putExtra("url", details.getPlayUrl() + "");
						intent.putExtra("path", DownPath);
						intent.putExtra("state", list.get(position).getTag());
						context.startService(intent);

						// The HTTP post blocks, so it runs off the UI thread.
						Thread saveDownloadThread = new Thread(new Runnable() {
							@Override
							public void run() {
								synchronized (VideoLessonListAdapter.this) {
									DownResId = resId;
									saveDownloadRun.run();
								}
							}
						});
						saveDownloadThread.start();
						Toast.makeText(context, "已添加到下载队列！", 2000).show();
					}
				} else if (list.get(position).getTag().equals("暂停")) {
					if (WebDataUtil.getAPNType(context) == WebDataUtil.NONET) {
						Toast.makeText(context, "没有网络连接！请联网进行下载！", 2000).show();
					} else {
						System.out.println("开始下载--uri");
						// Resuming sends the service a downloading state but starts no record
						// thread, so a record is posted only on a first start.
						list.get(position).setTag("下载中");
						db.createOrUpdate(list.get(position));
						// Unlike a first start, the button text changes at once here.
						btn_download.setText("下载中");
						Intent intent = new Intent(context, MaxDownLoadService.class);
						intent.putExtra("resid", details.getResourceID() + "");
						intent.putExtra("url", details.getPlayUrl() + "");
						intent.putExtra("path", DownPath);
						intent.putExtra("state", "下载中");
						context.startService(intent);
						Toast.makeText(context, "已添加到下载队列！", 2000).show();
					}
				} else if (list.get(position).getTag().equals("下载中")) {
					// Pausing saves the paused tag, shows it on the button and tells the service
					// through the same intent extras.
					list.get(position).setTag("暂停");
					db.createOrUpdate(list.get(position));
					btn_download.setText(list.get(position).getTag());
					Intent intent = new Intent(context, MaxDownLoadService.class);
					intent.putExtra("resid", details.getResourceID() + "");
					intent.putExtra("url", details.getPlayUrl() + "");
					intent.putExtra("path", DownPath);
					intent.putExtra("state", "暂停");
					context.startService(intent);
				} else if (list.get(position).getTag().equals("已下载")) {
					// Playback is paused while the delete dialog is open. Cancel resumes it with
					// start() only if it was playing.
					final boolean wasPlaying = mVideoView.isPlaying();
					if (wasPlaying) {
						mVideoView.pause();
					}
					AlertDialog.Builder deleteAD = new AlertDialog.Builder(context);
					deleteAD.setMessage("确定要删除该课程文件吗？");
					deleteAD.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Details detail = list.get(position);
							// The path is built the same way as in isDownVideo and local play, so
							// it names the file those checked.
							String path = filePath + "/" + list.get(position).getPlayUrl();// 获取路径
							File file = new File(path);
							file.delete();
							list.get(position).setTag("未下载");
							db.createOrUpdate(list.get(position));
							btn_download.setText("未下载");
							btn_download.setEnabled(true);
							btn_play_online.setVisibility(View.GONE);
							Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
							// The player is paused whether or not it was playing, and both time
							// labels go back to zero.
							mVideoView.pause();
							textZtime.setText("/00:00");
							textDtime.setText("00:00");
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (wasPlaying) {
								mVideoView.start();
							}
						}
					}).show();
				}
			}
		});

		btn_play_online.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("uri:" + position);
				Details details = list.get(position);
				System.out.println("名称-uri:" + details.getResourceName());
				System.out.println("地址-uri:" + details.getPlayUrl());
				// The "now playing" title is set on MaxVideo's static field before playback
				// starts.
				MaxVideo.play_tv = "当前正在播放：" + list.get(position).getResourceName();
				// A downloaded item plays from the local file; any other tag streams from the
				// server using the same playUrl.
				if (list.get(position).getTag().equals("已下载")) {
					mVideoView.setVideoPath(filePath + "/" + details.getPlayUrl());
					mVideoView.requestFocus();
					mVideoView.start();
				} else {
					mVideoView.setVideoPath("rtsp://192.168.1.212:1935/otmspublic/" + details.getPlayUrl());
					mVideoView.requestFocus();
					mVideoView.start();
				}
			}
		});
		return view;
	}

	/**
	 * 是否已经下载（本地文件大小与服务器文件大小一致）
	 * 
	 * @param path
	 * @param FilsSize
	 * @return
	 */
	public boolean isDownVideo(String path, String FilsSize) {
		// True only when the file exists and its length equals the server size exactly, e.g.
		// 1048576 bytes on disk and "1048576" from the server; a partial file of 524288 bytes
		// gives false. The size text is parsed only when the file exists, so a non-numeric size
		// throws NumberFormatException only then.
		File file = new File(filePath + "/" + path);
		if (file.exists()) {
			long remoteFilsSize = Long.parseLong(FilsSize);
			long SDfileSize = file.length();
			if (SDfileSize == remoteFilsSize) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 线程类方法回传资源下载记录
	 */
	private Runnable saveDownloadRun = new Runnable() {
		@Override
		public void run() {
			// Failures are printed and dropped; nothing is retried and the download itself is not
			// affected.
			try {
				saveDownloadRecord();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	private void saveDownloadRecord() throws ClientProtocolException, IOException {
		String url = "http://learning.example/mobile/module/mobile/mobileinterface/downloadrecord/saveDownloadRecord.json";
		// 资源下载记录id|用户UUID|资源下载记录类型|资源下载创建时间
		StringBuffer sb = new StringBuffer();
		sb.append("[{");
		sb.append("\"downloadInfoId\":\"" + DownResId + "\",");
		sb.append("\"userId\":\"" + userId + "\",");
		sb.append("\"downloadType\":\"3\",");
		sb.append("\"downloadRecordDateStr\":\"" + ToolsUtil.getDate() + "\"");
		sb.append("}]");
		System.out.println("资源下载记录回传接口：" + url + "   " + sb.toString());
		Map<String, String> map = new HashMap<String, String>();
		// The array text is sent as the form field downloadRecordList in UTF-8; the response is
		// only logged.
		map.put("downloadRecordList", sb.toString());
		String content = HttpUtils.submitPostData(url, map, "utf-8");
		System.out.println("资源下载记录回传接口返回数据：" + content);
	}
}
