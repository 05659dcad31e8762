/*
 * Lists thematic classes with name, training and exam dates, class size, organizer and open state,
 * plus a button that opens ZhuanTiBanInfoActivity for that class. Row views are cached in a
 * ViewHolder on each row's tag. The adapter's viewHolder field is overwritten on every getView
 * call, so it only refers to the row being bound.
 */
package com.belvefen.bjce.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.activity.ZhuanTiBanInfoActivity;
import com.belvefen.bjce.phone.po.ThematicClassBean;

import java.util.List;

public class ZhuanTiBanAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ThematicClassBean> list;
	private Context context;
	/**
	 * Holds the holder of the row currently being bound; it is replaced on each getView call and
	 * carries no state between rows.
	 */
	private ViewHolder viewHolder;

	/**
	 * The inflater comes from the caller rather than being built from the context.
	 */
	public ZhuanTiBanAdapter(Context context, LayoutInflater inflater, List<ThematicClassBean> list) {
		this.context = context;
		this.inflater = inflater;
		this.list = list;
	}

	/**
	 * Only the reference is replaced; the list shows the new data after notifyDataSetChanged.
	 */
	public void setList(List<ThematicClassBean> list) {
		this.list = list;
	}

	public List<ThematicClassBean> getList() {
		return list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.banji_layout_item_eight, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.bj_title); // 专题班名称
			viewHolder.time = (TextView) convertView.findViewById(R.id.bj_time); // 培训时间
			viewHolder.exam_time = (TextView) convertView.findViewById(R.id.bj_exam_time); // 考试时间
			viewHolder.num = (TextView) convertView.findViewById(R.id.bj_apply_num); // 班级人数
			viewHolder.org = (TextView) convertView.findViewById(R.id.bj_organizer_name); // 主办单位
			viewHolder.state = (TextView) convertView.findViewById(R.id.bj_state); // 班级状态
			viewHolder.sum = (Button) convertView.findViewById(R.id.bj_sum); // 学习情况按钮
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener below keeps this row's class even after the row view is
		// recycled for another position.
		final ThematicClassBean banji = list.get(position);
		viewHolder.name.setText(banji.getClassName()); // 专题班名称
		viewHolder.time.setText("培训时间：" + banji.getBeginDate() + "至" + banji.getEndDate()); // 培训时间
		viewHolder.exam_time.setText("考试时间：" + banji.getExamBeginDate() + "至" + banji.getExamEndDate()); // 考试时间
		viewHolder.num.setText("班级人数：" + banji.getApplyNum()); // 班级人数
		viewHolder.org.setText("主办单位：" + banji.getOrganizerName()); // 主办单位

		// Only 1 and 2 set a state text. Any other value clears the view's text.
		int openState = banji.getOpenState(); // 班级状态
		if (openState == 1) {
			viewHolder.state.setText("班级状态：已开班"); // 班级状态
		} else if (openState == 2) {
			viewHolder.state.setText("班级状态：已结班"); // 班级状态
		} else {
			viewHolder.state.setText("");
		}

		// A new listener is set on every bind, replacing the one from the row's previous position.
		viewHolder.sum.setOnClickListener(new View.OnClickListener() { // 学习情况

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ZhuanTiBanInfoActivity.class);// 传班级Id。
						// With CLEAR_TOP, if the info activity is already in the task, the
						// activities above it are closed. The fixed "XUANXUE" tag and the class id
						// are passed along.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("Tag", "XUANXUE");
						intent.putExtra("banjiId", banji.getThematicClassId());
						context.startActivity(intent);
					}
				});
		return convertView;
	}

	/**
	 * Views looked up once per inflated row and reused on later binds.
	 */
	private class ViewHolder {
		TextView name, time, exam_time, num, org, state;
		Button sum;
	}

}
