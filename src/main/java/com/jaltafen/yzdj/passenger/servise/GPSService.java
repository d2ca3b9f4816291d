/*
 * Keeps the shared position fields in Variable up to date. onCreate registers one listener with
 * every enabled provider, and onStartCommand pushes the newest last known fix at once. Every fix,
 * from either path, goes to update, which geocodes on a new thread and writes the coordinates
 * after the city and address. onDestroy unregisters the listener.
 */
package com.jaltafen.yzdj.passenger.servise;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;

import com.jaltafen.yzdj.passenger.global.Variable;

import java.util.List;
import java.util.Locale;

/**
 * 定位服务：从系统定位取得经纬度（度，文本）写入Variable.slat、Variable.slng，
 * 并用Geocoder取得城市和地址写入Variable.city、Variable.loc。
 * 城市和地址先于经纬度写入，等待经纬度的界面读到经纬度时城市已可用。
 */
public class GPSService extends Service {

	private LocationManager locationManager;
	/**
	 * Created in onCreate with the Chinese locale, so place names come back in that locale.
	 */
	Geocoder geocoder;

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			update(location);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		geocoder = new Geocoder(this, Locale.CHINA);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 每10秒或移动10米更新一次
		for (String provider : locationManager.getProviders(true)) {
			try {
				// Only providers enabled when the service is created are registered. A missing
				// permission is caught per provider, so the loop moves on to the next provider and
				// the service still starts.
				locationManager.requestLocationUpdates(provider, 10000, 10,
						locationListener);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 每次启动先用最近一次的位置，之后由监听更新
		Location best = null;
		for (String provider : locationManager.getProviders(true)) {
			try {
				Location last = locationManager.getLastKnownLocation(provider);
				// Picks the most recent fix by timestamp across all providers, whatever its
				// accuracy.
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		if (best != null) {
			update(best);
		}
		// START_STICKY asks the system to recreate the service after it is killed, and the intent
		// argument is never read.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Removing the listener stops the providers from calling back into a destroyed service.
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	/**
	 * 在子线程中查询城市和地址（Geocoder会访问网络），然后写入经纬度
	 */
	private void update(final Location location) {
		// A new thread per fix keeps the blocking network lookup off the main thread, and fixes
		// arriving close together each get their own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<Address> list = geocoder.getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					if (list != null && list.size() > 0) {
						Address address = list.get(0);
						// City and address are only overwritten when the geocoder supplies them,
						// so a partial answer keeps the earlier values.
						if (address.getLocality() != null) {
							Variable.city = address.getLocality();
						}
						if (address.getMaxAddressLineIndex() >= 0) {
							Variable.loc = address.getAddressLine(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Coordinates are written even when geocoding fails or finds nothing, and always
				// after any city and address update.
				Variable.slat = String.valueOf(location.getLatitude());
				Variable.slng = String.valueOf(location.getLongitude());
			}
		}).start();
	}
}
