/*
 * Extends ListView with a tappable header and footer text row built in the constructor. A tap
 * shows busy text and calls the listener's onRefresh or onLoadMore, and the host resets the text
 * with stopRefresh or stopLoadMore. The footer is attached only through setPullLoadEnable(true).
 */
package com.belvefen.bjce.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a refresh header (position 0) and a load-more footer: a tap on either calls
 * the listener, and the host stops them when its data is in.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView header;
	private final TextView footer;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setPadding(16, 16, 16, 16);
		header.setText("下拉刷新");
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				header.setText("正在刷新...");
				if (listener != null) {
					listener.onRefresh();
				}
			}
		});
		// Not selectable and at adapter position 0, so item positions in click callbacks are
		// shifted by one.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setPadding(16, 16, 16, 16);
		footer.setText("加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				footer.setText("正在加载...");
				if (listener != null) {
					listener.onLoadMore();
				}
			}
		});
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		// Removing first keeps repeated enable calls from adding the footer twice; removing a
		// footer not attached just returns false.
		removeFooterView(footer);
		if (enable) {
			addFooterView(footer, null, false);
		}
	}

	public void stopRefresh() {
		header.setText("下拉刷新");
	}

	public void stopLoadMore() {
		footer.setText("加载更多");
	}

	/**
	 * Overwrites the header text; a later stopRefresh puts back the plain text without the time.
	 */
	public void setRefreshTime(String time) {
		header.setText("下拉刷新  最后更新：" + time);
	}
}
