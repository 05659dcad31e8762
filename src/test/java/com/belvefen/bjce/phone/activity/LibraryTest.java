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
import org.vudroid.pdfdroid.PdfViewerActivity;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends ScreenTest {

	private Activity shelf;

	@Before
	public void start() throws Exception {
		AppRun.online();
		TabPageActivity tabs = AppRun.start();
		tabs.findViewById(R.id.rb_e_book).performClick();
		shelf = AppRun.currentTab(tabs);
	}

	/** Taps the cover of an item of a shelf. */
	private void tap(int grid, int item, int cover) throws Exception {
		final AdapterView<?> v = (AdapterView<?>) shelf.findViewById(grid);
		AppRun.until(() -> v.getCount() > item);
		v.getAdapter().getView(item, null, v).findViewById(cover).performClick();
	}

	private void tapFirst(int grid) throws Exception {
		tap(grid, 0, R.id.book_shelf_image);
	}

	/** Taps a book: the first tap downloads it, the next one opens it. */
	private void openBook(int item, final String resourceId) throws Exception {
		tap(R.id.shelf_list, item, R.id.book_shelf_image);
		final DbHelper<audioOrpublicClasses> db = new DbHelper<audioOrpublicClasses>();
		AppRun.until(() -> "已下载".equals(db.query(audioOrpublicClasses.class, "resourceID", resourceId).getIsDown()));
		tap(R.id.shelf_list, item, R.id.book_shelf_image);
	}

	@Test
	public void bookIsDownloadedThenOpened() throws Exception {
		openBook(0, "5003");
		BookActivity book = AppRun.next(BookActivity.class);
		assertTrue(AppRun.texts(book).contains("中国经济简史"));
	}

	@Test
	public void pdfBookOpensInTheViewer() throws Exception {
		openBook(1, "5002");
		PdfViewerActivity pdf = AppRun.next(PdfViewerActivity.class);
		assertTrue(AppRun.texts(pdf).contains("b5002.pdf (65536 bytes)"));
	}

	@Test
	public void audioBookShowsItsChapters() throws Exception {
		tapFirst(R.id.shelf_list_audiobook);
		MaxAudio audio = AppRun.next(MaxAudio.class);
		AppRun.until(() -> AppRun.texts(audio).contains("平凡的世界（有声书）") && AppRun.texts(audio).contains("方舟"));
	}

	@Test
	public void publicClassShowsItsChapters() throws Exception {
		tap(R.id.shelf_list_openclass, 0, R.id.video_shelf_image);
		MaxVideo video = AppRun.next(MaxVideo.class);
		AppRun.until(() -> AppRun.texts(video).contains("乡村振兴公开课") && AppRun.texts(video).contains("刘强"));
	}
}
