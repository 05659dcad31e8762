/*
 * Shows a list of courses, each row with title, teachers, degree, study hours, an elective or
 * required label, a passed badge, a type icon and a cover image. Rows are recycled through a
 * ViewHolder stored as the view's tag. Tapping the image routes the user: without a user id it
 * shows a no-network toast or opens LoginActivity and closes the current screen; with one it opens
 * WeikeInfoWKActivity, unless the device is offline and DbHelper holds no CourseInfo for the
 * course. Any saved playback breakpoint from RecordCourse is passed along.
 */
package com.belvefen.bjce.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.activity.LoginActivity;
import com.belvefen.bjce.phone.activity.WeikeInfoWKActivity;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.CourseInfo;
import com.belvefen.bjce.phone.po.CourseNEW;
import com.belvefen.bjce.phone.po.RecordCourse;
import com.belvefen.bjce.phone.util.BitmapManager;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * NEW微课adapter
 * 
 * 
 */
public class NEWAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Courses shown, indexed by list position.
	 */
	private List<CourseNEW> NEW_CourseList;
	/**
	 * Holder of the row being bound; it is reassigned on each getView call, so only the current
	 * call may use it.
	 */
	private ViewHolder viewHolder;
	private String mUserId;
	private DbHelper db;
	private SharedPreferences.Editor editor;

	/**
	 * sp is used only to obtain an editor.
	 */
	public NEWAdapter(Context mContext, List<CourseNEW> list,String mUserId,SharedPreferences sp) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.NEW_CourseList = list;
		this.mUserId = mUserId;
		// The same DbHelper looks up both RecordCourse and CourseInfo records, choosing the type
		// by the class passed to query.
		db = new DbHelper<CourseInfo>();
		editor=sp.edit();
	}
	
	public List<CourseNEW> getNEW_CourseList() {
		return NEW_CourseList;
	}

	/**
	 * Unlike setList in the video adapter, this redraws the list at once.
	 */
	public void setNEW_CourseList(ArrayList<CourseNEW> new_CourseList) {
		NEW_CourseList = new_CourseList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return NEW_CourseList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the CourseNEW.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		// A null convertView means a new row: it is inflated once and its child views are looked
		// up once; a recycled row reuses the holder saved in its tag.
		if (convertView == null) {
			/** 得到布局文件inflate */
			convertView = mInflater.inflate(R.layout.activity_tab_index_item,
					null);
			viewHolder = new ViewHolder();

			/** 查找控件 */
			viewHolder.tv_kj_title = (TextView) convertView
					.findViewById(R.id.tv_kj_title);
			viewHolder.iv_weike = (ImageView) convertView
					.findViewById(R.id.iv_weike);
			viewHolder.iv_weike_ispassed = (ImageView) convertView
					.findViewById(R.id.iv_weike_ispassed);
			viewHolder.tv_kj_time = (TextView) convertView
					.findViewById(R.id.tv_kj_time);
			viewHolder.tv_kj_name = (TextView) convertView
					.findViewById(R.id.tv_kj_name);
			viewHolder.tv_kj_state = (TextView) convertView
					.findViewById(R.id.tv_kj_state);
			viewHolder.tv_kj_study_time = (TextView) convertView
					.findViewById(R.id.tv_kj_study_time);
			
			viewHolder.tv_kj_type = (ImageView) convertView
					.findViewById(R.id.tv_kj_type);
			/**
			 * 设置标签，方便取出
			 */
			convertView.setTag(viewHolder);
			viewHolder.iv_weike.setTop(position);
		} else {
			/** 得到已幅设置好的标签数据convertView */
			viewHolder = (ViewHolder) convertView.getTag();
		}

		

		/** 为控件赋值 */
		/*
		 * 1表示选修 2表示必修
		 */
		/** 选修 */
		if (NEW_CourseList.get(position).getCourseType().equals("1")) {
			viewHolder.tv_kj_state.setText("【选修】");
		}
		/** 必修 */
		else if (NEW_CourseList.get(position).getCourseType().equals("2")) {
			viewHolder.tv_kj_state.setText("【必修】");
		}
		/** 通过状态 */
		/*
		 * 课程通过状态：1--通过 其他--不通过
		 */
		if (NEW_CourseList.get(position).getCoursePassState().equals("1")) {
			// Only a pass state of exactly 1 shows the badge; any other value hides it.
			System.out.println("显示通过=============NEW_CourseList.get(position).getCoursePassState()");
			viewHolder.iv_weike_ispassed.setVisibility(View.VISIBLE);

		} else {
			viewHolder.iv_weike_ispassed.setVisibility(View.GONE);
		}

		/** 微课名称 */
		viewHolder.tv_kj_title.setText(NEW_CourseList.get(position)
				.getResourceName());
		/** 主讲人 */
		viewHolder.tv_kj_name.setText("主讲人: "
				+ NEW_CourseList.get(position).getTeachers());
		/** 微课世间 */
			viewHolder.tv_kj_time.setText(NEW_CourseList.get(position)
					.getDegree()+ " ");
		/** 微课学时 */
		viewHolder.tv_kj_study_time.setText(NEW_CourseList.get(position)
				.getStudyTime() + "学时");
		
		System.out.println("我的状态是========="+NEW_CourseList.get(position).getCourseResourceType());
		// A course resource type of 2 shows the type icon; any other value hides it.
		if(NEW_CourseList.get(position).getCourseResourceType().equals("2")){
			viewHolder.tv_kj_type.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_kj_type.setVisibility(View.GONE);
		}

		/**
		 * set图片 设置图片的url
		 */
		String imgURL = NEW_CourseList.get(position).getPhotoURL_FM();
		/** 设置课程图片 */
		BitmapManager.INSTANCE.loadBitmap(imgURL, viewHolder.iv_weike, 100, 100,
				R.drawable.img_error, true);
		/**
		 * 给图片设置点击监听
		 */
		viewHolder.iv_weike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int net=WebDataUtil.getAPNType(mContext);
				RecordCourse r=new RecordCourse();
				// A stored RecordCourse supplies the playback breakpoint; when none exists, no
				// coursePlayTime extra is added.
				r=(RecordCourse) db.query(RecordCourse.class, "resourceID", NEW_CourseList.get(position).getResourceID());
				// A user id that is empty after trimming sends the user to login, or only shows a
				// toast when there is no network.
				if (mUserId.trim().length() == 0) {
					//离线下  提示没有网络
					if (net == WebDataUtil.NONET) {
						Toast.makeText(mContext, R.string.toast_no_net, Toast.LENGTH_LONG)
								.show();
					} 
					//在线下 点击跳转到登陆界面
					else {
						Intent loginIntent = new Intent();
						loginIntent.setClass(mContext, LoginActivity.class);
						mContext.startActivity(loginIntent);
						((Activity)mContext).finish();
					}
				} else {
					//有详情   点击进入详情界面
					CourseInfo courseInfo = new CourseInfo();
					
										
					courseInfo = (CourseInfo) db.query(CourseInfo.class, "resourceId",NEW_CourseList.get(position).getResourceID());
					// Cached details or an online connection both open the same detail screen with
					// the same extras; only offline without cached details is refused.
					if (courseInfo != null) {
						Intent weikeIntent = new Intent();
						weikeIntent.setClass(mContext, WeikeInfoWKActivity.class);
						weikeIntent
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						weikeIntent.putExtra("resourceID",
								NEW_CourseList.get(position).getResourceID());
						System.out.println("我洗NEW_CourseList============="+NEW_CourseList.get(position));
						weikeIntent.putExtra("courseID",
								NEW_CourseList.get(position).getCourseId());
						if(r!=null){
							weikeIntent.putExtra("coursePlayTime", r.getCoursePlayBreakpointRecord());
						}
						mContext.startActivity(weikeIntent);
					}
					//离线下没有详情 提示联网同步
					else if (net == WebDataUtil.NONET) {
						Toast.makeText(mContext,
								"客户端没有课程详情信息,请联网同步课程详细信息!", Toast.LENGTH_LONG).show();
					} 
					//在线下没有详情同步详情
					else {
						Intent weikeIntent = new Intent();
						weikeIntent.setClass(mContext, WeikeInfoWKActivity.class);
						weikeIntent
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						weikeIntent.putExtra("resourceID",
								NEW_CourseList.get(position).getResourceID());
						weikeIntent.putExtra("courseID",
								NEW_CourseList.get(position).getCourseId());
						if(r!=null){
							weikeIntent.putExtra("coursePlayTime", r.getCoursePlayBreakpointRecord());
						}
						mContext.startActivity(weikeIntent);
					}
				}
			}
		});

		return convertView;
	}	


	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		TextView tv_kj_title, tv_kj_time, tv_kj_name, tv_kj_state, tv_kj_study_time;
		ImageView iv_weike, iv_weike_ispassed,tv_kj_type;
	}
}
