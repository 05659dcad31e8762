/*
 * Builds one row view per PrisaRexEntity and forwards row taps, with the position and entity, to
 * the onTapListener given at construction. For each row it reads the download record stored under
 * the entity's id and shows either a progress ring or a state icon. The ring is tagged with the
 * entity id, so code outside the adapter can find the ring for a given file and write progress
 * into it.
 */
package com.prisarex.adapter;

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
import com.prisarex.entity.PrisaRexEntity;
import com.prisarex.interfaces.onTapListener;

import java.util.List;

import org.xutils.x;

/**
 * Binds PrisaRexEntity rows. Each row shows either a state icon or a progress ring, depending
 * on the stored download record for that item's id.
 */
public class ListAdapter extends BaseAdapter {
    private Context context;
    private List<PrisaRexEntity> list;
    private onTapListener ontap;

    public ListAdapter(Context context, List<PrisaRexEntity> list, onTapListener ontap) {
        this.context = context;
        this.list = list;
        this.ontap=ontap;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id; it has no link to the entity's own id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Entity entity = new Entity();
        // A fresh row is inflated on every call and the passed-in view is not reused, so every
        // refresh rebuilds each row from the database lookup below.
        view = LayoutInflater.from(context).inflate(R.layout.bjce_reading_item, null);
        entity.tvname = (TextView) view.findViewById(R.id.tvName);
        entity.ivstate = (ImageView) view.findViewById(R.id.ivState);
        entity.rltap = (RelativeLayout) view.findViewById(R.id.rltap);
        entity.tvname.setText(list.get(i).getName() + "");
        entity.rpress = (RoundProgressBar) view.findViewById(R.id.rpress);
        // The entity id tag is what ReadingList.updatePress compares before it writes progress
        // into this ring.
        entity.rpress.setTag(list.get(i).getId());
        //如果为下载中、暂停、下载失败的
        DownloadEntity downloadEntity = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()),
                list.get(i).getId());
        // States below 3 show the ring, exactly 3 shows the delete icon, and everything else falls
        // to the download icon; for example, state 4 and a missing record both end up with
        // bjce_dow_img.
        if (downloadEntity != null && downloadEntity.getFile_state() < 3) {
            ischange(entity.ivstate, entity.rpress, true);
            if (downloadEntity.getFile_progress() > 0) {
                //防止在跳转到Fragment时，已经下载中的文件会出现为0的情况。
                entity.rpress.setProgress(downloadEntity.getFile_progress());
            }
        } else if (downloadEntity != null && downloadEntity.getFile_state() == 3) {
            //如果为已下载
            ischange(entity.ivstate, entity.rpress, false);
            entity.ivstate.setImageResource(R.drawable.bjce_del_img);

        } else {
            //如果为未下载
            ischange(entity.ivstate, entity.rpress, false);
            entity.ivstate.setImageResource(R.drawable.bjce_dow_img);

        }
        // The tap area and the name label call different listener methods, onTapListener and
        // onClick, each passing the captured position i and the entity at that position when the
        // click happens.
        entity.rltap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ontap.onTapListener(i,list.get(i));
            }
        });

        entity.tvname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ontap.onClick(i,list.get(i));
            }
        });
        return view;
    }

    /**
     * Holds the child views for a single getView call only; it is never attached to the row as a
     * tag.
     */
    public class Entity {
        private TextView tvname;
        private ImageView ivstate;
        private RoundProgressBar rpress;
        private RelativeLayout rltap;
    }

    // isdown 为 true 时显示进度条，否则显示状态图标
    public void ischange(View view1, View view2, boolean isdown) {
        if (isdown) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
        } else {

            view2.setVisibility(View.GONE);
            view1.setVisibility(View.VISIBLE);

        }
    }
}
