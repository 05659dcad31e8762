package com.belvefen.bjce.phone.activity;

import com.belvefen.bjce.phone.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensSmokeTest extends AppTest {
	static String texts(android.view.View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() != android.view.View.VISIBLE) return "";
		if (v instanceof android.widget.TextView) b.append("[").append(((android.widget.TextView) v).getText()).append("]");
		if (v instanceof android.widget.AdapterView) b.append("{items=").append(((android.widget.AdapterView<?>) v).getCount()).append("}");
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
	@Test
	public void startsToTabs() throws Exception {
		AppRun.online();
		Robolectric.buildActivity(SkipActivity.class).setup();
		TishiActivity t = AppRun.next(TishiActivity.class);
		t.findViewById(android.R.id.content).getRootView();
		((android.view.ViewGroup) t.findViewById(android.R.id.content)).getChildAt(0).performClick();
		TabPageActivity tabs = AppRun.next(TabPageActivity.class);
		for (String tag : new String[] {"ZIXUN","INDEX","WEIKE","XUANXUE","EBOOK","PERSINAL"}) {
			System.out.println("TAB " + tag);
			tabs.getTabHost().setCurrentTabByTag(tag);
			long end = System.currentTimeMillis() + 4000;
			AppRun.until(() -> System.currentTimeMillis() > end);
			android.app.Activity a = AppRun.currentTab(tabs);
			long end2 = System.currentTimeMillis() + 4000;
			AppRun.until(() -> System.currentTimeMillis() > end2);
			System.out.println("ACT " + a + " " + texts(a.getWindow().getDecorView()));
		}
	}
}
