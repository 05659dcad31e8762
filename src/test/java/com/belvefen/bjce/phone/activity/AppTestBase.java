package com.belvefen.bjce.phone.activity;

import android.os.StrictMode;

import org.junit.After;

/**
 * The index tab turns on StrictMode's death penalty for leaked SQLite objects, and the policy is
 * process-wide: Robolectric keeps it, and the databases it never closes, for the tests that follow
 * in the same JVM. Each test here sets it back when it ends.
 */
public abstract class AppTestBase {

	@After
	public void laxPolicy() {
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
	}
}
