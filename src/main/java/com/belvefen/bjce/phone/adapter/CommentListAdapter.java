/*
 * Binds Comments to rows of pinglun_item, each showing the user name, publish date and content.
 * The content is indented by two tabs. setCommentsList swaps in a shallow copy of a new list and
 * refreshes the rows.
 */
package com.belvefen.bjce.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.po.Comments;

import java.util.ArrayList;
import java.util.List;

/**     
 * @类名或接口名: CommentListAdapter
 * @功能描述: 评论集合绑定适配器
 */
public class CommentListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	
	/**
	 * These fields are overwritten on every getView call and only point at the widgets of the row
	 * bound last.
	 */
	private TextView plUserName,plDate,plContent;

	private List<Comments> commentsList;
	
	
	public CommentListAdapter(Context context,List<Comments> commentsList){
		mInflater = LayoutInflater.from(context);
		this.commentsList=commentsList;
	}
	
	public List<Comments> getCommentsList() {
		return commentsList;
	}
	public void setCommentsList(ArrayList<Comments> commentsList) {
		// ArrayList.clone makes a shallow copy. Later adds or removes on the caller's list do not
		// reach the adapter, but both lists still share the same Comments objects.
		this.commentsList =(List<Comments>) commentsList.clone();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return commentsList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused.
		convertView = mInflater.inflate(R.layout.pinglun_item, null);
		plUserName=(TextView)convertView.findViewById(R.id.tv_pl_username);
		plDate=(TextView)convertView.findViewById(R.id.tv_pl_date);
		plContent=(TextView)convertView.findViewById(R.id.tv_pl_content);
		System.out.println("评论集合的下标："+position);
		plUserName.setText(commentsList.get(position).getUserName());
		plDate.setText(commentsList.get(position).getPublishDate());
		plContent.setText("\t\t"+commentsList.get(position).getContent());
		return convertView;
	}

}
