/*
 * Binds a list of downloaded-resource records to rows showing title, lecturer, file size, cover
 * image and badges, and lets the user delete a download. For each row, getView looks up two local
 * tables through DbHelper. The CourseZtb row found by resourceID picks the title prefix, and the
 * Course row found by courseID sets the pass badge and the type badge. The delete button asks for
 * confirmation, then removes the file, the database row and the list entry before redrawing. The
 * list is held by reference, so a list set through setRecorsDownload, or shortened by the delete
 * path, shows after notifyDataSetChanged.
 */
package com.belvefen.bjce.phone.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.belvefen.bjce.phone.util.BitmapManager;

import java.io.File;
import java.util.List;

public class DownCompleteAdapter extends BaseAdapter {

	/**
	 * Holder for the row currently being bound; it is overwritten on every getView call, so it is
	 * only meaningful within that call.
	 */
	private ViewHolder viewHolder;
	private Context mContext;
	/**
	 * Backing list read by getCount and getView; the delete handler removes entries from this same
	 * list object, so the caller's list shrinks too.
	 */
	private List<RecordDownload> recorsDownload;
	private LayoutInflater mInflater;
	private String mUserId;
	private DbHelper db;
	private SharedPreferences.Editor editor;

	/**
	 * Keeps the caller's list by reference and creates its own DbHelper, which every row bind uses
	 * for its two lookups.
	 */
	public DownCompleteAdapter(final Context context,
			List<RecordDownload> recorsDownload, String userId, SharedPreferences sp) {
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
		// Returns the position index itself, not the RecordDownload at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates the row layout only when no recycled view is passed in; a recycled view already
	 * carries its ViewHolder as its tag, so the child lookups by id run once per inflated view.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_user_centre_down_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_kj_title = (TextView) convertView
					.findViewById(R.id.down_tv_kj_title);
			viewHolder.iv_weike = (ImageView) convertView
					.findViewById(R.id.down_iv_weike);
			viewHolder.tv_kj_time = (TextView) convertView
					.findViewById(R.id.down_tv_kj_time);
			viewHolder.tv_kj_name = (TextView) convertView
					.findViewById(R.id.down_tv_kj_name);
			viewHolder.down_tv_kj_size = (TextView) convertView
					.findViewById(R.id.down_tv_kj_size);
			viewHolder.tv_kj_delete = (ImageView) convertView
					.findViewById(R.id.down_tv_kj_delete);
			viewHolder.down_progressBar = (ProgressBar) convertView
					.findViewById(R.id.down_progressBar);
			viewHolder.percent_text = (TextView) convertView
					.findViewById(R.id.percent_text);
			viewHolder.iv_weike_ispassed = (ImageView) convertView
					.findViewById(R.id.iv_weike_ispassed);
			viewHolder.tv_kj_type = (ImageView) convertView.findViewById(R.id.tv_kj_type);

			// Storing the holder as the tag is what lets the else branch below reuse the child
			// views without looking them up again.
			convertView.setTag(viewHolder);
			viewHolder.iv_weike.setTop(position);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The title prefix comes from the CourseZtb row with this resourceID when one exists, and
		// otherwise from the record's own courseType. If the CourseZtb type is neither "1" nor
		// "2", the plain resource name is shown.
		CourseZtb course = (CourseZtb) db.query(CourseZtb.class, "resourceID", recorsDownload.get(position).getResourceID());
		if (course != null) {
			if (course.getCourseType().equals("1")) {
				viewHolder.tv_kj_title.setText("【必学】"
						+ recorsDownload.get(position).getResourceName());
			} else if (course.getCourseType().equals("2")) {
				viewHolder.tv_kj_title.setText("【选学】"
						+ recorsDownload.get(position).getResourceName());
			} else {
				viewHolder.tv_kj_title.setText(recorsDownload.get(position).getResourceName());
			}
			
		} else {
			if (recorsDownload.get(position).getCourseType().equals("1")) {
				viewHolder.tv_kj_title.setText("【选修】"
						+ recorsDownload.get(position).getResourceName());
			} else if (recorsDownload.get(position).getCourseType().equals("2")) {
				viewHolder.tv_kj_title.setText("【必修】"
						+ recorsDownload.get(position).getResourceName());
			}else{
				viewHolder.tv_kj_title.setText(recorsDownload.get(position).getResourceName());
			}
		}

		viewHolder.tv_kj_name.setText("主讲人: "
				+ recorsDownload.get(position).getTeacher());
		// The time text is hidden on every row, whatever the record holds.
		viewHolder.tv_kj_time.setVisibility(View.GONE);
		
		// getDownState() must not be null, since equals is called on it.
		if (recorsDownload.get(position).getDownState().equals("0")) {
			viewHolder.down_progressBar.setVisibility(View.GONE);
			viewHolder.percent_text.setVisibility(View.GONE);
		}
		
		// fileSize is stored as a string of bytes and parsed with Long.parseLong, so a null or
		// non-numeric value throws; for example "2048" becomes 2048 and Formatter turns it into a
		// short size string in the context's locale.
		viewHolder.down_tv_kj_size.setText(Formatter
				.formatFileSize(mContext, Long.parseLong(recorsDownload
						.get(position).getFileSize())));

		String imgURL = recorsDownload.get(position).getPhotoURL_FM();
		System.out.println("aaaaaaaaaaaa:" + recorsDownload.get(position).getDownCourse());
		// The type badge is first set from the record's downCourse: "WK" shows it, and any other
		// value or null hides it.
		if ("WK".equals(recorsDownload.get(position).getDownCourse())) {
			viewHolder.tv_kj_type.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_kj_type.setVisibility(View.GONE);
		}

		// When no Course row matches, the pass badge is hidden and the type badge keeps the value
		// set from downCourse.
		Course c = (Course) db.query(Course.class, "courseID", recorsDownload.get(position).getCourseID());
		
		if (c != null) {
			if ("1".equals(c.getCoursePassState())) {
				viewHolder.iv_weike_ispassed.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_weike_ispassed.setVisibility(View.GONE);
			}
			
			if ("WK".equals(c.getType())) {
				viewHolder.tv_kj_type.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_kj_type.setVisibility(View.GONE);
			}
		} else {
			viewHolder.iv_weike_ispassed.setVisibility(View.GONE);
		}

		BitmapManager.INSTANCE.loadBitmap(imgURL, viewHolder.iv_weike, 100,
				100, R.drawable.img_error, true);

		// A new listener is set on every bind and replaces the one a recycled view had, so the
		// delete button acts on the position that view now shows.
		viewHolder.tv_kj_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				System.out.println("文件路径----uri:"
						+ recorsDownload.get(position).getResourcePath());
				Dialog dialog = new AlertDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage("确认要删除吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// The position is read again only when the user confirms,
										// so the record is taken from the list as it stands at
										// that moment.
										RecordDownload r = recorsDownload.get(position);
										String str;
										// A path already under the app's internal files directory
										// is used as stored; any other stored path is joined under
										// Constant.PATH with a slash. For example, a stored
										// "video/a.mp4" becomes Constant.PATH + "/video/a.mp4".
										if (r.getResourcePath().startsWith("/data/data/com.belvefen.bjce.phone/files")) {
											str = r.getResourcePath();
										} else {
											str = Constant.PATH + "/"
													+ r.getResourcePath();
										}
										
										System.out.println("我的下载地址是+++++++++"+str);
										File dest = new File(str);
										// The database row and list entry are removed only when
										// the file exists; when it is missing, nothing is removed
										// and a failure toast is shown.
										if (dest.exists()) {
											System.out.println("文件存在==========");
											dest.delete();
											db.remove(r);
											// The record is also dropped from recorsDownload
											// before redrawing.
											recorsDownload.remove(r);
											// Redrawing after the removal shifts later rows up by
											// one, and their rebinds attach listeners that carry
											// the new positions.
											notifyDataSetChanged();
											Toast.makeText(mContext,
													"删除成功",
													Toast.LENGTH_SHORT)
													.show();
										} else {
											System.out.println("文件不存在=============");
											Toast.makeText(mContext,
													"文件不存在删除失败",
													Toast.LENGTH_SHORT)
													.show();
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Cancel closes the dialog without touching the file, the
										// database or the list.
										dialog.cancel();
									}
								}).create();
				dialog.show();
			}
		});
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so that rebinding a recycled view needs no
	 * findViewById calls.
	 */
	private class ViewHolder {
		TextView tv_kj_title;
		ImageView iv_weike;
		TextView tv_kj_name;
		TextView tv_kj_time;
		TextView down_tv_kj_size;
		ImageView tv_kj_delete;
		ProgressBar down_progressBar;
		TextView percent_text;
		ImageView iv_weike_ispassed;
		ImageView tv_kj_type;
	}
}
