/*
 * Pages through a list of ImageViews and makes each one open a course when tapped. instantiateItem
 * attaches a click listener that uses the page position to pick the matching entries of the
 * resource and course id arrays, so both arrays must be at least as long as the image list. A
 * blank user id leads to a no-network toast or the login screen. Otherwise the course detail
 * screen opens with any saved playback breakpoint, unless there is neither local course info nor a
 * network. Pages are the ImageViews themselves, added to and removed from the ViewPager directly.
 */
package com.belvefen.bjce.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.activity.LoginActivity;
import com.belvefen.bjce.phone.activity.WeikeInfoWKActivity;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.CourseInfo;
import com.belvefen.bjce.phone.po.CourseTJ;
import com.belvefen.bjce.phone.po.RecordCourse;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.util.List;

public class TJAdapter extends PagerAdapter{

	private Context mContext;
	private List<ImageView> mImageViews;
	private String mUserId;
	private String[] mResourceId;
	private String[] mCourseIds;
	private SharedPreferences.Editor editor;
	
	private DbHelper db;
	
	
	public TJAdapter(Context context, List<CourseTJ> TJ_CourseList,
			List<ImageView> imageViews,String[] resourceId,String[] courseIds,String userId,SharedPreferences sp) {
		mContext = context;
		mImageViews = imageViews;
		mCourseIds = courseIds;
		mResourceId = resourceId;
		mUserId = userId;
		
		db = new DbHelper<Object>();
		editor = sp.edit();
	}

	@Override
	public int getCount() {
		return mImageViews.size();
	}
	
	@Override
	public Object instantiateItem(View container, final int position) {
		final int temp = position;
		mImageViews.get(temp).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//获取网络信息
				int net = WebDataUtil.getAPNType(mContext);
				
				RecordCourse r = new RecordCourse();
				// The record is looked up before the login check so that either later branch can
				// pass the saved breakpoint. It is null when no record exists for this resource.
				r = (RecordCourse) db.query(RecordCourse.class, "resourceID", mResourceId[temp]);
				
				// trim() makes a whitespace-only id count as not logged in, and a null id would
				// throw.
				if (mUserId.trim().length()==0) {
					//网络错闻提示用户打开设置联网
					if (net== WebDataUtil.NONET) {
						Toast.makeText(mContext, R.string.toast_no_net, Toast.LENGTH_LONG).show();
					}else {//有网络提示用户登录
						
						// Opens the login screen and then finishes the hosting activity, which
						// requires mContext to be an Activity.
						Intent loginIntent = new Intent();
						loginIntent.setClass(mContext, LoginActivity.class);
						mContext.startActivity(loginIntent);
						((Activity) mContext).finish();
					}
					
				}else {
					String resourceId =  mResourceId[temp];
					String courseId =  mCourseIds[temp];
					
					CourseInfo courseInfo = new CourseInfo();
					courseInfo = (CourseInfo) db.query(CourseInfo.class, "resourceId", resourceId);
					
					// Local course info and a network both lead to the same screen with the same
					// extras. Only missing info with no network stops here with a toast.
					if (courseInfo!=null) {
					//跳转到微课详情
						Intent weikeIntent = new Intent();
						weikeIntent.setClass(mContext, WeikeInfoWKActivity.class);
						weikeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						weikeIntent.putExtra("resourceID", resourceId);
						weikeIntent.putExtra("courseID", courseId);
						if (r!=null) {
							weikeIntent.putExtra("coursePlayTime",
									r.getCoursePlayBreakpointRecord());
						}
						mContext.startActivity(weikeIntent);
						
					}else {
						//没网提示联网后获取数据
						if(net== WebDataUtil.NONET){
							Toast.makeText(mContext,"客户端没有课程详情信息,请联网同步课程详细信息!",Toast.LENGTH_LONG).show();
						}else{
							Intent intent = new Intent(mContext, WeikeInfoWKActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("resourceID", resourceId);
							intent.putExtra("courseID", courseId);
							if (r!=null) {
								
								intent.putExtra("coursePlayTime", r.getCoursePlayBreakpointRecord());
							}
							mContext.startActivity(intent);
						}
						
					}
					
				}
				
			}
		});
		
		((ViewPager)container).addView(mImageViews.get(position));
		// Returning the page view itself as the key lets isViewFromObject match by identity and
		// destroyItem remove it directly.
		return mImageViews.get(position);
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, and restoreState ignores whatever it receives.
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}
}
