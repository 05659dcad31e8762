package com.belvefen.bjce.phone;

import org.junit.After;
import org.junit.BeforeClass;

import android.os.StrictMode;

import com.application.AppApplication;

import java.lang.reflect.Field;

import dalvik.system.CloseGuard;

/**
 * The tests' common start. Robolectric keeps CloseGuard on, which a release build on a device has
 * off; with it on, the StrictMode death policy that TabIndexActivity and TabE_BookActivity set
 * would end the test JVM when a database connection that the app never closes is collected.
 */
public abstract class AppTest {

	@BeforeClass
	public static void closeGuardOffAsOnADevice() {
		CloseGuard.setEnabled(false);
	}

	/**
	 * CloseGuard still reports a cursor's window left to the collector, and the death policy is
	 * process-wide, kept by Robolectric for the tests that follow: each test ends with no policy.
	 */
	@After
	public void noVmPolicyAfter() {
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
	}

	/** The first context, which the app keeps for its process, is let go: the next test's app is a new process. */
	@After
	public void firstContextLetGo() throws Exception {
		Field context = AppApplication.class.getDeclaredField("context");
		context.setAccessible(true);
		context.set(null, null);
	}
}
