/*
 * Shows a list of audioOrpublicClasses records as cover images. Tapping a cover stamps the
 * record's time in the database and opens MaxVideo for its resource. Long-pressing a cover offers
 * removal. Removal first checks the Details rows linked by FresourceID for files under
 * Constant.PATH, and if any file exists it asks to delete those local files before clearing the
 * record. Both removal branches clear the record's isDown value, persist it through db, drop it
 * from listBook and refresh the list. listBook is the caller's own list object, so these removals
 * also shrink the caller's list.
 */
package com.belvefen.bjce.phone.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.activity.MaxVideo;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Details;
import com.belvefen.bjce.phone.po.audioOrpublicClasses;
import com.belvefen.bjce.phone.util.BitmapManager;
import com.belvefen.bjce.phone.util.ToolsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @类名或接口名: BookShelfVideoAdapter
 * @功能描述: 课件显示适配器
 */

public class BookShelfVideoAdapter extends BaseAdapter {

    private List<audioOrpublicClasses> listBook;

    private LayoutInflater inflater;

    private DbHelper<audioOrpublicClasses> db;

    private String filePath = Constant.PATH;

    private DbHelper<Details> detailsDB;

    private Context mContext;

    public BookShelfVideoAdapter(List<audioOrpublicClasses> list, Context context) {
        listBook = new ArrayList<audioOrpublicClasses>();
        // The list passed in replaces the empty one built above, so the adapter and its caller
        // share one list, and removals made here are visible to the caller.
        this.listBook = list;
        inflater = LayoutInflater.from(context);
        mContext = context;
        db = new DbHelper<audioOrpublicClasses>();
        detailsDB = new DbHelper<Details>();
    }

    public List<audioOrpublicClasses> getListBook() {
        return listBook;
    }

    public void setListBook(List<audioOrpublicClasses> listBook) {
        this.listBook = listBook;
    }

    @Override
    public int getCount() {

        return listBook.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the boxed position, not the record; code that needs the record reads it through
        // getListBook().
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh view is inflated on every call and convertView is ignored, so each row gets its
        // own listeners bound to its own position and book.
        convertView = inflater.inflate(R.layout.activity_layout_bookshelf_video_item, null);

        ImageView image = (ImageView) convertView.findViewById(R.id.video_shelf_image);
        final audioOrpublicClasses book = listBook.get(position);
        String imgURL = book.getImgUrl();
        BitmapManager.INSTANCE.loadBitmap(imgURL, image, 100, 100, R.drawable.txt, true);
        image.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Becomes true when at least one linked Details file is on disk, and that picks
                // the dialog. For example, with two Details rows where only the second file
                // exists, the delete-local-files prompt is shown.
                boolean isExists = false;
                List<Details> listDetails = detailsDB.queryForAll(Details.class, "FresourceID", listBook.get(position).getResourceID());
                for (int i = 0; i < listDetails.size(); i++) {
                    // PATH and playUrl are joined with no separator added, so the separator must
                    // come from one of the two values.
                    String path = filePath + listDetails.get(i).getPlayUrl();
                    File dest = new File(path);
                    if (dest.exists()) {
                        isExists = true;
                    }
                }
                if (isExists) {
                    Dialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确认要删除本地文件吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The Details query runs again at confirmation time, so the files
                            // deleted are the ones the database lists when the user confirms.
                            List<Details> listDetails = detailsDB.queryForAll(Details.class, "FresourceID", listBook.get(position).getResourceID());
                            for (int i = 0; i < listDetails.size(); i++) {
                                String path = filePath + listDetails.get(i).getPlayUrl();
                                File dest = new File(path);
                                if (dest.exists()) {
                                    dest.delete();
                                }
                            }
                            Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                            // isDown is cleared on the record before createOrUpdate stores it. The
                            // record is removed from the list only afterwards, because
                            // get(position) must still return this record.
                            listBook.get(position).setIsDown("");
                            db.createOrUpdate(listBook.get(position));
                            listBook.remove(position);
                            // After the removal, getCount returns one less and the visible rows
                            // are rebound.
                            notifyDataSetChanged();
                        }

                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    }).create();
                    dialog.show();
                } else {
                    // No linked file exists, so only the database and list updates run and no file
                    // is touched.
                    Dialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确认要删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                            listBook.get(position).setIsDown("");
                            db.createOrUpdate(listBook.get(position));
                            listBook.remove(position);
                            notifyDataSetChanged();
                        }

                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create();
                    dialog.show();
                }

                // Returning true consumes the long press, so the click listener does not also open
                // the video.
                return true;
            }
        });

        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                audioOrpublicClasses ab = new audioOrpublicClasses();
                // The object created above is replaced by the query result, so a row with this
                // resourceID must exist for the next two calls.
                ab = db.query(audioOrpublicClasses.class, "resourceID", book.getResourceID());
                // The database row gets the current formatted time each time the cover is opened.
                ab.setTime(ToolsUtil.getTimeFormat());
                db.createOrUpdate(ab);
                System.out.println("公开课点击ID-uri:" +

                        book.getResourceID());
                Intent intent = new Intent(v.getContext(), MaxVideo.class);
                // MaxVideo reads the resource to play from the "resId" extra.
                intent.putExtra("resId", book.getResourceID());

                mContext.startActivity(intent);
            }
        });

        return convertView;
    }
}
