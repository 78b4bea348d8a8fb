// Stand-in for the legacy GCM client library (gcm.jar): the receiver the manifest declares for GCM
// broadcasts. It starts the app's <package>.GCMIntentService with the received intent.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// Takes no wake lock, unlike the real receiver.
		context.startService(intent);
	}
}
