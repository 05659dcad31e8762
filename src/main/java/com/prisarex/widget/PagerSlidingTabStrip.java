/*
 * Builds a horizontal strip of equal-width text tabs from a ViewPager's adapter and keeps the
 * highlight in step with the pager. setViewPager must come after the pager has its adapter. It
 * rebuilds the tabs, links each tap to setCurrentItem and registers a page listener that marks the
 * selected tab again. The tab count is fixed at that call, so an adapter whose count changes needs
 * setViewPager again.
 */
package com.prisarex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles: a tap shows
 * its page, and the tab of the page shown is marked.
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Clears the previous tabs so that a second call does not append another set.
        removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 16, 0, 16);
            tab.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly: three tabs take a third each.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
        // Marks the starting page at once, since onPageSelected fires only on later changes.
        mark(pager.getCurrentItem());
    }

    private void mark(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            // Light blue for the selected index, transparent for the rest; an index outside the
            // tabs leaves none marked.
            getChildAt(i).setBackgroundColor(i == selected ? Color.parseColor("#d6f1ff") : Color.TRANSPARENT);
        }
    }
}
