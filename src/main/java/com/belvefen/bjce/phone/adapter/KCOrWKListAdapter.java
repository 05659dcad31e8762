/*
 * Binds Course entries to rows with a cover image, type prefix, pass badge, title, lecturer,
 * degree and study hours, and wires each cover to open the course. On a tap, the handler checks
 * the network type, looks up the local RecordCourse for a playback breakpoint and the local
 * CourseInfo for cached details. userId then decides between logging in and opening the details.
 * setmCourseList swaps in a shallow copy of a new list and redraws.
 */
package com.belvefen.bjce.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.activity.LoginActivity;
import com.belvefen.bjce.phone.activity.WeikeInfoWKActivity;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Course;
import com.belvefen.bjce.phone.po.CourseInfo;
import com.belvefen.bjce.phone.po.RecordCourse;
import com.belvefen.bjce.phone.util.BitmapManager;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Course list adapter. Tapping a cover opens WeikeInfoWKActivity, or the login screen when no user
 * is logged in.
 */
public class KCOrWKListAdapter extends BaseAdapter {

	/**
	 * Shared holder, overwritten on each getView call, holding the children of the row being
	 * bound.
	 */
	private ViewHolder viewHolder;
	private Context mContext;
	private List<Course> mCourseList;
	private DbHelper db;
	/**
	 * Tested with trim() when a cover is tapped, so it must not be null; an empty or all-space
	 * value counts as not logged in.
	 */
	private String userId;

	public KCOrWKListAdapter(Context context, List<Course> courseList, String userId) {
		this.mContext = context;
		this.mCourseList = courseList;
		db = new DbHelper();
		this.userId = userId;
	}

	@Override
	public int getCount() {
		return mCourseList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCourseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.weike_item, null);
			viewHolder.weikeState = (TextView) convertView
					.findViewById(R.id.weikeState);
			viewHolder.weikeTitle = (TextView) convertView
					.findViewById(R.id.weikeText);
			viewHolder.weikeImg = (ImageView) convertView
					.findViewById(R.id.itemImage1);
			viewHolder.ispassedImg = (ImageView) convertView
					.findViewById(R.id.itemImage_is_passed);
			viewHolder.itemText1 = (TextView) convertView
					.findViewById(R.id.itemText4);
			viewHolder.itemText2 = (TextView) convertView
					.findViewById(R.id.itemText5);
			viewHolder.itemText3 = (TextView) convertView
					.findViewById(R.id.itemText6);
			viewHolder.h_title_icon = (RelativeLayout) convertView
					.findViewById(R.id.ydkc_title_icon);
			viewHolder.tv_kj_study_time = (TextView) convertView
					.findViewById(R.id.tv_wk_study_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (mCourseList != null && mCourseList.size() > 0) {
			if (mCourseList.get(position).getStudyTime().equals("null")) {
			}
			// "1" and "2" select the two bracketed prefixes; any other value sets no text in this
			// step.
			if (mCourseList.get(position).getCourseType().equals("1")) {
				viewHolder.weikeState.setText("【选修】");
			} else if (mCourseList.get(position).getCourseType().equals("2")) {
				viewHolder.weikeState.setText("【必修】");
			}
			// A null pass state is treated like any value other than "1" and hides the badge.
			if (mCourseList.get(position).getCoursePassState() != null
					&& mCourseList.get(position).getCoursePassState()
							.equals("1")) {// 课程完成状态
				viewHolder.ispassedImg.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ispassedImg.setVisibility(View.GONE);
			}
			viewHolder.weikeTitle.setText(mCourseList.get(position)
					.getResourceName());
			viewHolder.itemText1.setText("主讲人: "
					+ mCourseList.get(position).getTeachers());
			viewHolder.itemText2.setText(mCourseList.get(position).getDegree()
					+ " ");
			// The third info line is hidden on every row.
			viewHolder.itemText3.setVisibility(View.GONE);

			// getStudyTime() is appended to the hours suffix as returned, so a null value shows as
			// the text "null" before the suffix.
			viewHolder.tv_kj_study_time.setText(mCourseList.get(position)
					.getStudyTime() + "学时");

			String img = mCourseList.get(position).getPhotoURL_FM();

			BitmapManager.INSTANCE.loadBitmap(img, viewHolder.weikeImg, 100,
					100, R.drawable.img_error, true);

			// The listener is replaced on each bind and reads mCourseList.get(position) at tap
			// time, so it follows whatever list the adapter holds then.
			viewHolder.weikeImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int net = WebDataUtil.getAPNType(mContext);
					RecordCourse r = new RecordCourse();
					// Looked up before the login check but used only when opening the details,
					// where its breakpoint is passed as coursePlayTime if a row exists.
					r = (RecordCourse) db.query(RecordCourse.class, "resourceID", mCourseList.get(position).getResourceID());
					// When not logged in, a missing network gives only a toast. Otherwise the
					// login screen opens with Tag "WEIKE" and FLAG_ACTIVITY_CLEAR_TOP, and the
					// hosting screen finishes, which requires mContext to be an Activity or the
					// cast throws ClassCastException.
					if (userId.trim().length() == 0) {
						if (net == WebDataUtil.NONET) {
							Toast.makeText(mContext, R.string.toast_no_net,
									Toast.LENGTH_LONG).show();
						} else {
							Intent loginIntent = new Intent();
							loginIntent.setClass(mContext, LoginActivity.class);
							loginIntent
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							loginIntent.putExtra("Tag", "WEIKE");
							mContext.startActivity(loginIntent);
							((Activity) mContext).finish();
						}
					} else {
						CourseInfo courseInfo = new CourseInfo();
						// A local CourseInfo row means the details are cached, so the detail
						// screen opens even offline; without one, it opens only when a network is
						// available, and otherwise a toast asks the user to sync.
						courseInfo = (CourseInfo) db.query(CourseInfo.class, "resourceId", mCourseList.get(position).getResourceID());
						if (courseInfo != null) {
							Intent weikeIntent = new Intent();
							weikeIntent
									.setClass(mContext, WeikeInfoWKActivity.class);
							weikeIntent
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Both detail intents carry the same extras: resourceID, courseID, and
							// coursePlayTime when a RecordCourse row exists.
							weikeIntent.putExtra("resourceID", mCourseList.get(position)
									.getResourceID());
							weikeIntent.putExtra("courseID", mCourseList.get(position)
									.getCourseId());
							if (r != null) {
								weikeIntent.putExtra("coursePlayTime", r.getCoursePlayBreakpointRecord());
							}
							mContext.startActivity(weikeIntent);
						} else {
							if (net == WebDataUtil.NONET) {
								Toast.makeText(mContext,
										"客户端没有课程详情信息,请联网同步课程详细信息!",
										Toast.LENGTH_LONG).show();
							} else {
								Intent weikeIntent = new Intent();
								weikeIntent.setClass(mContext,
										WeikeInfoWKActivity.class);
								weikeIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								weikeIntent.putExtra("resourceID", mCourseList.get(position)
										.getResourceID());
								weikeIntent.putExtra("courseID", mCourseList.get(position)
										.getCourseId());
								if (r != null) {
									weikeIntent.putExtra("coursePlayTime", r.getCoursePlayBreakpointRecord());
								}
								mContext.startActivity(weikeIntent);
							}
						}
					}
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		private TextView weikeState;// 微课类型：必修/选修
		private TextView weikeTitle;// 微课标题
		private ImageView weikeImg;// 封面
		private ImageView ispassedImg;// 完成状态
		private TextView itemText1;// 主讲人
		private TextView itemText2;// 难度级别
		private TextView itemText3;
		private RelativeLayout h_title_icon;
		private TextView tv_kj_study_time;
	}

	public List<Course> getmCourseList() {
		return mCourseList;
	}

	/**
	 * Clones into a shallow copy, so later structural changes to the caller's list do not reach
	 * the adapter, and redraws immediately; the constructor, by contrast, keeps the given list by
	 * reference.
	 */
	public void setmCourseList(ArrayList<Course> mCourseList) {
		this.mCourseList = (ArrayList<Course>) mCourseList.clone();
		this.notifyDataSetChanged();
	}

}
