package android.support.v4.app;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the Android support library's FragmentTransaction: written on the platform, a
 * wrapper over android.app.FragmentTransaction.
 */
public class FragmentTransaction {
	private final android.app.FragmentManager mManager;
	private final android.app.FragmentTransaction mTransaction;

	FragmentTransaction(android.app.FragmentManager manager, android.app.FragmentTransaction transaction) {
		mManager = manager;
		mTransaction = transaction;
	}

	public FragmentTransaction hide(Fragment fragment) {
		mTransaction.hide(fragment);
		return this;
	}

	public FragmentTransaction show(Fragment fragment) {
		mTransaction.show(fragment);
		return this;
	}

	/** A fragment without a view, kept by FragmentManager under its tag (see FragmentManager.HEADLESS). */
	public FragmentTransaction add(Fragment fragment, String tag) {
		// This takes effect at once and never attaches the fragment, whereas the library adds it
		// on commit.
		Map<String, Fragment> headless = FragmentManager.HEADLESS.get(mManager);
		if (headless == null) {
			headless = new HashMap<String, Fragment>();
			FragmentManager.HEADLESS.put(mManager, headless);
		}
		headless.put(tag, fragment);
		return this;
	}

	public int commit() {
		return mTransaction.commit();
	}

	public int commitAllowingStateLoss() {
		return mTransaction.commitAllowingStateLoss();
	}
}
