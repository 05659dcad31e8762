/*
 * Renders a ranked list of HomeListItem entries, with each row's rank taken from its position plus
 * name, unit, learning time and total mobile score. The first ten ranks get a red number
 * background and the rest dark gray. setList replaces the list without notifying, so the view
 * changes only after the caller calls notifyDataSetChanged.
 */
package com.belvefen.bjce.phone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.po.HomeListItem;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class HomeListAdapter extends BaseAdapter {

	private Context context;
	private List<HomeListItem> list;
	private LayoutInflater inflater;

	public List<HomeListItem> getList() {
		return list;
	}

	public void setList(List<HomeListItem> list) {
		this.list = list;
	}

	public HomeListAdapter(Context context, List<HomeListItem> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not the HomeListItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewListItem viewlist;

		if (view == null) {
			viewlist = new ViewListItem();
			view = inflater.inflate(R.layout.homepage_list_item, null);
			viewlist.itemName = (TextView) view.findViewById(R.id.item_name);
			viewlist.itemNum = (TextView) view.findViewById(R.id.item_num);

			viewlist.itemUnit = (TextView) view.findViewById(R.id.item_unit);
			viewlist.itemTime = (TextView) view.findViewById(R.id.item_time);
			viewlist.itemMobileTime = (TextView) view
					.findViewById(R.id.item_mobile_time);

			view.setTag(viewlist);
		} else {
			viewlist = (ViewListItem) view.getTag();
		}

		HomeListItem homeItem = list.get(position);
		// Concatenating with an empty string turns the score into a String; if it is an int,
		// passing it directly would pick setText(int), which takes a resource id.
		viewlist.itemMobileTime.setText("" + homeItem.getTotalMScore());
		viewlist.itemName.setText(homeItem.getName());
		// The expression is evaluated left to right: position 0 gives 0 + 1 = 1, then "1".
		viewlist.itemNum.setText(position + 1 + "");
		viewlist.itemTime.setText(homeItem.getLearnTime());
		viewlist.itemUnit.setText(homeItem.getUnit());

		// Positions 0 to 9, shown as ranks 1 to 10, get red; position 10, shown as 11, and all
		// later positions get dark gray. Both branches set a background, so a recycled view never
		// keeps its old colour.
		if (position <= 9) {
			viewlist.itemNum.setBackgroundResource(R.color.red);
		} else if (position > 9) {
			viewlist.itemNum.setBackgroundResource(R.color.darkgray);
		}

		return view;
	}

	private class ViewListItem {
		TextView itemUnit;
		TextView itemName;
		TextView itemNum;
		TextView itemTime;
		TextView itemMobileTime;
	}
}
