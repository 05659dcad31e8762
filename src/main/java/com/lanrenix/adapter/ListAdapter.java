/*
 * Fills the episode list. Each row shows the entry's name and either a round progress bar or a
 * state icon, chosen from the download record found under the entry's id. A tap on the row area
 * goes to onTapListener.onTapListener, and a tap on the name goes to onClick; both receive the row
 * position and its entity.
 */
package com.lanrenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.customview.RoundProgressBar;
import com.database.AppDBManager;
import com.download.entity.DownloadEntity;
import com.belvefen.bjce.phone.R;
import com.lanrenix.entity.OpenClassEntity;
import com.lanrenix.interfaces.onTapListener;

import java.util.List;

import org.xutils.x;

public  class  ListAdapter extends BaseAdapter {

    private onTapListener ontap;
    private List<OpenClassEntity> list;
    private Context context;

    public ListAdapter(Context context, List<OpenClassEntity> list, onTapListener ontap) {
        this.context = context;
        this.list = list;
        this.ontap = ontap;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so changes to it show after the next refresh.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Entity entity = new Entity();
        // convertView is ignored: each call inflates a new row and queries the database for that
        // row again.
        convertView = LayoutInflater.from(context).inflate(R.layout.bjce_reading_item, null);
        entity.tvname = convertView.findViewById(R.id.tvName);
        entity.ivstate = convertView.findViewById(R.id.ivState);
        entity.rltap = convertView.findViewById(R.id.rltap);
        entity.tvname.setText("" + list.get(position).getName());
        entity.rpress = convertView.findViewById(R.id.rpress);
        entity.rpress.setTag(list.get(position).getId());
        DownloadEntity fileinfo = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), list.get(position).getId());
        // 状态 3 表示下载完成
        if (fileinfo != null && fileinfo.getFile_state() < 3) {
            ischange(entity.ivstate, entity.rpress, true);
            if (fileinfo.getFile_progress() > 0) {
                entity.rpress.setProgress(fileinfo.getFile_progress());
            }
        } else if (fileinfo != null && fileinfo.getFile_state() == 3) {
            ischange(entity.ivstate, entity.rpress, false);
            entity.ivstate.setImageResource(R.drawable.bjce_del_img);
        } else {
            // No record, or a state above 3, shows the download icon.
            ischange(entity.ivstate, entity.rpress, false);
            entity.ivstate.setImageResource(R.drawable.bjce_dow_img);
        }
        entity.rltap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is final so the listener keeps the index of the row it was made for.
                ontap.onTapListener(position, list.get(position));
            }
        });
        entity.tvname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ontap.onClick(position, list.get(position));
            }
        });
        return convertView;
    }

    /**
     * true shows view2 and hides view1; false does the reverse, so exactly one of the pair is
     * visible.
     */
    public void ischange(View view1, View view2, boolean type) {
        if (type) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
        } else {
            view2.setVisibility(View.GONE);
            view1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds one row's views while getView fills them. It is not stored on the row, so it is not
     * reused.
     */
    public class Entity{
        private TextView tvname;
        private RoundProgressBar rpress;
        private ImageView ivstate;
        private RelativeLayout rltap;
    }
}
