/*
 * Shows user notices as list rows from dialog_notice_list_item, one row per list entry. getView
 * reuses a recycled row when it is given one, reaching the row's child views through the holder
 * stored as the row's tag. It then fills in the text and sets the new marker and the expanded
 * state from each notice's flags. setNotices swaps in a shallow copy of a new list and triggers a
 * redraw.
 */
package com.belvefen.bjce.phone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.po.UserNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * @function : 公告信息适配器
 */
public class NoticeListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<UserNotice> notices;
	private ViewHolder viewHolder;

	public NoticeListAdapter(LayoutInflater inflater, List<UserNotice> notices) {
		mInflater = inflater;
		this.notices = notices;
	}
	
	public List<UserNotice> getNotices() {
		return notices;
	}

	public void setNotices(ArrayList<UserNotice> notices) {
		// ArrayList.clone copies the list but not the notices, so later adds or removes on the
		// caller's list leave the rows alone.
		this.notices = (ArrayList<UserNotice>) notices.clone();
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return notices.size();
	}

	public Object getItem(int position) {
		return notices.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		
		// A fresh row is inflated and searched once. The holder kept as its tag lets a recycled
		// row skip both steps.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.dialog_notice_list_item, null);
			viewHolder.tv_notice_new = (TextView) view.findViewById(R.id.tv_notice_new);
			viewHolder.tv_notice_title = (TextView) view.findViewById(R.id.tv_notice_title);
			viewHolder.tv_notice_time = (TextView)  view.findViewById(R.id.tv_notice_time);
			viewHolder.tv_notice_content = (TextView) view.findViewById(R.id.tv_notice_content);
			viewHolder.iv_open_or_closs = (ImageView) view.findViewById(R.id.iv_open_or_closs);
			view.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// "1" hides the new marker and any other value shows it. A null flag would throw here.
		if (notices.get(position).getIsRead().equals("1")) {
			viewHolder.tv_notice_new.setVisibility(View.GONE);
		} else {
			viewHolder.tv_notice_new.setVisibility(View.VISIBLE);
		}
		viewHolder.tv_notice_title.setText(notices.get(position).getTitle());
		viewHolder.tv_notice_time.setText(notices.get(position).getShowPublishTime());
		viewHolder.tv_notice_content.setText(notices.get(position).getContent());
		
		// "2" collapses the content and shows the open icon, while "1" expands it and shows the
		// close icon.
		if (notices.get(position).getIsOpen().equals("2")) {
			viewHolder.tv_notice_content.setVisibility(View.GONE);
			viewHolder.iv_open_or_closs.setImageResource(R.drawable.ico_notice_open);
		} else if(notices.get(position).getIsOpen().equals("1")) {
			viewHolder.tv_notice_content.setVisibility(View.VISIBLE);
			viewHolder.iv_open_or_closs.setImageResource(R.drawable.ico_notice_close);
		}
		
		
		return view;
	}

	/**
	 * ViewHolder类对应dialog_notice_list_item
	 * 
	 */
	static class ViewHolder {
		TextView tv_notice_new;
		TextView tv_notice_title;
		TextView tv_notice_time;
		TextView tv_notice_content;
		ImageView iv_open_or_closs;
	}
}
