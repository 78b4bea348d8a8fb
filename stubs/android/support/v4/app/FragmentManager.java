package android.support.v4.app;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Replacement for the Android support library's FragmentManager: written on the platform, a
 * wrapper over the activity's android.app.FragmentManager.
 */
public class FragmentManager {
	private final android.app.FragmentManager mManager;

	FragmentManager(android.app.FragmentManager manager) {
		mManager = manager;
	}

	public Fragment findFragmentById(int id) {
		return (Fragment) mManager.findFragmentById(id);
	}

	/**
	 * Fragments added without a view (Glide's request-manager fragment, by tag) are kept here per
	 * activity and not attached: the platform's final Fragment.getActivity() cannot return the
	 * FragmentActivity type such a fragment's onAttach calls.
	 */
	static final Map<android.app.FragmentManager, Map<String, Fragment>> HEADLESS =
			new WeakHashMap<android.app.FragmentManager, Map<String, Fragment>>();

	/**
	 * This sees only fragments added through add(fragment, tag); the library searches every added
	 * fragment.
	 */
	public Fragment findFragmentByTag(String tag) {
		Map<String, Fragment> headless = HEADLESS.get(mManager);
		return headless != null ? headless.get(tag) : null;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(mManager, mManager.beginTransaction());
	}
}
