/*
 * Shows the course list of one class, identified by BanJiId, as list rows. Each row has a title
 * prefixed by the course type, the presenter, the degree, a progress bar with a percentage, and a
 * cover image. Rows show nothing until setCourseList supplies data; it copies the list and
 * refreshes the view. Tapping a cover looks up the course's CourseInfo and RecordCourse rows in
 * the local database by resource ID. It opens WeikeInfoWKActivity when local course info exists or
 * the device is online, passing the class ID, course IDs, course type and any saved playback
 * breakpoint. Otherwise it shows a toast.
 */
package com.belvefen.bjce.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.activity.WeikeInfoWKActivity;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.CourseInfo;
import com.belvefen.bjce.phone.po.CourseZtb;
import com.belvefen.bjce.phone.po.RecordCourse;
import com.belvefen.bjce.phone.util.BitmapManager;
import com.belvefen.bjce.phone.util.WebDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 内容:专题班课程目录Adapter
 * 
 */
public class ZhuanTiBanInfoAdapter extends BaseAdapter
{
    // 当前类的Context
    private Context context;

    // 存放课程信息集合
    private List<CourseZtb> courseList = new ArrayList<CourseZtb>();

    // 布局填充器
    private LayoutInflater mInflater;

    // 班级的ID
    private String BanJiId;

    // 数据库操作对象
    private DbHelper db;

    /**
     * 构造方法
     * 
     * @param context
     */
    public ZhuanTiBanInfoAdapter(Context context, String BanJiId)
    {
        // The inflater comes from the same context that is later used to start activities and show
        // toasts.
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.BanJiId = BanJiId;
        // One DbHelper is shared by every row's click listener for the CourseInfo and RecordCourse
        // lookups.
        db = new DbHelper<>();
    }

    /**
     * Returns the adapter's own copy, not the list given to setCourseList, so callers that edit it
     * must call notifyDataSetChanged themselves.
     */
    public List<CourseZtb> getCourseList()
    {
        return courseList;
    }

    @SuppressWarnings("unchecked")
    public void setCourseList(ArrayList<CourseZtb> courseList)
    {
        // ArrayList.clone is shallow: later edits to the caller's list do not change the rows, but
        // the CourseZtb objects are shared with the caller.
        this.courseList = (ArrayList<CourseZtb>)courseList.clone();

        // 强行刷新
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // The row count follows the copied list; an empty list shows no rows and getView is never
        // asked for one.
        return courseList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Hands back the boxed position rather than the CourseZtb; the course itself is read
        // through getCourseList().get(position).
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so they change whenever setCourseList replaces the data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // Only brand-new rows are inflated and searched for their child views; recycled rows reuse
        // the ViewHolder kept in the tag. Every view field below must therefore be set on each
        // call, or the row would show the previous course's data.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.weike_item, null);
            viewHolder = new ViewHolder();
            viewHolder.weikeTitle = (TextView)convertView.findViewById(R.id.weikeText);
            viewHolder.weikeImg = (ImageView)convertView.findViewById(R.id.itemImage1);

            // 是否考过标示Image
            viewHolder.ispassedImg = (ImageView)convertView.findViewById(R.id.itemImage_is_passed);

            viewHolder.itemText1 = (TextView)convertView.findViewById(R.id.itemText4);
            viewHolder.itemText2 = (TextView)convertView.findViewById(R.id.itemText5);
            viewHolder.itemText3 = (TextView)convertView.findViewById(R.id.itemText6);

            // 移动课程标题右上角图标
            viewHolder.h_title_icon = (RelativeLayout)convertView.findViewById(R.id.ydkc_title_icon);

            viewHolder.tv_kj_study_time = (TextView)convertView.findViewById(R.id.tv_wk_study_time);

            // 课程进度TextView
            viewHolder.itemText_kcjd = (TextView)convertView.findViewById(R.id.itemText_kcjd);
            // 课程进度ProgressBar
            viewHolder.pb_kcjd = (ProgressBar)convertView.findViewById(R.id.pb_kcjd);
            viewHolder.fl_kcjd = (FrameLayout)convertView.findViewById(R.id.fl_kcjd);
            // Storing the holder in the tag is what lets the else branch skip findViewById on
            // recycled rows.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        if (courseList.size() != 0)
        {

            if (courseList.get(position).getStudyTime().equals("null"))
            {
            }

            // The progress views are made visible on every bind, so a recycled row never keeps an
            // older visibility.
            viewHolder.itemText3.setVisibility(View.VISIBLE);
            viewHolder.itemText_kcjd.setVisibility(View.VISIBLE);
            viewHolder.pb_kcjd.setVisibility(View.VISIBLE);
            viewHolder.fl_kcjd.setVisibility(View.VISIBLE);
            // The same value feeds the bar and the text; a course at 45 fills the bar to 45 and
            // shows "45%".
            viewHolder.pb_kcjd.setProgress(courseList.get(position).getStudyProgress());
            viewHolder.itemText3.setText(courseList.get(position).getStudyProgress() + "%");

            // 标示课程状态 --- 必选，选修
            if (courseList.get(position).getCourseType().equals("1"))
            {
                // Type "1" gets the required-course prefix: type "1" with name "Intro" shows
                // "【必学】Intro".
                viewHolder.weikeTitle.setText("【必学】" + courseList.get(position).getResourceName());
            }
            else if (courseList.get(position).getCourseType().equals("2"))
            {
                // Type "2" gets the elective prefix instead.
                viewHolder.weikeTitle.setText("【选学】" + courseList.get(position).getResourceName());
            }
            else
            {
                // Any other type shows the bare resource name.
                viewHolder.weikeTitle.setText(courseList.get(position).getResourceName());
            }

            viewHolder.itemText1.setText("主讲人: " + courseList.get(position).getTeachers());
            // The empty-string concatenation turns the degree, whatever its type, into text,
            // followed by a trailing space.
            viewHolder.itemText2.setText("" + courseList.get(position).getDegree() + " ");
            // The study-time label stays hidden for every row of this list.
            viewHolder.tv_kj_study_time.setVisibility(View.GONE);

            String img = courseList.get(position).getPhotoURL_FM();

            // The cover URL is handed to BitmapManager.INSTANCE together with this row's
            // ImageView, so the request also replaces whatever image a recycled row was showing.
            BitmapManager.INSTANCE.loadBitmap(img, viewHolder.weikeImg, 100, 100, R.drawable.img_error, true);

            // A new listener is attached on every bind, replacing the one from the recycled row.
            // It captures the final position, so it always acts on the course being bound here.
            viewHolder.weikeImg.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The network type is read at click time but is only consulted when no local
                    // CourseInfo exists.
                    int net = WebDataUtil.getAPNType(context);

                    // 查询RecoordCourse播放记录根据点击的资源ID
                    RecordCourse r = new RecordCourse();
                    // A null result means no playback record, and then no coursePlayTime extra is
                    // added.
                    r = (RecordCourse)db.query(RecordCourse.class,
                        "resourceID",
                        courseList.get(position).getResourceID());

                    CourseInfo courseInfo = new CourseInfo();

                    // 查询数据库CourseInfo表查到该课程
                    courseInfo = (CourseInfo)db.query(CourseInfo.class,
                        "resourceId",
                        courseList.get(position).getResourceID());

                    // 课程信息有值，直接跳转到课程播放页面
                    if (courseInfo != null)
                    {
                        // When local course info exists, the activity opens without checking the
                        // network.
                        Intent weikeIntent = new Intent();
                        weikeIntent.setClass(context, WeikeInfoWKActivity.class);
                        weikeIntent.putExtra("From", "ZTB");
                        weikeIntent.putExtra("BanJiId", BanJiId);
                        // With FLAG_ACTIVITY_CLEAR_TOP, if a WeikeInfoWKActivity is already in the
                        // task, the activities above it are closed and that one receives the
                        // intent.
                        weikeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // 课程资源Id
                        weikeIntent.putExtra("resourceID", courseList.get(position).getResourceID());
                        // 课程ID
                        weikeIntent.putExtra("courseID", courseList.get(position).getCourseId());

                        System.out.println(courseList.get(position).getCourseType());

                        // 课程类型
                        weikeIntent.putExtra("classCourseType", courseList.get(position).getCourseType());

                        if (r != null)
                        {
                            // The saved breakpoint lets the player resume where this resource was
                            // left.
                            weikeIntent.putExtra("coursePlayTime", r.getCoursePlayBreakpointRecord());
                        }
                        context.startActivity(weikeIntent);
                    }
                    else
                    {

                        // 网络不可用
                        if (net == WebDataUtil.NONET)
                        {
                            // Without local course info and without a network there is nothing to
                            // open, so only the toast is shown.
                            Toast.makeText(context, "客户端没有课程详情信息,请联网同步课程详细信息!", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // Same extras as the local branch; this branch is reached only while
                            // online and with no CourseInfo row.
                            Intent weikeIntent = new Intent();
                            weikeIntent.setClass(context, WeikeInfoWKActivity.class);
                            weikeIntent.putExtra("From", "ZTB");
                            weikeIntent.putExtra("BanJiId", BanJiId);
                            weikeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // 课程ID
                            weikeIntent.putExtra("courseID", courseList.get(position).getCourseId());
                            // 课程资源Id
                            weikeIntent.putExtra("resourceID", courseList.get(position).getResourceID());

                            // 课程类型
                            weikeIntent.putExtra("classCourseType", courseList.get(position).getCourseType());
                            if (r != null)
                            {
                                weikeIntent.putExtra("coursePlayTime", r.getCoursePlayBreakpointRecord());
                            }
                            context.startActivity(weikeIntent);
                        }
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the child views of one row layout so recycled rows skip the findViewById lookups.
     */
    class ViewHolder
    {
        private TextView weikeTitle, itemText1, itemText2, itemText3, tv_kj_study_time;

        private ImageView weikeImg;

        // 课程是否考试标示
        private ImageView ispassedImg;

        // 专题课程信息右上角图片
        private RelativeLayout h_title_icon;

        // 课程进度
        private TextView itemText_kcjd;

        // 进度条
        private ProgressBar pb_kcjd;

        // 进度条外部容器
        private FrameLayout fl_kcjd;
    }

}
