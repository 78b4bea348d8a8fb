package com.mirenex.android.Service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the app's background services.
 */
public class ServiceManager {
	private static ServiceManager instance;
	private Context context;

	private ServiceManager() {
	}

	/**
	 * The first caller's application context is kept, so the singleton never holds an Activity.
	 */
	public static ServiceManager getInstance(Context context) {
		if (instance == null) {
			instance = new ServiceManager();
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole running list. A match is by fully qualified class
		// name.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starting a service that is already running creates no second instance.
	 */
	public void registerService(Class<?> serviceClass) {
		context.startService(new Intent(context, serviceClass));
	}

	public void unregisterService(Class<?> serviceClass) {
		context.stopService(new Intent(context, serviceClass));
	}
}
