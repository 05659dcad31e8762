/*
 * Exercises DbHelper, a generic row store, on UserInfo, Course and HomeListItem rows. The tests
 * save rows with createOrUpdate and read them back with query and queryForAll. They also filter by
 * one or several columns, order rows, update by a map of column values and remove rows. Each test
 * builds its own helpers, so every save is checked only through the same helper's queries. The
 * last test checks that reads from the old database give an empty list or null, not an error, when
 * its tables are absent.
 */
package com.belvefen.bjce.phone.db;

import com.belvefen.bjce.phone.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.belvefen.bjce.phone.po.Course;
import com.belvefen.bjce.phone.po.HomeListItem;
import com.belvefen.bjce.phone.po.UserInfo;
import com.belvefen.bjce.phone.po.olddatabase.Mobile_Course_List_Table1;
import com.belvefen.bjce.phone.po.olddatabase.Up_Study_Record_Table;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest extends AppTest {

	/**
	 * Every user starts with studyTime "0", so the update test can tell the changed row from the
	 * untouched one.
	 */
	private static UserInfo user(String id, String loginId) {
		UserInfo u = new UserInfo();
		u.setUserId(id);
		u.setLoginId(loginId);
		u.setStudyTime("0");
		return u;
	}

	@Test
	public void savesQueriesUpdatesAndRemovesRows() {
		DbHelper<UserInfo> db = new DbHelper<UserInfo>();
		db.createOrUpdate(user("u1", "zhang"));
		db.createOrUpdate(user("u2", "li"));
		// Saving u1 a second time replaces the first row rather than adding one, which is why two
		// rows are counted below and the name reads back as the new one.
		UserInfo again = user("u1", "zhang");
		again.setUserName("Zhang San");
		db.createOrUpdate(again);

		assertEquals(2, db.queryForAll(UserInfo.class).size());
		assertEquals("Zhang San", db.query(UserInfo.class, "loginId", "zhang").getUserName());
		assertNull(db.query(UserInfo.class, "loginId", "nobody"));

		HashMap<String, String> values = new HashMap<String, String>();
		values.put("studyTime", "120");
		// The apostrophe in this value must survive the update and read back unchanged.
		values.put("msg", "it's ok");
		db.update(UserInfo.class, values, "userId", "u2");
		UserInfo li = db.query(UserInfo.class, "userId", "u2");
		assertEquals("120", li.getStudyTime());
		assertEquals("it's ok", li.getMsg());
		// Only the row matched by userId u2 changes; u1 keeps its "0".
		assertEquals("0", db.query(UserInfo.class, "userId", "u1").getStudyTime());

		db.remove(li);
		assertEquals(1, db.queryForAll(UserInfo.class).size());
	}

	@Test
	public void filtersByColumnsIgnoringTheirCaseAndOrders() {
		DbHelper<Course> db = new DbHelper<Course>();
		for (String[] c : new String[][] { { "r1", "c1", "A" }, { "r2", "c2", "B" }, { "r3", "c1", "C" } }) {
			Course course = new Course();
			course.setResourceID(c[0]);
			course.setCourseId(c[1]);
			course.setResourceName(c[2]);
			db.createOrUpdate(course);
		}
		// courseID differs in case from the courseId field and still matches r1 and r3.
		assertEquals(2, db.queryForAll(Course.class, "courseID", "c1").size());
		HashMap<String, String> both = new HashMap<String, String>();
		both.put("courseId", "c1");
		both.put("resourceName", "C");
		// Both map entries must match, so of the two c1 rows only r3, named C, comes back.
		assertEquals("r3", db.queryForAll(Course.class, both).get(0).getResourceID());

		DbHelper<HomeListItem> ranking = new DbHelper<HomeListItem>();
		// Rows are saved as u3, u2, u1, so the ascending result below proves the order comes from
		// sort and not from insertion.
		for (int i = 3; i >= 1; i--) {
			HomeListItem item = new HomeListItem();
			item.setUserId("u" + i);
			item.setUnit(i == 2 ? "b" : "a");
			item.setSort(i);
			ranking.createOrUpdate(item);
		}
		List<HomeListItem> ordered = ranking.queryForAllOrderby(HomeListItem.class, "sort", true);
		assertEquals("u1", ordered.get(0).getUserId());
		assertEquals("u3", ordered.get(2).getUserId());
		// Unit a holds u3 and u1 (i == 2 gets unit b); false sorts them descending, putting sort 3
		// first.
		List<HomeListItem> unitA = ranking.queryForAllOrderby(HomeListItem.class, "unit", "a", "sort", false);
		assertEquals(2, unitA.size());
		assertEquals("u3", unitA.get(0).getUserId());
	}

	@Test
	public void oldDatabaseWithoutTablesReadsAsNothing() {
		DbHelper<Up_Study_Record_Table> db = new DbHelper<Up_Study_Record_Table>();
		assertTrue(db.queryForAllFromOldDB(Up_Study_Record_Table.class).isEmpty());
		assertNull(new DbHelper<Mobile_Course_List_Table1>().queryFromOldDB(Mobile_Course_List_Table1.class,
				"courseId", "c1"));
	}
}
