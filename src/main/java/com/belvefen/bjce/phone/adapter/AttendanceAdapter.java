/*
 * Binds a list of Attendance records to rows of the pxb_item layout, showing each class name with
 * its start and end dates. Rows are recycled, and each row's child views are cached in a
 * ViewHolder kept in the view's tag. Tapping a row's select button reads that row's AttendanceTime
 * records from DbHelper and lists their times as centred lines in a scrollable dialog titled with
 * the class name. setClassList only swaps the list reference and does not refresh the list by
 * itself.
 */
package com.belvefen.bjce.phone.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Attendance;
import com.belvefen.bjce.phone.po.AttendanceTime;

import java.util.List;

/**
 * 培训班适配器
 * */
public class AttendanceAdapter extends BaseAdapter{
private List<Attendance> classList;
private LayoutInflater inflater = null;
/**
 * Shared across getView calls, but each call reassigns it before use, so it only ever holds the
 * holder of the row being bound.
 */
private ViewHolder viewHolder;
private Context context;    
private DbHelper db;

	public AttendanceAdapter(Context context,List<Attendance> classList){
		inflater = LayoutInflater.from(context);
		this.context=context;
		this.classList=classList;
		db = new DbHelper();
	}
	
	public List<Attendance> getClassList() {
	        return classList;
	}
	
	public void setClassList(List<Attendance> classList){
		this.classList=classList;
	}
	
	@Override
	public int getCount() {
		
		return classList.size();
	}

	@Override
	public Object getItem(int posttion) {
		// Returns the position itself as a boxed Integer, not the Attendance record at that
		// position.
		return posttion;
	}

	@Override
	public long getItemId(int posttion) {
		return posttion;
	}

	@Override
	public View getView(final int posttion, View view, ViewGroup parent) {
		
		// A recycled view already carries its holder in the tag, so the child lookups by id run
		// only once per inflated row.
		if(view==null){
			view=inflater.inflate(R.layout.pxb_item, null);
			viewHolder=new ViewHolder();
			viewHolder.pxb_img = (ImageView) view.findViewById(R.id.pxb_img);
			viewHolder.pxb_name = (TextView) view.findViewById(R.id.pxb_name);
			viewHolder.pxb_select_btn = (ImageView) view.findViewById(R.id.pxb_select_btn);
			viewHolder.pxb_end_time = (TextView) view.findViewById(R.id.pxb_end_time);
			viewHolder.pxb_start_time = (TextView) view.findViewById(R.id.pxb_start_time);
			view.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) view.getTag();
			}
		viewHolder.pxb_name.setText(classList.get(posttion).getClassName());
		viewHolder.pxb_end_time.setText(classList.get(posttion).getEndDate());
		viewHolder.pxb_start_time.setText(classList.get(posttion).getStarDate());
		// A new listener replaces the one left from the row this view showed before; it captures
		// the final position and reads classList when clicked, so it sees the list as it is at
		// click time.
		viewHolder.pxb_select_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// The query key joins class id and user id with no separator, e.g. class 12 and
				// user 3 give "123"; the query runs on the thread handling the click.
				List<AttendanceTime> attTimeList = db.queryForAll(AttendanceTime.class,
						"classuserId", classList.get(posttion).getClassId()+"" +classList.get(posttion).getUserId());
				LayoutInflater inflater = LayoutInflater.from(context);
				ScrollView listview_kaoshi = new ScrollView(context);
				LinearLayout listLayout = new LinearLayout(context);
				listview_kaoshi.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				listLayout.setOrientation(LinearLayout.VERTICAL);
				listLayout.setGravity(Gravity.CENTER);
				
				for (int i = 0; i < attTimeList.size(); i++) {
					TextView text = new TextView(context);
					text.setText(attTimeList.get(i)
							.getAttendanceUserClassTime());
					text.setTextSize(15);
					text.setGravity(Gravity.CENTER);
					listLayout.addView(text);
				}
				listview_kaoshi.addView(listLayout);
				builder.setTitle(classList.get(posttion).getClassName());
				builder.setView(listview_kaoshi);
				builder.setNegativeButton("关闭", null);
				AlertDialog adialog = builder.create();
				// The window size of 800 by 600 is set on the created dialog before it is shown.
				adialog.getWindow().setLayout(800, 600);
				adialog.show();
			}
		});
		return view;
	}
	private class ViewHolder {
		ImageView pxb_img;
		TextView pxb_name;
		ImageView pxb_select_btn;
		TextView pxb_end_time;
		TextView pxb_start_time;
	}

}
