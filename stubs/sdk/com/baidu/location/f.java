package com.baidu.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Baidu location SDK's background service (class name "f"). The app only stops
 * it; this stand-in does nothing while it runs.
 */
public class f extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
