/*
 * Backs a list of download rows, building each row with a file name, a progress bar, a status
 * label and a downloaded/total size, plus a selection checkbox shown only in edit mode. Selection
 * state lives in a map from entity to Boolean, rebuilt by initMAp whenever the list is replaced,
 * edit mode is switched on, or select-all runs. A row click goes through select_state, which flips
 * the row's image tag and map entry. onchange then sums the selected sizes and hands the total to
 * the DataChange callback. getDowList returns the selected entities.
 */
package com.download.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.download.activity.interfacedata.DataChange;
import com.download.entity.DownloadEntity;
import com.download.utils.DensityUtil;
import com.belvefen.bjce.phone.R;
import com.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAdapter extends BaseAdapter {
	
	private Context context;
	private List<DownloadEntity> list;
	private Map<DownloadEntity, Boolean> maps;
	/**
	 * True means edit mode: checkboxes are visible and clicks toggle selection.
	 */
	private boolean is_finish = false;
	private DataChange data_change;
	private String sleep = "0KB/s";
	
	public DownloadAdapter(Context context, List<DownloadEntity> list, DataChange data_change){
		this.context = context;
		this.list = list;
		this.data_change = data_change;
		// The map must exist before getView, onchange or getDowList read it.
		initMAp(false);
	}
	public void updateData(List<DownloadEntity> list,String sleep){
		this.list = list;
		// Replacing the list rebuilds the map, so every selection is cleared on each data update.
		initMAp(false);
		this.sleep = sleep;
	}
	//初始化maps
	public void initMAp(boolean b){
		if(!b){//全部设置为未选中状态
			maps = new HashMap<DownloadEntity, Boolean>();
			// If the same entity appears twice in the list, the map keeps a single entry for both
			// rows.
			for (int i = 0; i < list.size(); i++) {
				maps.put(list.get(i), false);
			}
		}else{//全部设置为选中状态
			maps = new HashMap<DownloadEntity, Boolean>();
			for (int i = 0; i < list.size(); i++) {
				maps.put(list.get(i), true);
			}
		}
	
	}
	
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	//是否完成
	public void setIs_finish(boolean is_finish){
		this.is_finish = is_finish;
		notifyDataSetChanged();//刷新界面
		// Entering edit mode always starts with nothing selected.
		if(is_finish){//编辑情况的话就把全部设置成没选中的状态
			initMAp(false);
		}
		
	}
	 /**
     * 根据点击事件更改选中状态true/false
     * @param view
     * @param pos 哪一个item项
     */
    public void select_state(View view,int pos){
    	// Outside edit mode, clicks leave the selection untouched.
    	if(!is_finish){
    		return;
    	}
    	ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
    	if(iv_select != null){
    		// The tag written in getView mirrors the map value, so reading it tells the current
    		// state without a map lookup.
    		if(iv_select.getTag().equals("yes")){
    			iv_select.setImageResource(R.drawable.klx_download_no);
    			iv_select.setTag("no");
    			maps.put(list.get(pos), false);
    		}else{
    			iv_select.setImageResource(R.drawable.klx_download_yes);
    			iv_select.setTag("yes");
    			maps.put(list.get(pos), true);
    		}
    		//选中状态发生了改变，重新计算选中大小
    		onchange();
    	}
    	
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		Entity entity = null;
		entity = new Entity();
		// A new row is inflated on every call and convertView is ignored, so each row's look comes
		// only from list, maps and is_finish.
		View view = LayoutInflater.from(context).inflate(R.layout.klx_download_item, null);
		entity.rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
		entity.iv_select = (ImageView) view.findViewById(R.id.iv_select);
		entity.te_file_name = (TextView) view.findViewById(R.id.te_file_name);
		entity.pd_file_progress = (ProgressBar) view.findViewById(R.id.pd_file_progress);
		// When a theme color is stored, the progress drawable is built in code; it must be a
		// string Color.parseColor accepts, such as "#RRGGBB".
		String color = SharedPreferenceUtil.getInstance(context).getString("download_Theme_Color", null);
		if (color!=null){
			// The 10dp radius is converted to pixels and repeated eight times, one x and one y
			// radius for each of the four corners.
			int r = DensityUtil.dip2px(context,10.0F);       //圆角大小
			float[] outerR = new float[]{r, r, r, r, r, r, r, r};
			RoundRectShape rr = new RoundRectShape(outerR, null, null);
			ShapeDrawable bgShape = new ShapeDrawable();
			bgShape.setShape(rr);
			bgShape.getPaint().setStyle(Paint.Style.FILL);
			bgShape.getPaint().setColor(Color.parseColor(color));
			// Clipping horizontally from the left lets the bar's level reveal the colored fill in
			// proportion to progress.
			ClipDrawable clipDrawable = new ClipDrawable(bgShape, Gravity.LEFT,
					ClipDrawable.HORIZONTAL);
			RoundRectShape aa = new RoundRectShape(outerR, null, null);
			ShapeDrawable bba = new ShapeDrawable();
			bba.setShape(aa);
			bba.getPaint().setStyle(Paint.Style.FILL);
			bba.getPaint().setColor(ContextCompat.getColor(context, R.color.gray_a7a7a7));
			Drawable[] drawables = new Drawable[2];
			drawables[0] = bba;
			drawables[1] = clipDrawable;
			LayerDrawable layerDrawable = new LayerDrawable(drawables);
			// These ids let ProgressBar find the track layer and the layer whose level tracks
			// progress.
			layerDrawable.setId(0, android.R.id.background);
			layerDrawable.setId(1, android.R.id.progress);
			entity.pd_file_progress.setProgressDrawable(layerDrawable);
		} else {
			entity.pd_file_progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.klx_dow_progressbar));
		}
		entity.tv_speed = (TextView) view.findViewById(R.id.tv_speed);
		entity.tv_file_size = (TextView) view.findViewById(R.id.tv_file_size);
		
		if(is_finish){
			entity.rl_main.setVisibility(View.VISIBLE);
		}else{
			entity.rl_main.setVisibility(View.GONE);
		}
		if(list.get(position)!=null){
			// An entity with no map entry is drawn as unselected.
			if (maps.get(list.get(position)) != null) {
				if (maps.get(list.get(position))) {
					entity.iv_select.setImageResource(R.drawable.klx_download_yes);
					entity.iv_select.setTag("yes");
				} else {
					entity.iv_select.setImageResource(R.drawable.klx_download_no);
					entity.iv_select.setTag("no");
				}
			} else {
				entity.iv_select.setImageResource(R.drawable.klx_download_no);
				entity.iv_select.setTag("no");
			}
		} else {
			entity.iv_select.setImageResource(R.drawable.klx_download_no);
			entity.iv_select.setTag("no");
		}

		entity.te_file_name.setText(list.get(position).getFile_name());
		entity.pd_file_progress.setProgress(list.get(position).getFile_progress());
		entity.pd_file_progress.setTag(list.get(position).getFile_id());
		// Any state other than 0, 1, 2 or 4 is shown as waiting. The downloading state shows a
		// fixed zero-speed text here.
		switch (list.get(position).getFile_state()){
			case 4:
				// 资源文件不存在
				entity.tv_speed.setText("资源文件不存在");
				entity.tv_speed.setTextColor(Color.parseColor("#ca0c16"));
				break;
			case 0:
				// 初始状态
				entity.tv_speed.setText("等待中");
				entity.tv_speed.setTextColor(Color.parseColor("#8A000000"));
				break;
			case 1:
				// 下载中
				entity.tv_speed.setText("0B/s");
				entity.tv_speed.setTextColor(Color.parseColor("#8A000000"));
				break;
			case 2:
				// 暂停中
				entity.tv_speed.setText("已暂停");
				entity.tv_speed.setTextColor(Color.parseColor("#8A000000"));
				break;
			default:
				entity.tv_speed.setText("等待中");
				entity.tv_speed.setTextColor(Color.parseColor("#8A000000"));
				break;
		}
		if (list.get(position).getFile_progress() > 0) {
			// Progress is a percentage, so a 2,000,000-byte file at 25 shows 500,000 bytes done.
			// The long cast widens the size before multiplying, which keeps the product from
			// overflowing an int.
			long file_size_is = ((long) list.get(position).getFile_size() * list.get(position).getFile_progress() / 100);
			entity.tv_file_size.setText(Formatter.formatFileSize(context, file_size_is)
					+ "/" + Formatter.formatFileSize(context, list.get(position).getFile_size()));
		} else {
			// With zero or negative progress, the downloaded part is a literal "0KB" instead of a
			// computed size.
			entity.tv_file_size.setText("0KB/"
					+ Formatter.formatFileSize(context, list.get(position).getFile_size()));
		}
		return view;
	}
	public class Entity{
		RelativeLayout rl_main;//主界面
		ImageView iv_select;//是否选中
		TextView te_file_name;//文件名
		ProgressBar pd_file_progress;//进度条
		TextView tv_speed;//文件速度
		TextView tv_file_size;//文件大小
	}
	/**
	 * 全选/取消全选
	 * @param b
	 */
	public void select_all(boolean b){
		if(b){
			initMAp(true);
		}else{
			initMAp(false);
		}
		
		// The callback runs before the refresh so the footer total matches the new selection.
		onchange();//回调更改底部数值选中大小
		notifyDataSetChanged();
	}
	/**
	 * Sums the sizes of selected rows as a long and reports them; every list entry must have a map
	 * entry, or unboxing the null value throws.
	 */
	public void onchange(){
		long total = 0;
		for (int i = 0; i < list.size(); i++) {
        	//如果这一项选中
        	if(maps.get(list.get(i))){
        		//加上选中项大小
        		total = total + list.get(i).getFile_size();
        	}
        	
        }
		// The total uses the same unit as getFile_size, which the rows format as bytes.
		data_change.Onchange_Data(total);
	}
	//获取选中项列表
	public List<DownloadEntity> getDowList(){
		// Returns null, not an empty list, when the map is empty, so callers must check for null.
		List<DownloadEntity> dow_list = null;
		if(maps != null && maps.size() > 0){
			dow_list = new ArrayList<DownloadEntity>();
			// The index is bounded by the map size, which equals the list size only when every
			// list entry is distinct.
			for (int i = 0; i < maps.size(); i++) {
	        	//如果这一项选中
	        	if(maps.get(list.get(i))){
	        		dow_list.add(list.get(i));
	        	}
	        	
	        }
		}
		
		return dow_list;
	}
}
