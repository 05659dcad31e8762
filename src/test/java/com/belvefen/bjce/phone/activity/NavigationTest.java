/*
 * Walks through the tab screen's tabs with the network on. The tab helper clicks a radio button
 * and returns that tab's activity, and filled waits until a list has an adapter with at least one
 * item. The tests reach a course through search, open the learner ranking in portrait and
 * landscape, and open a news item. They also check that news reach the list only through its
 * handler, open a special class and one of its courses, watch the recommended pager turn, and show
 * a sixth stored recommendation offline.
 */
package com.belvefen.bjce.phone.activity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.CourseTJ;
import com.belvefen.bjce.phone.po.NewsZixun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends ScreenTest {

	private TabPageActivity tabs;

	@Before
	public void start() throws Exception {
		AppRun.online();
		tabs = AppRun.start();
	}

	private Activity tab(int radio) throws Exception {
		tabs.findViewById(radio).performClick();
		return AppRun.currentTab(tabs);
	}

	private static AdapterView<?> filled(Activity a, int list) throws Exception {
		final AdapterView<?> v = (AdapterView<?>) a.findViewById(list);
		// The adapter can still be null before the data arrives, so the null check comes before
		// the count.
		AppRun.until(() -> v.getAdapter() != null && v.getAdapter().getCount() > 0);
		return v;
	}

	@Test
	public void coursesTabFillsItsGridsAndSearchFindsACourse() throws Exception {
		Activity courses = tab(R.id.rb_weike);
		filled(courses, R.id.GridView);
		filled(courses, R.id.GridView1);
		courses.findViewById(R.id.rl_search).performClick();
		SelectActivity search = AppRun.next(SelectActivity.class);
		((EditText) search.findViewById(R.id.et_select)).setText("预 算");
		search.findViewById(R.id.btn_select).performClick();
		AdapterView<?> found = filled(search, R.id.gv_GridView);
		// The query has a space between its two characters and must still match exactly one
		// course.
		assertEquals(1, found.getCount());
		found.getAdapter().getView(0, null, found).findViewById(R.id.itemImage1).performClick();
		WeikeInfoWKActivity course = AppRun.next(WeikeInfoWKActivity.class);
		AppRun.until(() -> AppRun.texts(course).contains("地方财政与预算管理"));
	}

	@Test
	public void rankingListsTheLearners() throws Exception {
		tab(R.id.rb_index).findViewById(R.id.rl_search).performClick();
		HomeListActivity ranking = AppRun.next(HomeListActivity.class);
		filled(ranking, R.id.right_content_list);
		assertTrue(AppRun.texts(ranking).contains("王小明"));
	}

	@Test
	public void rankingListsTheLearnersInLandscape() throws Exception {
		Activity index = tab(R.id.rb_index);
		// "+land" adds the landscape qualifier to the current ones, so the ranking screen opens in
		// landscape although the index tab was built in portrait.
		RuntimeEnvironment.setQualifiers("+land");
		index.findViewById(R.id.rl_search).performClick();
		HomeListActivity ranking = AppRun.next(HomeListActivity.class);
		filled(ranking, R.id.right_content_list);
		assertTrue(AppRun.texts(ranking).contains("王小明"));
	}

	@Test
	public void newsItemOpensItsDetail() throws Exception {
		ListView news = (ListView) filled(tab(R.id.rb_dingtai), R.id.lv_zixun_list);
		// Position 1 is clicked below, and the wait asks for at least three items.
		AppRun.until(() -> news.getAdapter().getCount() > 2);
		// With a null view, performItemClick passes position 1 and id 0 to the list's item
		// listener.
		news.performItemClick(null, 1, 0);
		TabZixunDetailActivity detail = AppRun.next(TabZixunDetailActivity.class);
		assertTrue(AppRun.texts(detail).contains("全市干部教育培训工作会议召开"));
	}

	/** The first page of news, fetched while the empty list shows, reaches the list through its handler. */
	@Test
	public void newsFetchedInTheBackgroundLeaveTheShownListAlone() throws Exception {
		ListView news = (ListView) tab(R.id.rb_dingtai).findViewById(R.id.lv_zixun_list);
		// The count is read right away, before the first news page has been fetched.
		int shown = news.getAdapter().getCount();
		DbHelper<NewsZixun> db = new DbHelper<NewsZixun>();
		// Polls the NewsZixun table up to 300 × 50 ms = 15 s until fetched news are stored, then
		// allows 200 ms more before checking the list.
		for (int i = 0; i < 300 && db.queryForAll(NewsZixun.class).isEmpty(); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(200);
		// Storing the news must leave the shown list as it was; only the later update through the
		// handler may raise the count.
		assertEquals(shown, news.getAdapter().getCount());
		AppRun.until(() -> news.getAdapter().getCount() > shown);
	}

	@Test
	public void specialClassShowsItsCourses() throws Exception {
		AdapterView<?> classes = filled(tab(R.id.rb_xuanxue), R.id.ztb_lv);
		classes.getAdapter().getView(0, null, classes).findViewById(R.id.bj_sum).performClick();
		ZhuanTiBanInfoActivity info = AppRun.next(ZhuanTiBanInfoActivity.class);
		AdapterView<?> courses = filled(info, R.id.ztb_GridView);
		AppRun.until(() -> !AppRun.running(ZhuanTiBanInfoActivity.class)); // the loading thread has ended
		// The course cover is clicked only after the loading thread has ended.
		courses.getAdapter().getView(0, null, courses).findViewById(R.id.itemImage1).performClick();
		AppRun.next(WeikeInfoWKActivity.class);
	}

	@Test
	public void recommendedCoursesTurnByThemselvesOnTheFirstStart() throws Exception {
		final ViewPager pager = (ViewPager) tab(R.id.rb_index).findViewById(R.id.vp);
		AppRun.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
		// On the first start the pager must move from item 0 to item 1 without any swipe.
		AppRun.until(() -> pager.getCurrentItem() == 1);
	}

	@Test
	public void sixthRecommendedCourseShowsItsTitle() throws Exception {
		DbHelper<CourseTJ> db = new DbHelper<CourseTJ>();
		// Stores six rows with ids 8001 to 8006, names ending in 1 to 6 and orders 0 to 5, so item
		// 5 is the sixth course.
		for (int i = 0; i < 6; i++) {
			CourseTJ course = new CourseTJ();
			course.setResourceID("800" + (i + 1));
			course.setResourceName("推荐课程" + (i + 1));
			course.setOrder(i);
			db.createOrUpdate(course);
		}
		AppRun.offline(); // the index shows the stored recommended courses
		Activity index = tab(R.id.rb_index);
		((ViewPager) index.findViewById(R.id.vp)).setCurrentItem(5);
		// The sixth page shows its course name in square brackets.
		assertTrue(AppRun.texts(index).contains("[推荐课程6]"));
	}
}
