/*
 * Wraps its inflated content in a vertical layout with tappable text bars above and below.
 * onFinishInflate builds both bars, inserts them around the child and gives that child the
 * remaining height. A tap puts busy text on the bar and calls the matching listener; the host
 * restores the idle text through the complete methods, which rely on onFinishInflate having run.
 */
package com.belvefen.bjce.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical frame around one list or grid, with a refresh header above it and a load-more
 * footer below it: a tap on either calls the listener, and the host marks it complete.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private TextView header;
	private TextView footer;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		header = bar("下拉刷新");
		footer = bar("上拉加载更多");
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text changes before the listener runs, so a listener that finishes at once
				// and calls onHeaderRefreshComplete leaves the idle text.
				header.setText("正在刷新...");
				if (headerListener != null) {
					headerListener.onHeaderRefresh(PullToRefreshView.this);
				}
			}
		});
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				footer.setText("正在加载...");
				if (footerListener != null) {
					footerListener.onFooterRefresh(PullToRefreshView.this);
				}
			}
		});
		// Index 0 places the header before the inflated child; the footer is appended last.
		addView(header, 0);
		addView(footer);
		// Only with exactly one inflated child (header, child, footer) is it stretched: height 0
		// with weight 1 gives it whatever height the bars leave.
		if (getChildCount() == 3) {
			View content = getChildAt(1);
			content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	private TextView bar(String text) {
		TextView t = new TextView(getContext());
		t.setPadding(16, 12, 16, 12);
		t.setText(text);
		return t;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		headerListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		footerListener = l;
	}

	/**
	 * Throws if called before inflation finishes, since the header is built in onFinishInflate.
	 */
	public void onHeaderRefreshComplete() {
		header.setText("下拉刷新");
	}

	public void onFooterRefreshComplete() {
		footer.setText("上拉加载更多");
	}
}
