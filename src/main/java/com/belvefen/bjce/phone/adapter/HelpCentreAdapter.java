/*
 * Lists notices as expandable rows: each row shows a title and content, and the notice's isOpen
 * flag decides whether the content is visible and which icon is shown. isOpen is read on every
 * bind, so changing it on a notice and calling notifyDataSetChanged re-renders that row.
 * setNotices swaps in a copy of a new list and redraws at once.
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

public class HelpCentreAdapter extends BaseAdapter {

	private List<UserNotice> notices;
	private ViewHolder viewHolder;
	private LayoutInflater mInflater;

	public HelpCentreAdapter(LayoutInflater inflater,
			List<UserNotice> mUserNotices) {
		mInflater = inflater;
		notices = mUserNotices;
	}

	public List<UserNotice> getNotices() {
		return notices;
	}

	/**
	 * ArrayList.clone makes a shallow copy, so later adds or removes on the caller's list do not
	 * reach this adapter, while the UserNotice objects stay shared; the constructor, by contrast,
	 * keeps the given list by reference.
	 */
	public void setNotices(ArrayList<UserNotice> notices) {
		this.notices = (ArrayList<UserNotice>) notices.clone();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.help_centre_list_item,
					null);
			viewHolder.tv_notice_title = (TextView) convertView
					.findViewById(R.id.tv_notice_title);
			viewHolder.tv_notice_content = (TextView) convertView
					.findViewById(R.id.tv_notice_content);
			viewHolder.iv_open_or_closs = (ImageView) convertView
					.findViewById(R.id.iv_open_or_closs);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_notice_title.setText(notices.get(position).getTitle());
		viewHolder.tv_notice_content.setText(notices.get(position).getContent());
		// "2" collapses the row and "1" expands it; any other value leaves the visibility and icon
		// as the recycled view last had them. getIsOpen() must not be null, since equals is called
		// on it.
		if (notices.get(position).getIsOpen().equals("2")) {
			viewHolder.tv_notice_content.setVisibility(View.GONE);
			viewHolder.iv_open_or_closs
					.setImageResource(R.drawable.ico_notice_open);
		} else if (notices.get(position).getIsOpen().equals("1")) {
			viewHolder.tv_notice_content.setVisibility(View.VISIBLE);
			viewHolder.iv_open_or_closs
					.setImageResource(R.drawable.ico_notice_close);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_notice_title;
		TextView tv_notice_new;
		TextView tv_notice_content;
		TextView tv_notice_time;
		ImageView iv_open_or_closs;
	}

}
