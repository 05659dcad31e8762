/*
 * Tests of the library tab's shelves. Setup starts the tabs online, selects the e-book tab and
 * keeps its activity as shelf. The tap helpers wait until a grid has enough items, then click a
 * cover on a view built by the adapter. openBook taps once, waits until the stored record reads as
 * downloaded, and taps again to open the book. The tests cover opening e-books and PDFs, the
 * audio-book and public-class players, a long press asking for deletion, refused search input and
 * the e-book screen's own search.
 */
package com.belvefen.bjce.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.adapter.BookShelfBookAdapter;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.ebook.BookActivity;
import com.belvefen.bjce.phone.po.audioOrpublicClasses;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.vudroid.pdfdroid.PdfViewerActivity;

import java.time.Duration;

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
		// Waits for more than item entries, so item 0 needs a count of at least 1.
		AppRun.until(() -> v.getCount() > item);
		// getView(item, null, v) builds a fresh row from the adapter, so the tap does not depend
		// on the grid having laid out its children.
		v.getAdapter().getView(item, null, v).findViewById(cover).performClick();
	}

	private void tapFirst(int grid) throws Exception {
		tap(grid, 0, R.id.book_shelf_image);
	}

	/** Taps a book: the first tap downloads it, the next one opens it. */
	private void openBook(int item, final String resourceId) throws Exception {
		tap(R.id.shelf_list, item, R.id.book_shelf_image);
		final DbHelper<audioOrpublicClasses> db = new DbHelper<audioOrpublicClasses>();
		// The download finishes while the test waits, so the loop re-queries the
		// audioOrpublicClasses row by resourceID until its isDown field holds the downloaded
		// marker.
		AppRun.until(() -> "已下载".equals(db.query(audioOrpublicClasses.class, "resourceID", resourceId).getIsDown()));
		tap(R.id.shelf_list, item, R.id.book_shelf_image);
	}

	@Test
	public void bookIsDownloadedThenOpened() throws Exception {
		openBook(0, "5003");
		BookActivity book = AppRun.next(BookActivity.class);
		assertTrue(AppRun.texts(book).contains("中国经济简史"));
		// The test ends only once AppRun.running reports no thread of BookShelfBookAdapter still
		// going.
		AppRun.until(() -> !AppRun.running(BookShelfBookAdapter.class)); // each tap's thread has ended
	}

	@Test
	public void pdfBookOpensInTheViewer() throws Exception {
		openBook(1, "5002");
		PdfViewerActivity pdf = AppRun.next(PdfViewerActivity.class);
		// The viewer's text names the file and its size, 65536 bytes for this book.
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

	/** A finger held on a book's cover asks to delete it; lifting it then neither opens nor fetches the book. */
	@Test
	public void longPressOnABookOnlyAsksToDeleteIt() throws Exception {
		final AdapterView<?> grid = (AdapterView<?>) shelf.findViewById(R.id.shelf_list);
		// getChildAt needs laid-out children, so this waits on getChildCount rather than getCount.
		AppRun.until(() -> grid.getChildCount() > 0);
		View cover = grid.getChildAt(0).findViewById(R.id.book_shelf_image);
		long down = SystemClock.uptimeMillis();
		// Sends a down event, then a second of looper time, then an up event with the same down
		// time; the one-second hold passes the platform's long-press timeout before the finger
		// lifts.
		cover.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		cover.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		// Idling runs whatever the up event posted, so a click, if there were one, would happen
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确认要删除吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// A tap first enters the book in the reader's table, before it fetches or opens it.
		assertNull(new com.belvefen.bjce.phone.ebook.sqlite.DbHelper(RuntimeEnvironment.getApplication()).getBookInfoByBookId(5003));
	}

	/** A search that begins with a character of the forbidden set is refused, as one that ends with it is. */
	@Test
	public void searchBeginningWithAForbiddenCharacterIsRefused() throws Exception {
		final AdapterView<?> grid = (AdapterView<?>) shelf.findViewById(R.id.shelf_list);
		AppRun.until(() -> grid.getCount() > 0);
		shelf.findViewById(R.id.rl_search_books).performClick();
		((EditText) shelf.findViewById(R.id.et_select_book)).setText("“经济");
		// The text starts with a curly opening quotation mark, a character the test takes to be in
		// the forbidden set.
		shelf.findViewById(R.id.btn_select_book).performClick();
		assertEquals("含有非法字符！", ShadowToast.getTextOfLatestToast());
	}

	/** The e-book screen's search lists the books whose title matches, each with its cover. */
	@Test
	public void eBookSearchListsTheMatchingBooks() throws Exception {
		// The e-book screen is built on its own, outside the tab host, with its own list and
		// search field.
		TabE_BookActivity books = AppRun.build(TabE_BookActivity.class, new Intent());
		final AdapterView<?> list = (AdapterView<?>) books.findViewById(R.id.shelf_list);
		AppRun.until(() -> list.getCount() > 0);
		books.findViewById(R.id.rl_search_books).performClick();
		((EditText) books.findViewById(R.id.et_select_book)).setText("经济");
		books.findViewById(R.id.btn_select_book).performClick();
		// findViewById(5003) looks for a view whose id is the book's resource number, so the
		// matching book's row must carry a view with that id.
		assertNotNull(list.getAdapter().getView(0, null, list).findViewById(5003));
	}
}
