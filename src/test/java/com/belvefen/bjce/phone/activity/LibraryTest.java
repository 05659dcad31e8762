package com.belvefen.bjce.phone.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.ebook.BookActivity;
import com.belvefen.bjce.phone.po.audioOrpublicClasses;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends AppTestBase {

	private Activity shelf;

	@Before
	public void start() throws Exception {
		AppRun.online();
		TabPageActivity tabs = AppRun.start();
		tabs.findViewById(R.id.rb_e_book).performClick();
		shelf = AppRun.currentTab(tabs);
	}

	/** Taps the cover of the first item of a shelf. */
	private void tapFirst(int grid) throws Exception {
		tapFirst(grid, R.id.book_shelf_image);
	}

	private void tapFirst(int grid, int cover) throws Exception {
		final AdapterView<?> v = (AdapterView<?>) shelf.findViewById(grid);
		AppRun.until(() -> v.getCount() > 0);
		v.getAdapter().getView(0, null, v).findViewById(cover).performClick();
	}

	@Test
	public void bookIsDownloadedThenOpened() throws Exception {
		tapFirst(R.id.shelf_list);
		final DbHelper<audioOrpublicClasses> db = new DbHelper<audioOrpublicClasses>();
		AppRun.until(() -> "已下载".equals(db.query(audioOrpublicClasses.class, "resourceID", "5003").getIsDown()));
		tapFirst(R.id.shelf_list);
		BookActivity book = AppRun.next(BookActivity.class);
		assertTrue(AppRun.texts(book).contains("中国经济简史"));
	}

	@Test
	public void audioBookShowsItsChapters() throws Exception {
		tapFirst(R.id.shelf_list_audiobook);
		MaxAudio audio = AppRun.next(MaxAudio.class);
		AppRun.until(() -> AppRun.texts(audio).contains("平凡的世界（有声书）") && AppRun.texts(audio).contains("方舟"));
	}

	@Test
	public void publicClassShowsItsChapters() throws Exception {
		tapFirst(R.id.shelf_list_openclass, R.id.video_shelf_image);
		MaxVideo video = AppRun.next(MaxVideo.class);
		AppRun.until(() -> AppRun.texts(video).contains("乡村振兴公开课") && AppRun.texts(video).contains("刘强"));
	}
}
