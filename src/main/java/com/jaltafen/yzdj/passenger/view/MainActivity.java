/*
 * Shows a Baidu map, waits for a position fix, then asks the server for companies near that
 * position and marks them and the user on the map. onCreate sets up the map and clears the shared
 * coordinates in Variable. lbs then races an 8-second timeout against a polling thread that waits
 * for both coordinates to become non-null. On a fix, gpssendHandler calls comm. comm queries the
 * server on a worker thread and hands a result code to its own handler. That handler rebuilds
 * liscom and then calls setmGeooverly and setBDItemizedOverlay, in that order, because the second
 * consumes and empties the mGeoList that the first fills.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.f;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.CompanyBo;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetService;
import com.jaltafen.yzdj.passenger.overlay.BDItemizedOverlay;
import com.jaltafen.yzdj.passenger.servise.GPSService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图
 * 
 */
public class MainActivity extends Activity {
	/**
	 * 地图
	 */
	private MapView mMapView01 = null;

	/**
	 * Used for zoom, centering and animateTo; taken from mMapView01 in findmap, so it is null
	 * until findmap runs.
	 */
	private MapController mMapController01 = null;
	/**
	 * 获取数据成功！
	 */
	private static final int GETDATASUCCESS = 1;
	/**
	 * 服务器返回结果为0
	 */
	private static final int LBSSUCCESS = 2;
	/**
	 * 请求失败！
	 */
	private static final int LBSFAIL = 3;
	/**
	 * 服务器无响应！
	 */
	private static final int LBSNULL = 4;
	/**
	 * 定位中.
	 */
	volatile Boolean locating = true;
	/**
	 * 地球半径
	 */
	public double EarthRadiusMeters = 6378137;
	/**
	 * 地图事件监听器
	 */
	MKMapViewListener mMapListener = null;
	/**
	 * 地图放大级别
	 */
	private int intZoomLevel = 16;

	/**
	 * 我的位置图层
	 */
	MyLocationOverlay myLocationOverlay = null;
	/**
	 * 目标公司List！
	 */
	List<CompanyBo> liscom;
	/**
	 * 经纬度提交进度条
	 */
	private ProgressDialog progressDialog;
	/**
	 * The GPS spinner opened by ShowDialog; it is dismissed on success, on timeout and in every
	 * result branch of comm.
	 */
	private ProgressDialog myUpdateProDia;

	/**
	 * Staging list: setmGeooverly fills it and setBDItemizedOverlay empties it after copying the
	 * items into an overlay.
	 */
	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

	private Handler comhandler;
	private Button btn;
	private Button btn_sel;
	private Button btn_time;
	private Button btn_voice;
	private LinearLayout lin_leadmain;
	private LinearLayout lin_menu;
	private LinearLayout lin_menu_above;
	private LinearLayout lin_top;
	private LinearLayout lin_wanttaxisel;
	private Button txv_wanttaxi;
	private boolean openMenu = true;
	LocationData locData;
	/**
	 * 显示地理位置名称！
	 */
	private TextView txv_lbs;
	/**
	 * The map view's own overlay list, fetched in findmap; clearing it or adding to it changes
	 * what the map draws after refresh.
	 */
	List<Overlay> mapOverlays;
	/**
	 * 处理定位结果，成功后提交经纬度
	 */
	Handler gpssendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1) {
					System.out.println("yz1");
					comm(Variable.slat, Variable.slng);
				} else if (msg.what == 2) {
					Toast.makeText(MainActivity.this, "获取您当前的地理位置信息失败！",
							Toast.LENGTH_LONG).show();
					myUpdateProDia.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * 经纬度
	 */
	String klat, klon;
	Handler handler;
	String message;
	String strcom;
	/**
	 * Written by comm's worker thread before it sends GETDATASUCCESS, and parsed by the handler.
	 */
	String strcomarry;
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	Handler loginHandler1 = null;
	Timer locationTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		liscom = new ArrayList<CompanyBo>();
		txv_lbs = (TextView) findViewById(R.id.txv_lbs);
		myUpdateProDia = new ProgressDialog(this);

		// Creates and initialises the application-wide BMapManager off the main thread, and only
		// if the application does not hold one yet.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DemoApplication app = (DemoApplication) MainActivity.this
						.getApplication();
				if (app.mBMapManager == null) {
					app.mBMapManager = new BMapManager(MainActivity.this);

					/**
					 * 如果BMapManager没有初始化则初始化BMapManager
					 */
					app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
							new DemoApplication.MyGeneralListener());
				}
			}
		}).start();
		/**
		 * 初始化Map参数！
		 */
		findmap();
		/**
		 * 清空经纬度！
		 */
		Variable.slat = null;
		Variable.slng = null;
		// Runs after both shared coordinates have been nulled, so the polling loop waits for a new
		// fix rather than reusing an earlier one.
		lbs();

		Intent intent = new Intent();
		intent.setClass(MainActivity.this, GPSService.class);
		// onBackPressed stops this same service when the user confirms exit.
		startService(intent);

	}

	private void initMapView() {
		mMapView01.getMapCenter();

		mMapView01.getMaxZoomLevel();
		mMapView01.getZoomLevel();

		mMapView01.isTraffic();
		mMapView01.isSatellite();

		mMapView01.isDoubleClickZooming();

		mMapView01.setLongClickable(true);
	}

	/**
	 * 初始化投影面板！
	 */
	void findmap() {
		// Binds the map view and controller, registers the POI-tap listener, then sets zoom,
		// center and overlays.
		mMapView01 = (MapView) findViewById(R.id.myMapViewk);

		mMapController01 = mMapView01.getController();
		initMapView();
		// 允许点击
		mMapController01.enableClick(true);
		// 设置缩放
		mMapController01.setZoom(13);
		// 显示缩放控件
		mMapView01.displayZoomControls(true);
		// 关闭交通信息
		mMapView01.setTraffic(false);
		// 关闭卫星图
		mMapView01.setSatellite(false);
		// 关闭触摸事件监听
		mMapView01.setOnTouchListener(null);
		mMapListener = new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() {
			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				String title = "";
				if (mapPoiInfo != null) {
					title = mapPoiInfo.strText;
					Toast.makeText(MainActivity.this, title,
							Toast.LENGTH_SHORT).show();
					// Tapping a point of interest toasts its name and pans the map to it; a null
					// POI does nothing.
					mMapController01.animateTo(mapPoiInfo.geoPt);
				}
			}
		};
		mMapView01.regMapViewListener(
				DemoApplication.getInstance().mBMapManager, mMapListener);
		System.out.println("findmap结束");
		mMapView01.setDoubleClickZooming(false);
		// Replaces the earlier zoom of 13, so the map starts at intZoomLevel (16), which keeps it
		// in step with the zoom buttons.
		mMapController01.setZoom(intZoomLevel);
		mapOverlays = mMapView01.getOverlays();
		// GeoPoint takes integer microdegrees, the same scale that setmGeooverly produces by
		// multiplying degrees by 1E6.
		mMapController01.setCenter(new GeoPoint(26076769, 119314384));

		myLocationOverlay = new MyLocationOverlay(mMapView01);
		mMapView01.setBuiltInZoomControls(false);
		mMapView01.refresh();

	}

	@Override
	protected void onPause() {
		// Forwards lifecycle events so the map view pauses, resumes, saves state and is destroyed
		// together with the activity.
		mMapView01.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView01.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView01.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView01.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		mMapView01.destroy();
		super.onDestroy();
	}

	/**
	 * Shows the spinner and starts a timeout timer and a polling thread. Whichever side sees its
	 * condition first stops the other. Example: if a fix arrives at 3 s, the thread cancels the
	 * timer and sends message 1. If no fix arrives by 8 s, the timer sends message 2 and clears
	 * locating, which ends the loop.
	 */
	public void lbs() {
		ShowDialog();
		locationTimer = new Timer();
		/**
		 * 八秒后仍未定位则视为失败！
		 */
		TimerTask locationTask = new TimerTask() {

			@Override
			public void run() {
				Message message = gpssendHandler.obtainMessage(2);// 给主线程传个消息
				gpssendHandler.sendMessage(message);// 开始给主线程通讯
				locating = false;
				myUpdateProDia.dismiss();
			}
		};
		locationTimer.schedule(locationTask, 8000);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Set again here so a second lbs call, from the relocate button, restarts polling
				// after an earlier loop has ended.
				locating = true;
				while (locating) {
					if (Variable.slat != null && Variable.slng != null) {
						System.out.println("进入到了判断1");
						locating = false;
						// Cancelling stops the timeout from also firing and reporting failure
						// after a fix has been found.
						locationTimer.cancel();
						myUpdateProDia.dismiss();
						System.out.println("进入到了判断2");

						Message message = gpssendHandler.obtainMessage(1);// 给主线程传个消息
						gpssendHandler.sendMessage(message);// 开始给主线程通讯
						System.out.println("进入到了判断3");
					}
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Dispatches on view ID: relocate reruns lbs, and the other two buttons step the zoom by one
	 * level.
	 */
	public void onClick(View v) {
		System.out.println("进入监听");
		switch (v.getId()) {
		case R.id.btn_jia:
			/**
			 * 重新定位
			 */
			System.out.println("点击到了定位");
			lbs();
			break;
		case R.id.btn_amplification:
			/**
			 * 放大
			 */
			intZoomLevel++;
			// Example: if the maximum is 19 and the level is already 19, the increment to 20 is
			// pulled back to 19.
			if (intZoomLevel > mMapView01.getMaxZoomLevel()) {
				intZoomLevel = mMapView01.getMaxZoomLevel();
			}

			mMapController01.setZoom(intZoomLevel);
			break;
		case R.id.btn_narrow:
			/**
			 * 缩小
			 */
			intZoomLevel--;
			// Example: at level 1, the decrement to 0 is raised back to 1.
			if (intZoomLevel < 1) {
				intZoomLevel = 1;
			}
			mMapController01.setZoom(intZoomLevel);
			break;
		}
	}

	/**
	 * 提交经纬度。
	 * 
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 */
	private void comm(String lat, String lon) {
		klat = lat;
		klon = lon;

		progressDialog = new ProgressDialog(MainActivity.this);
		progressDialog.setMessage("提交中...");
		progressDialog.show();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Builds one company per AddInfo entry from its ID, Lat, Lon and CompanyName
				// fields. The user's own entry is then appended.
				if (msg.what == GETDATASUCCESS) {
					liscom.clear();
					try {
						JSONArray jsonarr = new JSONArray(strcomarry);
						for (int i = 0; i < jsonarr.length(); i++) {
							JSONObject jsonobj = jsonarr.getJSONObject(i);
							CompanyBo companyBo = new CompanyBo();

							companyBo.setID(jsonobj.getInt("ID"));
							companyBo.setLat(jsonobj.getString("Lat"));
							companyBo.setLon(jsonobj.getString("Lon"));
							companyBo.setCompanyName(jsonobj
									.getString("CompanyName"));

							liscom.add(companyBo);
						}
						// The user's entry uses ID 0, which setmGeooverly checks to choose the
						// my-location marker and to pan the map there.
						CompanyBo companyBo1 = new CompanyBo();
						companyBo1.setID(0);
						companyBo1.setLat(klat);
						companyBo1.setLon(klon);
						companyBo1.setCompanyName("MY");
						liscom.add(companyBo1);
						setmGeooverly("", "");
						setBDItemizedOverlay();
						txv_lbs.setText(Variable.city + "");

						myUpdateProDia.dismiss();

					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure is resent as LBSNULL, which rebuilds the list with only
						// the user's position and shows the "no response" toast.
						handler.sendMessage(handler.obtainMessage(LBSNULL));
					}

					progressDialog.dismiss();
				} else if (msg.what == LBSSUCCESS) {
					progressDialog.dismiss();
					liscom.clear();
					CompanyBo compa = new CompanyBo();
					compa.setID(0);
					compa.setLat(klat);
					compa.setLon(klon);
					compa.setCompanyName("MY");
					liscom.add(compa);
					setmGeooverly("", "");
					setBDItemizedOverlay();
					txv_lbs.setText(Variable.city + "");
					myUpdateProDia.dismiss();
				} else if (msg.what == LBSFAIL) {
					progressDialog.dismiss();
					liscom.clear();
					CompanyBo compa = new CompanyBo();
					compa.setID(0);
					compa.setLat(klat);
					compa.setLon(klon);
					compa.setCompanyName("MY");
					liscom.add(compa);
					setmGeooverly("", "");
					setBDItemizedOverlay();
					txv_lbs.setText(Variable.city + "");
					myUpdateProDia.dismiss();
				} else if (msg.what == LBSNULL) {
					progressDialog.dismiss();
					liscom.clear();
					CompanyBo compa = new CompanyBo();
					compa.setID(0);
					compa.setLat(klat);
					compa.setLon(klon);
					compa.setCompanyName("MY");
					liscom.add(compa);
					setmGeooverly("", "");
					setBDItemizedOverlay();
					txv_lbs.setText(Variable.city + "");
					myUpdateProDia.dismiss();
					Toast.makeText(MainActivity.this, "服务器无响应",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		// Does the network call off the main thread and reports the outcome only through handler
		// messages.
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					CompanyBo companyBo = new CompanyBo();
					companyBo.setCity(Variable.city);
					companyBo.setLat(klat);
					companyBo.setLon(klon);
					companyBo.setDistance(5000);

					System.out.println("信息：" + Variable.city + ":" + klat + ":"
							+ klon);

					strcom = NetService.ResultString(MainActivity.this,
							getResources()
									.getString(R.string.GetCompanyiByRange),
							companyBo);
					System.out.println(strcom);
					// A null or empty response, or a missing or empty Result, gives LBSNULL.
					// Result "-1" gives LBSFAIL, "0" gives LBSSUCCESS and "1" gives
					// GETDATASUCCESS. Any other Result value sends no message.
					if ((strcom != null) && (!strcom.equals(""))) {
						JSONObject jsonObject = null;

						String result = null;
						try {
							jsonObject = new JSONObject(strcom);
							result = jsonObject.getString("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if ((result != null) && (!result.equals(""))) {
							if (result.equals("-1")) {
								handler.sendMessage(handler
										.obtainMessage(LBSFAIL));
							} else if (result.equals("0")) {
								handler.sendMessage(handler
										.obtainMessage(LBSSUCCESS));
							} else if (result.equals("1")) {
								// Stored before the message is sent, so the handler reads the
								// current array.
								strcomarry = jsonObject.getString("AddInfo");
								handler.sendMessage(handler
										.obtainMessage(GETDATASUCCESS));
							}
						} else {
							handler.sendMessage(handler.obtainMessage(LBSNULL));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(LBSNULL));
					}
				} catch (Exception er) {
					handler.sendMessage(handler.obtainMessage(LBSFAIL));
				}
			}
		}).start();
	}

	/**
	 * 显示GPS获取进度框。
	 */
	private void ShowDialog() {
		// Not cancelable, so the back key cannot close it; only code dismisses it.
		myUpdateProDia.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		myUpdateProDia.setMessage("GPS获取中，请稍等");
		myUpdateProDia.setIndeterminate(false);// 设置进度条是否为不明确
		myUpdateProDia.setCancelable(false);// 设置进度条是否可以按退回键取消
		myUpdateProDia.show();
	}

	@Override
	public void onBackPressed() {
		// Asks for confirmation. On yes, it clears Variable.isLoged and stops each service in its
		// own try, so one failure does not skip the others. It then finishes and ends the process.
		new AlertDialog.Builder(MainActivity.this)
				.setMessage("退出程序后将无法收到公司报单通知，是否要退出程序？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Variable.isLoged = null;
						Intent ic = new Intent(MainActivity.this,
								GPSService.class);
						try {
							MainActivity.this.stopService(ic);
						} catch (Exception er) {

						}

						Intent intent = new Intent();
						intent.setClass(MainActivity.this, f.class);
						try {
							MainActivity.this.stopService(intent);
						} catch (Exception er) {

						}

						Intent i = new Intent(MainActivity.this,
								XmppService.class);
						try {
							MainActivity.this.stopService(i);
						} catch (Exception er) {

						}
						MainActivity.this.finish();
						android.os.Process.killProcess(android.os.Process
								.myPid());
						System.exit(0);

					}
				}).show();
	}

	/**
	 * Map 添加Overlay 显示公司及我的位置
	 */
	private void setmGeooverly(String slat, String slon) {

		// Converts each company's decimal-degree strings to integer microdegrees. For example, Lat
		// "26.076769" times 1E6 gives 26076769. A non-numeric Lat or Lon throws
		// NumberFormatException out of this method.
		mGeoList.clear();
		// Clearing the map's overlays first keeps repeated lookups from stacking old markers.
		mapOverlays.clear();

		for (CompanyBo com : liscom) {

			String lat = com.getLat();
			String lon = com.getLon();
			Double latitudePoint = Double.parseDouble(lat) * 1E6;
			Double longitudePoint = Double.parseDouble(lon) * 1E6;
			new GeoPoint(latitudePoint.intValue(), longitudePoint.intValue());
			OverlayItem overlayitem = new OverlayItem(new GeoPoint(
					latitudePoint.intValue(), longitudePoint.intValue()), "", "");
			// ID 0 is the user's own entry, added by comm.
			if (com.getID() == 0) {
				overlayitem.setMarker(getResources().getDrawable(
						R.drawable.bg_mylbs));
				mMapView01.getController().animateTo(
						new GeoPoint(latitudePoint.intValue(),
								longitudePoint.intValue()));
			} else {
				overlayitem.setMarker(getResources().getDrawable(
						R.drawable.comlog));
			}

			mGeoList.add(overlayitem);

		}

	}

	/**
	 * Wraps the staged items in one BDItemizedOverlay with the company icon as the default marker.
	 * It then empties mGeoList, adds the overlay to the map and refreshes the view so the markers
	 * draw.
	 */
	public void setBDItemizedOverlay() {
		Drawable drawable = getResources().getDrawable(R.drawable.comlog);
		System.out.println("asdfg3");
		BDItemizedOverlay overlay = new BDItemizedOverlay(drawable,
				MainActivity.this, mGeoList);
		System.out.println("asdfg");
		for (OverlayItem overlayItem : mGeoList) {
			overlay.addItem(overlayItem);
		}
		mGeoList.clear();
		System.out.println("asdfg1");
		mapOverlays.add(overlay);
		System.out.println("asdfg2");
		mMapView01.refresh();
		System.out.println("asdfg4");
	}

	/**
	 * Haversine great-circle distance in meters between two degree coordinates. Example: points 1
	 * degree of latitude apart on the same meridian give c = π/180 ≈ 0.0174533, so the distance is
	 * 6378137 × 0.0174533 ≈ 111319 m.
	 */
	public double GetDistance(double p1Lat, double p1Lng, double p2Lat,
			double p2Lng) {
		double dDistance = 1.0f;
		double dLat1InRad = p1Lat * (Math.PI / 180);
		double dLong1InRad = p1Lng * (Math.PI / 180);
		double dLat2InRad = p2Lat * (Math.PI / 180);

		double dLong2InRad = p2Lng * (Math.PI / 180);
		double dLongitude = dLong2InRad - dLong1InRad;
		double dLatitude = dLat2InRad - dLat1InRad;

		double a = Math.pow(Math.sin(dLatitude / 2), 2)
				+ Math.cos(dLat1InRad) * Math.cos(dLat2InRad)
				* Math.pow(Math.sin(dLongitude / 2), 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		dDistance = EarthRadiusMeters * c;

		return dDistance;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child activity that returns result code 1 also closes this activity.
		if (resultCode == 1) {
			finish();
		}
	}

}
