package com.belvefen.bjce.phone.activity;

import com.belvefen.bjce.phone.AppTest;

import org.junit.After;

/** The screens' tests: each ends by closing the screens it opened (AppRun.closeAll). */
public abstract class ScreenTest extends AppTest {

	@After
	public void closeScreens() {
		AppRun.closeAll();
	}
}
