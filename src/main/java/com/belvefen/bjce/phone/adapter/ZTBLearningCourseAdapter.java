/*
 * Lists the courses of a learning record, each row showing the course title with a required or
 * elective prefix, the last playback position and the speaker. Row views are cached in a
 * ViewHolder kept in the row's tag, so a recycled row skips the view lookups.
 */
package com.belvefen.bjce.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.po.ZTBLearningCourse;
import com.belvefen.bjce.phone.util.ToolsUtil;

import java.util.List;

/**
 * 学习记录课程列表
 * 
 */
public class ZTBLearningCourseAdapter extends BaseAdapter {

	private Context mContext;

	private List<ZTBLearningCourse> listCourse;

	private LayoutInflater inflater;

	public ZTBLearningCourseAdapter(Context context,
			List<ZTBLearningCourse> listCourse) {
		this.mContext = context;
		this.listCourse = listCourse;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listCourse.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the course object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView kjTitle;
		TextView kjDate;
		TextView kjZhuJiangRen;
		ImageView kjImage;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a new row is inflated and looked up; a recycled row reuses the holder from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.record_ls_item, null);
			viewHolder.kjTitle = (TextView) convertView
					.findViewById(R.id.lishiTiele);
			viewHolder.kjDate = (TextView) convertView
					.findViewById(R.id.lishiDate);
			viewHolder.kjZhuJiangRen = (TextView) convertView
					.findViewById(R.id.lishiZhuJianRen);
			viewHolder.kjImage = (ImageView) convertView
					.findViewById(R.id.lishiImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The breakpoint text is parsed as an int and divided by 1000 with integer division before
		// ToolsUtil.getTime formats it, e.g. "125999" gives 125; non-numeric text throws
		// NumberFormatException.
		viewHolder.kjDate.setText("上次播放至："
				+ ToolsUtil.getTime((Integer.parseInt(listCourse
						.get(position).getPlayBreakpoint()) / 1000)));
		// Type "1" adds the required prefix and "2" the elective prefix, as the class's course list
		// shows them. Any other value shows the plain name.
		if (listCourse.get(position).getClassCourseType().equals("1"))
			viewHolder.kjTitle
					.setText("【必学】" + listCourse.get(position).getCourseName());
		else if (listCourse.get(position).getClassCourseType().equals("2"))
			viewHolder.kjTitle
					.setText("【选学】" + listCourse.get(position).getCourseName());
		else
			viewHolder.kjTitle.setText(listCourse.get(position).getCourseName());
		viewHolder.kjZhuJiangRen.setText("主讲人："
				+ listCourse.get(position).getSpeaker());

		return convertView;
	}

}
