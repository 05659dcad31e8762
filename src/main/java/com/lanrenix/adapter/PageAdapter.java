/*
 * Supplies two pages for the ViewPager: page 0 is the episode list, built from the entries and the
 * activity, and page 1 shows the description text. The page count and titles both come from the
 * title array.
 */
package com.lanrenix.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanrenix.activity.OpenClassActivity;
import com.lanrenix.entity.OpenClassEntity;
import com.lanrenix.fragment.OpenClassDetails;
import com.lanrenix.fragment.OpenClassList;

import java.util.List;

public class PageAdapter extends FragmentPagerAdapter {
    /**
     * The order must match the cases in getItem: index 0 is the list and index 1 is the details.
     */
    String[] title = {
            "播放列表",
            "作品简介",
    };
    private Context context;
    OpenClassList openlist;
    OpenClassDetails opendetails;
    private String text;
    private List<OpenClassEntity> listdata;
    private OpenClassActivity openclass;

    /**
     * 构造函数
     * @param context 上下文
     * @param listdata 数据
     * @param text 详情
     */
    public PageAdapter(Context context,OpenClassActivity openclass, List<OpenClassEntity> listdata,
                       String text, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.listdata=listdata;
        this.text=text;
        this.openclass=openclass;
    }
    /**
     * FragmentPagerAdapter calls this only when its FragmentManager has no fragment for the
     * position, so openlist and opendetails hold the most recently created ones.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                openlist = new OpenClassList(context,openclass,listdata);
                return openlist;
            case 1:
                opendetails = new OpenClassDetails(context,text);
                return opendetails;
            // With a count of 2, positions above 1 are never requested.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Adding a title without a matching case in getItem would make that page null.
        return title.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }
}
