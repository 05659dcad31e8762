/*
 * Supplies a two-page pager: page 0 is a ReadingList built from the item list, the PrisaRex and
 * the user id, and page 1 is a ReadingDetails that shows the description text. The page count
 * comes from the title array, so getItem, getCount and getPageTitle have to stay in step with it.
 */
package com.prisarex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prisarex.activity.PrisaRex;
import com.prisarex.entity.PrisaRexEntity;
import com.prisarex.fragment.ReadingDetails;
import com.prisarex.fragment.ReadingList;

import java.util.List;

public class PageAdapter extends FragmentPagerAdapter {
    /**
     * Titles in page order: index 0 labels the list page and index 1 labels the details page.
     */
    String[] title = new String[]{"播放列表", "作品简介"};
    private Context context;
    private PrisaRex reading;
    ReadingDetails opendetails;
    ReadingList openlist;
    private String userId;

    private List<PrisaRexEntity> listdata;
    private String text;

    public PageAdapter(Context context, PrisaRex reading,List<PrisaRexEntity> listdata, String text, FragmentManager fm, String userId) {
        super(fm);
        this.context = context;
        this.listdata = listdata;
        this.text = text;
        this.reading = reading;
        this.userId=userId;
    }

    @Override
    public Fragment getItem(int position) {
        {
            switch (position) {
                case 0: {
                    // Each call creates a new fragment and overwrites the reference held in
                    // openlist or opendetails.
                    openlist = new ReadingList(context, this.reading,listdata,userId);
                    return openlist;
                }
                case 1: {
                    opendetails = new ReadingDetails(context, text);
                    return opendetails;
                }
                default:
                    break;
            }
            // Only positions beyond the two known pages reach this line, and getCount never
            // reports such a position.
            return null;
        }
    }

    @Override
    public int getCount() {

        return title.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A leading space is added and the color span starts at index 1, so the space stays
        // uncolored; for example, a 4-character title becomes 5 characters, with the span covering
        // indices 1 to 5.
        SpannableStringBuilder ssb = new SpannableStringBuilder(" " + title[position]);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#24b8ff"));
        ssb.setSpan(fcs, 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
}
