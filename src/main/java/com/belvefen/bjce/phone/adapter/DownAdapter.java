/*
 * Fills the download list with one row per RecordDownload: title, teacher, degree, progress,
 * percent, sizes, cover and badges. Each row looks up CourseZtb by resourceID to pick a title
 * prefix from its course type. When that row is missing, the record's own course type is used with
 * a different pair of prefixes. A Course lookup by courseID drives the badges. The delete icon
 * asks for confirmation, then tells the Download service to delete the resource, works out the
 * local file path, and removes the file and its database row.
 */
package com.belvefen.bjce.phone.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Course;
import com.belvefen.bjce.phone.po.CourseZtb;
import com.belvefen.bjce.phone.po.RecordDownload;
import com.belvefen.bjce.phone.service.Download;
import com.belvefen.bjce.phone.util.BitmapManager;

import java.io.File;
import java.util.List;

/**
 * @类名或接口名: DownAdapter
 * @功能描述: 给课件下载列表绑定数据
 */
public class DownAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * This is a raw DbHelper, so query results are cast to CourseZtb or Course where they are
	 * read.
	 */
	private DbHelper db;

	private String mUserId;

	private List<RecordDownload> recorsDownload;

	private SharedPreferences.Editor editor;

	/**
	 * Reassigned on each getView call to the holder of the row being bound; the delete listener
	 * uses position and never reads this field.
	 */
	private ViewHolder viewHolder;

	public DownAdapter(Context context, List<RecordDownload> recorsDownload,
                       String userId, SharedPreferences sp) {
		this.recorsDownload = recorsDownload;
		mUserId = userId;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		db = new DbHelper();
		editor = sp.edit();
	}

	public List<RecordDownload> getRecorsDownload() {
		return recorsDownload;
	}

	public void setRecorsDownload(List<RecordDownload> recorsDownload) {
		this.recorsDownload = recorsDownload;
	}

	@Override
	public int getCount() {

		return recorsDownload.size();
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

		// Views are recycled, so a new holder is built only when a view is inflated. Because of
		// that, every widget below must be set on every call, including both the VISIBLE and the
		// GONE cases.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_user_centre_down_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_kj_title = (TextView) convertView
					.findViewById(R.id.down_tv_kj_title);
			viewHolder.iv_weike = (ImageView) convertView.findViewById(R.id.down_iv_weike);
			viewHolder.tv_kj_time = (TextView) convertView.findViewById(R.id.down_tv_kj_time);
			viewHolder.tv_kj_name = (TextView) convertView.findViewById(R.id.down_tv_kj_name);
			viewHolder.tv_kj_delete = (ImageView) convertView.findViewById(R.id.down_tv_kj_delete);
			viewHolder.down_tv_kj_size = (TextView) convertView.findViewById(R.id.down_tv_kj_size);
			viewHolder.down_progressBar = (ProgressBar) convertView.findViewById(R.id.down_progressBar);
			viewHolder.percent_text = (TextView) convertView.findViewById(R.id.percent_text);
			viewHolder.iv_weike_ispassed = (ImageView) convertView.findViewById(R.id.iv_weike_ispassed);
			viewHolder.tv_kj_type = (ImageView) convertView.findViewById(R.id.tv_kj_type);
			convertView.setTag(viewHolder);
			viewHolder.iv_weike.setTop(position);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CourseZtb c=(CourseZtb) db.query(CourseZtb.class, "resourceID", recorsDownload.get(position).getResourceID());
		if (c!=null) {
			// When a CourseZtb row exists, its course type must be non-null, since equals is
			// called on it. Types "1" and "2" get prefixes, and any other type shows the bare
			// name.
			if (c.getCourseType().equals("1")) {
				viewHolder.tv_kj_title.setText("【必学】"+recorsDownload.get(position).getResourceName());
			} else if(c.getCourseType().equals("2")){
				viewHolder.tv_kj_title.setText("【选学】"+recorsDownload.get(position).getResourceName());
			} else {
				viewHolder.tv_kj_title.setText(recorsDownload.get(position).getResourceName());
			}
		} else {
			// Fallback when no CourseZtb row exists. For example, a record with course type "2"
			// gets the title "【必修】" followed by the resource name.
			if (recorsDownload.get(position).getCourseType().equals("1")) {
				viewHolder.tv_kj_title.setText("【选修】"+recorsDownload.get(position).getResourceName());
			} else if(recorsDownload.get(position).getCourseType().equals("2")){
				viewHolder.tv_kj_title.setText("【必修】"+recorsDownload.get(position).getResourceName());
			} else {
				viewHolder.tv_kj_title.setText(recorsDownload.get(position).getResourceName());
			}
		}
		viewHolder.tv_kj_name.setText("主讲人: "+recorsDownload.get(position).getTeacher());
		viewHolder.tv_kj_time.setText(recorsDownload.get(position).getDegree()+" ");
		// One downSize value feeds both the bar and the label, so 42 sets the bar to 42 and shows
		// "42%".
		viewHolder.down_progressBar.setProgress(recorsDownload.get(position).getDownSize());
		viewHolder.percent_text.setText(recorsDownload.get(position).getDownSize()+"%");
		// Both sizes are strings holding byte counts. They are parsed as long, so a null or
		// non-numeric value throws, and the label shows the local size over the server size.
		viewHolder.down_tv_kj_size.setText(Formatter.formatFileSize(mContext, Long.parseLong(recorsDownload.get(position).getFileSize()))+"/"+Formatter.formatFileSize(mContext, Long.parseLong(recorsDownload.get(position).getWebFileSize())));
		String imgURL = recorsDownload.get(position).getPhotoURL_FM();
		Course c1=(Course) db.query(Course.class, "courseID", recorsDownload.get(position).getCourseID());
		// The passed and micro-course badges are shown only when a Course row exists for this
		// courseID. Otherwise both are hidden.
		if (c1!=null) {
			// Calling equals on the constant "1" avoids a NullPointerException when the pass state
			// is null.
			if ("1".equals(c1.getCoursePassState())) {
				viewHolder.iv_weike_ispassed.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_weike_ispassed.setVisibility(View.GONE);
			}
			if ("WK".equals(c1.getType())) {
				viewHolder.tv_kj_type.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_kj_type.setVisibility(View.GONE);
			}
		} else {
			viewHolder.iv_weike_ispassed.setVisibility(View.GONE);
			viewHolder.tv_kj_type.setVisibility(View.GONE);
		}
		BitmapManager.INSTANCE.loadBitmap(imgURL, viewHolder.iv_weike, 100, 100, R.drawable.img_error,true);
		viewHolder.tv_kj_delete.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				System.out.println("文件路径----uri:" + recorsDownload.get(position).getResourcePath());
				Dialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确认要删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// The record is fetched when the user confirms, using the position
								// captured when the row was bound.
								RecordDownload r = recorsDownload.get(position);
								Intent intent = new Intent(mContext, Download.class);
								intent.putExtra("resourceId",
										recorsDownload.get(position).getResourceID());
								intent.putExtra("state", "删除");
								// The service is asked to delete the resource, using the "删除"
								// state extra, before the local file is handled.
								mContext.startService(intent);
								String str="";
								// A path already inside the app's internal files directory is used
								// as it is. Any other path is taken as relative to Constant.PATH,
								// so "x/y.mp4" becomes PATH + "/x/y.mp4".
								if (r.getResourcePath().startsWith(
										"/data/data/com.belvefen.bjce.phone/files")) {
									str = r.getResourcePath();
								} else {
									str = Constant.PATH+"/" + r.getResourcePath();
								}
								System.out.println("我是下载文件地址+++++++++"+str);
								File dest = new File(str);
								// The database row is removed only when the file was found. A
								// missing file keeps the row and shows the failure toast instead.
								if (dest.exists()) {
									dest.delete();
									db.remove(r);
									Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, "文件删除失败", Toast.LENGTH_SHORT).show();
								}
							}

						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).create();
				dialog.show();

			}

		});

		return convertView;
	}

	/**
	 * Caches each row's widgets in the view's tag, so findViewById runs only once per inflated
	 * view.
	 */
	private class ViewHolder {

		TextView tv_kj_title, tv_kj_time, tv_kj_name, down_tv_kj_size,percent_text;
		ImageView iv_weike, tv_kj_delete,iv_weike_ispassed,tv_kj_type;
		ProgressBar down_progressBar;

	}

}
