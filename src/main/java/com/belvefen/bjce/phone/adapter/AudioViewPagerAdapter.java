/*
 * Pager over a fixed list of page views supplied by the caller. Page 0 holds the lesson ListView,
 * wired to the audio or the video list adapter according to flag; page 1 shows the book's title,
 * teacher name and description, with the title and teacher rows hidden for audio. The list
 * adapters and the book are read only when a page is instantiated, so they must be set through the
 * setters before the pager builds its pages.
 */
package com.belvefen.bjce.phone.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.po.audioOrpublicClasses;

import java.util.List;

public class AudioViewPagerAdapter extends PagerAdapter{
	private Context context;
	private List<View> viewList;
	private	audioOrpublicClasses book;
	private VideoLessonListAdapter videoListAdapter;
	private AudioLessonListAdapter audioListAdapter;
	private String flag;

	public AudioViewPagerAdapter(Context context,List<View> list,audioOrpublicClasses book,String flag){
		this.context = context;
		this.viewList=list;
		this.flag=flag;
		this.book=book;
	}
	
	
	

	public AudioLessonListAdapter getAudioListAdapter() {
		return audioListAdapter;
	}




	public void setAudioListAdapter(AudioLessonListAdapter audioListAdapter) {
		this.audioListAdapter = audioListAdapter;
	}




	public VideoLessonListAdapter getVideoListAdapter() {
		return videoListAdapter;
	}




	public void setVideoListAdapter(VideoLessonListAdapter videoListAdapter) {
		this.videoListAdapter = videoListAdapter;
	}




	public audioOrpublicClasses getBook() {
		return book;
	}




	public void setBook(audioOrpublicClasses book) {
		this.book = book;
	}




	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The key returned by instantiateItem is the page view itself, so a page matches only its
		// own view.
		return (arg0==arg1);
	}
	
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		View view = viewList.get(position);
		// Pages past index 1 are added as they are, with no binding.
		switch (position) {
		case 0:
			ListView lv = (ListView) view.findViewById(R.id.audio_lesson_lv);
			// flag is compared ignoring case; any value other than audio or video leaves the list
			// without an adapter.
			if(flag.equalsIgnoreCase("audio")){
				lv.setAdapter(audioListAdapter);
			}
			if (flag.equalsIgnoreCase("video")) {
				lv.setAdapter(videoListAdapter);
			}
			break;
		case 1:
			
			TextView audioTitle_tv = (TextView) view.findViewById(R.id.audio_title_tv);
			TextView audioTeacherName_tv = (TextView) view.findViewById(R.id.audio_teacher_name_tv);
			TextView audioDescription_tv = (TextView) view.findViewById(R.id.audio_description_tv);
			
			if(flag.equalsIgnoreCase("audio")){
				LinearLayout lltitle= (LinearLayout) view.findViewById(R.id.title_ll);
				LinearLayout llteachername = (LinearLayout) view.findViewById(R.id.teacher_name_ll);
				LinearLayout lldescription = (LinearLayout) view.findViewById(R.id.description_ll);
				lltitle.setVisibility(View.GONE);
				llteachername.setVisibility(View.GONE);
				lldescription.setOrientation(LinearLayout.VERTICAL);
			}
			audioTitle_tv.setText(book.getTitle());
			audioTeacherName_tv.setText(book.getTeacherName());
			audioDescription_tv.setText(book.getDescription());
			
			break;
		}
		
		// The same View instances are added again each time a page is instantiated, which depends
		// on destroyItem having removed them from the container first.
		container.addView(view);
		return view;
	}

    
	/**
	 * Removes the stored page view for this position rather than the passed object; both are the
	 * same view because instantiateItem returns it.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) { 
		((ViewPager)container).removeView(viewList.get(position));
	}
	
	

}
