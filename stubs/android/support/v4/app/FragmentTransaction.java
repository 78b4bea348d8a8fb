package android.support.v4.app;

/**
 * Replacement for the Android support library's FragmentTransaction: written on the platform, a
 * wrapper over android.app.FragmentTransaction.
 */
public class FragmentTransaction {
	private final android.app.FragmentTransaction mTransaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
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

	public int commit() {
		return mTransaction.commit();
	}
}
