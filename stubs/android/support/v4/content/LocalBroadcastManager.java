package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Replacement for the Android support library's LocalBroadcastManager: written on the platform.
 * Broadcasts stay in the process and reach the receivers whose IntentFilter matches, on the main
 * looper; a receiver unregistered before delivery gets nothing.
 */
public class LocalBroadcastManager {
	private static LocalBroadcastManager mInstance;

	private final Context mAppContext;
	private final Handler mHandler;
	private final ArrayList<BroadcastReceiver> mReceivers = new ArrayList<BroadcastReceiver>();
	private final ArrayList<IntentFilter> mFilters = new ArrayList<IntentFilter>();

	private LocalBroadcastManager(Context context) {
		mAppContext = context;
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LocalBroadcastManager(context.getApplicationContext());
		}
		return mInstance;
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		synchronized (mReceivers) {
			mReceivers.add(receiver);
			mFilters.add(filter);
		}
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		synchronized (mReceivers) {
			for (int i = mReceivers.size() - 1; i >= 0; i--) {
				if (mReceivers.get(i) == receiver) {
					mReceivers.remove(i);
					mFilters.remove(i);
				}
			}
		}
	}

	public boolean sendBroadcast(final Intent intent) {
		final ArrayList<BroadcastReceiver> targets = new ArrayList<BroadcastReceiver>();
		synchronized (mReceivers) {
			for (int i = 0; i < mReceivers.size(); i++) {
				// Passing false leaves the intent's type unresolved, so a content: URI with no
				// explicit type matches no typed filter here, whereas the support library first
				// resolves the type through the ContentResolver.
				if (mFilters.get(i).match(mAppContext.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
					targets.add(mReceivers.get(i));
				}
			}
		}
		if (targets.isEmpty()) {
			return false;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BroadcastReceiver receiver : targets) {
					boolean registered;
					synchronized (mReceivers) {
						registered = mReceivers.contains(receiver);
					}
					if (registered) {
						receiver.onReceive(mAppContext, intent);
					}
				}
			}
		});
		return true;
	}
}
