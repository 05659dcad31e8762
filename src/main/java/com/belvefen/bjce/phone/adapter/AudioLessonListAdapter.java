/*
 * Adapter for audio lesson rows (Details) that drives each lesson's download, playback and
 * deletion. A row's tag string is its state: not downloaded, downloading, paused or downloaded;
 * the download button moves between them, saves each change with DbHelper.createOrUpdate and sends
 * MaxAudioLoadService an intent with resid, url, path and state extras. The MediaPlayer, seek bar,
 * time labels and now-playing label belong to the hosting screen; playing a downloaded row loads
 * its local file into that player, and deleting the row in the player clears them. Starting a new
 * download also posts a download record to a server from a background thread.
 */
package com.belvefen.bjce.phone.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.activity.MaxAudio;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Details;
import com.belvefen.bjce.phone.service.MaxAudioLoadService;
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
public class AudioLessonListAdapter extends BaseAdapter {
	private List<Details> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * filePath is the folder where isDownVideo, playback and deletion look for playUrl; DownPath
	 * is only passed to the service as the "path" extra.
	 */
	private String filePath, DownPath;// 文件下载路径

	private MediaPlayer mPlayer;
	private TextView textDtime;// 当前播放时间
	private TextView textZtime;
	private SeekBar seekbar;
	private TextView audio_playing_tv;
	/**
	 * clickPosition is the row whose delete dialog was opened, playingPosition the last row whose
	 * play button was pressed; both start at 0, so row 0 counts as playing before any play tap.
	 */
	private int clickPosition, playingPosition;
	private String userId;
	private DbHelper db;
	/**
	 * Read by saveDownloadRecord and written only while holding the adapter's monitor.
	 */
	private String DownResId;
	
	
	public List<Details> getList() {
		return list;
	}

	public void setList(List<Details> list) {
		this.list = list;
	}

	public AudioLessonListAdapter(Context context, List<Details> list,
			MediaPlayer mPlayer, String down, SeekBar seekbar,
			TextView textDtime, TextView textZtime, TextView audio_playing_tv,
			String userId) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.mPlayer = mPlayer;// 共用播放器
		this.seekbar = seekbar;// 进度条
		this.textDtime = textDtime;
		this.textZtime = textZtime;
		this.audio_playing_tv = audio_playing_tv;
		this.userId = userId;
		
		filePath = Constant.PATH;// 内存下载路径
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
	public View getView(final int position, View view, ViewGroup parent) {

		// Inflates a fresh row on every call instead of reusing the passed view, so no listener or
		// visibility set below carries over from another row.
		View view1 = inflater.inflate(R.layout.audio_lesson_list_item, null);
		TextView text = (TextView) view1.findViewById(R.id.audio_lessons);
		final Button btn_play_online = (Button) view1
				.findViewById(R.id.audio_play_online_btn);
		final Button btn_download = (Button) view1
				.findViewById(R.id.audio_download_btn);

		RelativeLayout rl_down_pb = (RelativeLayout) view1
				.findViewById(R.id.rl_down_pb);
		ProgressBar audio_down_progressBar = (ProgressBar) view1
				.findViewById(R.id.audio_down_progressBar);
		TextView audio_percent_text = (TextView) view1
				.findViewById(R.id.audio_percent_text);

		//默认设置不显示
		rl_down_pb.setVisibility(View.GONE);
		//无网络状态
		if (WebDataUtil.getAPNType(context) == WebDataUtil.NONET) {
			if(list.get(position).getTag().equals("已下载")){
				btn_download.setText("删除");
				btn_play_online.setText("本地播放");
				// 播放按钮可见
				btn_play_online.setVisibility(View.VISIBLE);
			}else{
				btn_download.setEnabled(true);
				// 在线播放按钮隐藏
				btn_play_online.setVisibility(View.GONE);
			}
		} else {
			//判断文件是否下载
			if (isDownVideo(list.get(position).getPlayUrl(),list.get(position).getServiceSize())) {
				list.get(position).setTag("已下载");
				db.createOrUpdate(list.get(position));
				btn_download.setText("删除");
				btn_play_online.setText("本地播放");
				// 播放按钮可见
				btn_play_online.setVisibility(View.VISIBLE);
			}else{
				btn_download.setEnabled(true);
				// 在线播放按钮隐藏
				btn_play_online.setVisibility(View.GONE);
			}
		}
		
		// Checked after the branch above, so a downloading row shows the progress bar, e.g.
		// getDownSize 45 shows "45%" and progress 45.
		if(list.get(position).getTag().equals("下载中")){
			btn_download.setText("下载中");
			rl_down_pb.setVisibility(View.VISIBLE);
			audio_percent_text.setText(list.get(position).getDownSize()+"%");
			audio_down_progressBar
					.setProgress(list.get(position).getDownSize());
		}
		
		text.setText(list.get(position).getResourceName());
		// 下载
		btn_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				final Details details = list.get(position);
				// The row's tag picks the action: not downloaded starts, paused resumes,
				// downloading pauses, downloaded asks to delete; any other tag does nothing.
				if (list.get(position).getTag().equals("未下载")) {
					//判断是否有网络
					if (WebDataUtil.getAPNType(context) == WebDataUtil.NONET) {
						Toast.makeText(context, "没有网络连接！请联网进行下载！",
								2000).show();
					} else {
						System.out.println("开始下载--uri");
						//真实下载
						list.get(position).setTag("下载中");
						db.createOrUpdate(list.get(position));
						// Each upload thread sets this field under the adapter lock just before
						// saveDownloadRun reads it, so every started resource is sent once.
						final String resId = details.getResourceID();
						// The state extra carries the tag just set, so the service is told the row
						// is downloading.
						Intent intent = new Intent(context, MaxAudioLoadService.class);
						intent.putExtra("resid", details.getResourceID() + "");
						intent.putExtra("url", details.getPlayUrl() + "");
						intent.putExtra("path", DownPath);
						intent.putExtra("state", list.get(position).getTag());
						context.startService(intent);
						// The record is posted off the UI thread because it does network I/O,
						// which Android does not allow on the main thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Holding the lock across both the write and the post makes
								// concurrent taps post one after another.
								synchronized (AudioLessonListAdapter.this) {
									DownResId = resId;
									saveDownloadRun.run();
								}
							}
						}).start();
						//加入队列中
						Toast.makeText(context, "已添加到下载队列！", 2000).show();
					}
				} else if (list.get(position).getTag().equals("暂停")) {// 标记为暂停后点击下载
					//判断是否有网络
					if (WebDataUtil.getAPNType(context) == WebDataUtil.NONET) {
						Toast.makeText(context, "没有网络连接！请联网进行下载！",
								2000).show();
					} else {
						System.out.println("开始下载--uri");
						//真实下载
						list.get(position).setTag("下载中");
						// Resuming sends the service the downloading state but, unlike a first
						// start, posts no download record.
						db.createOrUpdate(list.get(position));
						btn_download.setText("下载中");
						Intent intent = new Intent(context, MaxAudioLoadService.class);
						intent.putExtra("resid", details.getResourceID() + "");
						intent.putExtra("url", details.getPlayUrl() + "");
						intent.putExtra("path", DownPath);
						intent.putExtra("state", "下载中");
						context.startService(intent);
						
						//加入队列中
						Toast.makeText(context, "已添加到下载队列！", 2000).show();
					} 
				} else if (list.get(position).getTag().equals("下载中")) {// 标记为下载中后点击暂停
					//标记为暂停
					list.get(position).setTag("暂停");
					// The paused tag is saved and shown on the button before the service is told
					// to pause.
					db.createOrUpdate(list.get(position));
					btn_download.setText(list.get(position).getTag());
					Intent intent = new Intent(context, MaxAudioLoadService.class);
					intent.putExtra("resid", details.getResourceID() + "");
					intent.putExtra("url", details.getPlayUrl() + "");
					intent.putExtra("path", DownPath);
					intent.putExtra("state", "暂停");
					context.startService(intent);
				} else if (list.get(position).getTag().equals("已下载")) {
					// Playback is held while the dialog is open and resumed only if it was
					// playing before.
					final boolean wasPlaying = mPlayer.isPlaying();
					// Recorded so the confirm handler can tell whether the row being deleted is
					// the one loaded in the player.
					clickPosition = position;
					if(wasPlaying){
						mPlayer.pause();
					}
					//点击删除后提醒是否删除文件
					 // 创建删除对话框
					AlertDialog.Builder deleteAD = new AlertDialog.Builder(
					  context);
					 // 设置对话框内容
					 deleteAD.setMessage("确定要删除该课程文件吗？");
					 // 添加选择按钮并注册监听
					deleteAD.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
					//删除文件
						 System.out.println(playingPosition+"----"+clickPosition);
						Details details = list.get(position);
						String path = filePath
								+ "/" + list.get(position).getPlayUrl();
						File dest = new File(path);
					    // Deleting the row that was last played resets the shared player and
					    // clears the display. Any other deletion resumes playback if it was playing.
					    if(clickPosition == playingPosition){
					    	mPlayer.pause();
							textZtime.setText("/" + "00:00");
							textDtime.setText("00:00");
							seekbar.setProgress(0);// progressBar与SeekBar同步变化
							audio_playing_tv.setText("");
							mPlayer.reset();
							MaxAudio.isPlayerStarted=false;
					    }else if(wasPlaying){
					    	mPlayer.start();
					    }
						
						// The boolean from delete is ignored; success is judged by exists()
						// afterwards, so a failed delete keeps the downloaded tag and shows no
						// toast, although the player handling above has already run.
						dest.delete();
						if(!dest.exists()){
							list.get(position).setTag("未下载");
							db.createOrUpdate(list.get(position));
							btn_download.setText("未下载");
							
							btn_download.setEnabled(true);
							// 在线播放按钮隐藏
							btn_play_online.setVisibility(View.GONE);
							
							Toast.makeText(context, "删除成功",
									Toast.LENGTH_SHORT).show();
						}
						dialog.dismiss();
					}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
					 //  取消删除
						if(wasPlaying){
							mPlayer.start();
						}
					dialog.dismiss();
					}
					}).show();
				}
			}
		});

		// 播放
		btn_play_online.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获得点击position获取到相应url
				Details details = list.get(position);
				// Set before loading, so a later delete dialog can tell this row is the one in the
				// player.
				playingPosition = position;

				// A player created here is stored only in this adapter's field, not in the screen
				// that passed the shared one.
				if (mPlayer == null) {
					mPlayer = new MediaPlayer();
				}
				if(list.get(position).getTag().equals("已下载")){
					String file = filePath
							+ "/" + details.getPlayUrl();
					// reset returns the player to its idle state, so setDataSource is valid
					// whatever it was doing before.
					mPlayer.reset();

					// 设置mPlayer要播放的音乐的路径。
					try {
						// Failures here are only printed, and playback is started only after a
						// successful prepare.
						mPlayer.setDataSource(file);
						mPlayer.prepare();
						mPlayer.start();
						MaxAudio.isPlayerStarted = true;
						audio_playing_tv.setText(details.getResourceName());// 标签显示歌曲名称
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});

		return view1;
	}
	
	/**
	 * 判断本地文件是否存在判断下载
	 * 
	 * @param path
	 * @param FilsSize
	 * @return
	 */
	public boolean isDownVideo(String path, String FilsSize) {
		// Downloaded means the local file exists and its length equals the server size exactly,
		// e.g. a 1048576-byte file with size "1048576" is true, while a partial file is false.
		File f = new File(filePath + "/" + path);
		if(f.exists()) {
			// Parsed only when the file exists, so a missing file returns false without reading
			// FilsSize.
			long remoteFilsSize = Long.parseLong(FilsSize);
			long SDfileSize = f.length();
			if (SDfileSize == remoteFilsSize) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 资源下载记录回传接口
	 * */
	private void saveDownloadRecord() throws ClientProtocolException, IOException {
		// Builds a one-element JSON array by hand from DownResId, userId, a fixed downloadType of
		// 3 and today's date from ToolsUtil.getDate.
		StringBuffer sb = new StringBuffer();
		sb.append("[{");
		sb.append("\"downloadInfoId\":\""+DownResId+"\",");
		sb.append("\"userId\":\""+userId+"\",");
		sb.append("\"downloadType\":\"3\",");
		sb.append("\"downloadRecordDateStr\":\""+ToolsUtil.getDate()+"\"");
		sb.append("}]");

		String url = "http://mstudy.example"
				+ "/mobile/module/mobile/mobileinterface/downloadrecord/saveDownloadRecord.json";
		System.out.println("资源下载记录回传接口：" + url + "   " + sb.toString());
		Map<String, String> map = new HashMap<String, String>();
		map.put("downloadRecordList", sb.toString());

		// The response is only printed; nothing is parsed or stored from it.
		String content = HttpUtils.submitPostData(url, map, "utf-8");
		System.out.println("资源下载记录回传接口返回数据：" + content);

	}
	
	/**
	 * Wraps saveDownloadRecord and prints its network exceptions, so they do not escape the
	 * background thread that runs it.
	 */
	private Runnable saveDownloadRun  = new Runnable(){
		@Override
		public void run() {
			try {
				saveDownloadRecord();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	
}
