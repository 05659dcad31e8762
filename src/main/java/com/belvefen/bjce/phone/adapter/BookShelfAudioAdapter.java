/*
 * Shows audiobook shelf items as cover images: a long press asks for confirmation and then removes
 * the item from the shelf, and a tap records the access time and opens the player. Before choosing
 * a dialog, the long press looks up every Details row for the item's resource id and checks
 * whether any of their play files exists under Constant.PATH. Both confirm paths clear the item's
 * download marker, persist the item through db, drop it from listBook and refresh the list; only
 * the first also deletes those play files. isInsideFolder gates every file check and delete.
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
import com.belvefen.bjce.phone.activity.MaxAudio;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Details;
import com.belvefen.bjce.phone.po.audioOrpublicClasses;
import com.belvefen.bjce.phone.util.BitmapManager;
import com.belvefen.bjce.phone.util.ToolsUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BookShelfAudioAdapter extends BaseAdapter {
	
	/**
	 * The constructor and setter store the caller's list object itself, so removals made on delete
	 * also change the caller's list.
	 */
	private List<audioOrpublicClasses> listBook = new ArrayList<audioOrpublicClasses>();
	private String filePath = Constant.PATH;
	private LayoutInflater inflater;//得到一个LayoutInfalter对象用来导入布局
	private Context mContext;
	/**
	 * detailsDB reads the per-resource play entries; db writes the shelf items themselves.
	 */
	private DbHelper<Details> detailsDB;
	private DbHelper<audioOrpublicClasses> db;
	public BookShelfAudioAdapter(List<audioOrpublicClasses> listBook,
			Context mContext) {
		super();
		this.listBook = listBook;
		this.inflater = LayoutInflater.from(mContext);//初始化
		this.mContext = mContext;
		this.db = new DbHelper<audioOrpublicClasses>();
		this.detailsDB = new DbHelper<Details>();
	}

	public List<audioOrpublicClasses> getListBook() {
		return listBook;
	}

	public void setListBook(List<audioOrpublicClasses> listBook) {
		this.listBook = listBook;
	}

	@Override
	public int getCount() {
		return this.listBook.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index rather than the item, so callers must index listBook themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = inflater.inflate(
                R.layout.activity_layout_bookshelf_book_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.book_shelf_image);
		// book is final, so the tap listener uses the item bound here, while the long-press code
		// re-reads listBook.get(position) when it fires.
		final audioOrpublicClasses book = listBook.get(position);
		
		String imgURL = book.getImgUrl();
		BitmapManager.INSTANCE.loadBitmap(imgURL,image,100,100,R.drawable.txt,true);
		image.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				boolean isExists=false;
				// filePath is followed directly by playUrl with no separator added between them.
				List<Details> listDetails = detailsDB.queryForAll(Details.class, "FresourceID", listBook.get(position).getResourceID());
				for(int i=0;i<listDetails.size();i++){
					String path1=filePath+listDetails.get(i).getPlayUrl();
					File dest1 = new File(path1);
					// isExists becomes true if at least one play file is present inside filePath;
					// the loop still checks the remaining rows.
					if(isInsideFolder(filePath, dest1) && dest1.exists()){
						isExists=true;
					}
				}
				if(isExists){
					Dialog dialog1 = new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage("确认要删除本地文件吗？")
					// 设置信息内容
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() { // 设置确定按钮事件
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									// The query runs again at confirm time, so it covers the rows
									// present then; files that are missing or outside filePath are
									// skipped without notice.
									List<Details> listDetails = detailsDB.queryForAll(Details.class, "FresourceID", listBook.get(position).getResourceID());
									for(int i=0;i<listDetails.size();i++){
										String path1=filePath+listDetails.get(i).getPlayUrl();
										File dest1 = new File(path1);
										if(isInsideFolder(filePath, dest1) && dest1.exists()){
											dest1.delete();
										}
									}
									Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
									// Clearing isDown and saving marks the item as not downloaded
									// before it leaves the list; remove(position) shifts later
									// items down by one, and notifyDataSetChanged rebinds the
									// positions.
									listBook.get(position).setIsDown("");
									db.createOrUpdate(listBook.get(position));
									// 标记删除
									listBook.remove(position);
									notifyDataSetChanged();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create();// 构造对话框
					dialog1.show();// 显示对话框
				}else{
					Dialog dialog1 = new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage("确认要删除吗？")
					// 设置信息内容
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() { // 设置确定按钮事件
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
									listBook.get(position).setIsDown("");
									db.createOrUpdate(listBook.get(position));
									// 标记删除
									listBook.remove(position);
									notifyDataSetChanged();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create();// 构造对话框
					dialog1.show();// 显示对话框
				}
				// Returning true consumes the long press.
				return true;
			} 
		});
		
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				audioOrpublicClasses info1 = new audioOrpublicClasses();
				// setTime is called on the query result directly, so a stored row for this
				// resource id must already exist.
				info1 = db.query(audioOrpublicClasses.class, "resourceID",
						book.getResourceID());
				info1.setTime(ToolsUtil.getTimeFormat());
				db.createOrUpdate(info1);
				System.out.println("有声读物点击ID-uri:"+book.getResourceID());
				Intent intent = new Intent(v.getContext(),MaxAudio.class);//创建Intent对象
				// MaxAudio receives the resource id under the key "resId".
				intent.putExtra("resId",book.getResourceID());
				mContext.startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * True when target resolves under base after canonicalization. Example: base "/sdcard/bjce"
	 * becomes "/sdcard/bjce/", so "/sdcard/bjce/a.mp3" passes, "/sdcard/bjce2/a.mp3" fails on the
	 * separator, and "/sdcard/bjce/../x" resolves to "/sdcard/x" and fails. An IOException while
	 * resolving returns false, so nothing is touched.
	 */
	private static boolean isInsideFolder(String base, File target) {
		try {
			String basePath = new File(base).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
}
