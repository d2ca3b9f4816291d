/*
 * Shows the passenger's reservations in two tabs, current (1) and history (2), fetching each list
 * on a worker thread and drawing it on the UI thread through a Handler. A tab tap or a
 * pull-to-refresh calls comm with the tab number. comm recolors the headers, records the tab and
 * sends the request with the owner id read from the "user" preferences. The worker then signals
 * the handler with what 1 (a response arrived) or 2 (null). The handler parses the JSON into Resbo
 * rows, broadcasts the NewID value, and installs OrderAdapter for tab 1 or HisOrderAdapter
 * otherwise. The static currentTab is shared with PriceActivity and reread in onRestart.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.f;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.adapter.HisOrderAdapter;
import com.jaltafen.yzdj.passenger.adapter.OrderAdapter;
import com.jaltafen.yzdj.passenger.bo.ReleaseReservation;
import com.jaltafen.yzdj.passenger.bo.Resbo;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;
import com.jaltafen.yzdj.passenger.servise.GPSService;
import com.jaltafen.yzdj.passenger.view.MyListView.OnRefreshListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFromActivity extends Activity {
	LinearLayout lin_inof, lin_hisof;
	TextView txv_inof, txv_hisof, txv_hint;
	MyListView listv_order;
	private SharedPreferences sharedPrefrences;
	private SharedPreferences.Editor editor;
	ProgressDialog myUpdateProDia;
	private List<Resbo> lst_resbo;
	int requestedTab;
	int i = 1;
	/**
	 * Static so that another activity can choose which tab this screen reloads; PriceActivity sets
	 * it to 2.
	 */
	public static int currentTab=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myorderform);
		lst_resbo = new ArrayList<Resbo>();
		myUpdateProDia = new ProgressDialog(MyOrderFromActivity.this);
		sharedPrefrences = getSharedPreferences("user", Context.MODE_PRIVATE);
		editor = sharedPrefrences.edit();
		lin_inof = (LinearLayout) findViewById(R.id.lin_inof);
		lin_hisof = (LinearLayout) findViewById(R.id.lin_hisof);
		txv_inof = (TextView) findViewById(R.id.txv_inof);
		txv_hisof = (TextView) findViewById(R.id.txv_hisof);
		listv_order = (MyListView) findViewById(R.id.listv_order);
		txv_hint = (TextView) findViewById(R.id.txv_hint);
		addlistener();
		// Must come after addlistener: the click runs the tab-1 listener, so the first load goes
		// through the same path as a user tap.
		lin_inof.performClick();
	}

	public void addlistener() {
		lin_inof.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				currentTab = 1;
				comm(currentTab);

			}

		});
		lin_hisof.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentTab = 2;
				comm(currentTab);

			}

		});
		// onRefreshComplete runs as soon as comm returns, which is before the response arrives,
		// because comm only starts the thread.
		listv_order.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				comm(currentTab);
				listv_order.onRefreshComplete();

			}
		});
	}

	/**
	 * Reassigned on every comm call; the worker reads this field only when it has a response, so
	 * it posts to the handler assigned most recently.
	 */
	Handler loginHandler1 = null;
	/**
	 * Written by the worker thread and read by the handler after the message arrives.
	 */
	String serverResponse;

	public void comm(int tab) {

		// Only tabs 1 and 2 recolor the headers, yet the request below treats any tab other than 1
		// as history.
		if (tab == 1) {
			txv_inof.setTextColor(Color.BLUE);
			txv_hisof.setTextColor(Color.BLACK);
		} else if (tab == 2) {
			txv_inof.setTextColor(Color.BLACK);
			txv_hisof.setTextColor(Color.BLUE);
		}
		// The worker thread and the handler both read requestedTab to pick the endpoint and the
		// adapter, so it must hold the tab of the latest request.
		requestedTab = tab;
		if (NetCheckTool.isNetworkAvailable(MyOrderFromActivity.this)) {
			ShowDialog();
			new Thread(new Runnable() {
				public void run() {
					ReleaseReservation m = new ReleaseReservation();
					// M_ID must be stored as a decimal string: parseInt throws
					// NumberFormatException on null or other text, which ends the worker before
					// any message is sent.
					System.out
							.println(""
									+ Integer.parseInt(sharedPrefrences
											.getString("M_ID", null)));
					m.setOwnerId(Integer.parseInt(sharedPrefrences.getString(
							"M_ID", null)));
					if (requestedTab == 1) {
						serverResponse = NetService
								.ResultString(
										MyOrderFromActivity.this,
										getResources()
												.getString(
														R.string.GetReservationListCurrently),
										m);
					} else {
						serverResponse = NetService
								.ResultString(
										MyOrderFromActivity.this,
										getResources()
												.getString(
														R.string.GetReservationListHistory),
										m);
					}

					// A null response becomes what 2, shown as the no-response toast; any text,
					// even malformed JSON, becomes what 1 and is parsed by the handler.
					if (serverResponse == null) {
						System.out.println("22");
						Message message = loginHandler1
								.obtainMessage(2);
						loginHandler1.sendMessage(message);
					} else if (serverResponse != null) {
						System.out.println("11");
						Message message = loginHandler1
								.obtainMessage(1);
						loginHandler1.sendMessage(message);
					}
				}
			}).start();

			loginHandler1 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						// Cleared only when a response arrived, so a null response leaves the
						// previous rows in place.
						lst_resbo.clear();
						try {
							JSONObject result = new JSONObject(serverResponse);
							int resultCode = result.getInt("Result");
							// NewID is read before Result is checked, so a response without NewID
							// goes to the JSONException branch whatever its Result is.
							int newid = result.getInt("NewID");
							if (resultCode == 1) {
								Intent intent = new Intent();
								intent.setAction("NewID");
								intent.putExtra("msg", newid + "");
								// Broadcast with action "NewID" and the id as a string in the
								// "msg" extra.
								sendBroadcast(intent);
								String addInfo = result.getString("AddInfo");
								// AddInfo and then Table are each read as text and parsed again,
								// two nested levels below the top object.
								JSONObject addInfoObj = new JSONObject(addInfo);
								String table = addInfoObj.getString("Table");
								JSONArray array = new JSONArray(table);
								for (int i = 0; i < array.length(); i++) {
									JSONObject item = array.getJSONObject(i);
									String addTime = item.getString("AddTime");
									JSONObject addTimeObj = new JSONObject(addTime);
									addTimeObj.getString("Value");
									String Month = addTimeObj.getString("Month");
									String Day = addTimeObj.getString("Day");
									String Hour = addTimeObj.getString("Hour");
									int Minute = addTimeObj.getInt("Minute");

									Resbo resc = new Resbo();
									resc.setStartway(item
											.getString("Departure"));
									resc.setEndway(item
											.getString("Destination"));

									// Only the minute is zero-padded: Hour "9" with Minute 5 gives
									// "9:05", with Minute 30 gives "9:30"; the hour stays as sent.
									if (Minute < 10) {
										resc.setTime("发布时间    " + Month + "月"
												+ Day + "日" + "  " + Hour
												+ ":" + "0" + Minute);

									} else {
										resc.setTime("发布时间    " + Month + "月"
												+ Day + "日" + "  " + Hour
												+ ":" + Minute);
									}
									// ReservationType is a time window in minutes: 30, 60, 120 and
									// 240 map to four requirement texts, and any other value
									// leaves want unset.
									if (item.getInt("ReservationType") == 30) {
										resc.setWant("发布要求    半小时内抵达");

									} else if (item
											.getInt("ReservationType") == 60) {
										resc.setWant("发布要求    1小时内抵达");
									} else if (item
											.getInt("ReservationType") == 120) {
										resc.setWant("发布要求    2小时内抵达");
									} else if (item
											.getInt("ReservationType") == 240) {
										resc.setWant("发布要求    2小时以上抵达");
									}
									resc.setQuoteCount(item
											.getInt("QuoteCount"));
									resc.setDriverName(item
											.getString("DriverName"));
									resc.setTel(item.getString("DriverTel"));
									resc.setBdid(item.getInt("ID"));
									resc.setDpriece(item.getInt("Price"));
									resc.setState(item.getInt("state"));
									resc.setType(item.getInt("type"));
									resc.setContent(item.getString("Content"));
									lst_resbo.add(resc);
								}
								// The adapter follows requestedTab at the moment the response is
								// handled, not the tab that was active when the thread started.
								if (requestedTab == 1) {
									OrderAdapter adapter = new OrderAdapter(
											MyOrderFromActivity.this, lst_resbo);
									listv_order.setAdapter(adapter);
								} else {
									HisOrderAdapter adapter = new HisOrderAdapter(
											MyOrderFromActivity.this, lst_resbo);
									listv_order.setAdapter(adapter);
								}
								// The hint is hidden and the list shown only after a successful
								// parse; the failure branches leave both views as they were.
								txv_hint.setVisibility(View.GONE);
								listv_order.setVisibility(View.VISIBLE);
								myUpdateProDia.dismiss();
								Toast.makeText(MyOrderFromActivity.this,
										"获取预约列表成功", Toast.LENGTH_LONG).show();
							} else if (resultCode == 0) {
								// Result 0 and any other code give different failure toasts; in
								// both cases the cleared list is not handed to a new adapter.
								myUpdateProDia.dismiss();
								Toast.makeText(MyOrderFromActivity.this,
										"获取预约列表失败", Toast.LENGTH_LONG).show();
							} else {
								myUpdateProDia.dismiss();
								Toast.makeText(MyOrderFromActivity.this,
										"可能由于您的网络不稳定,获取预约列表失败",
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							myUpdateProDia.dismiss();
							Toast.makeText(MyOrderFromActivity.this, "获取信息异常",
									Toast.LENGTH_LONG).show();
						}
					} else {
						myUpdateProDia.dismiss();
						Toast.makeText(MyOrderFromActivity.this, "服务器无响应",
								Toast.LENGTH_LONG).show();
					}
				}
			};
		} else {
			myUpdateProDia.dismiss();
			Toast.makeText(MyOrderFromActivity.this, "无可用网络",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A spinner that cannot be cancelled, so each handler branch must dismiss it or the screen
	 * stays blocked.
	 */
	private void ShowDialog() {
		myUpdateProDia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myUpdateProDia.setMessage("提交中，请稍等");
		myUpdateProDia.setIndeterminate(false);
		myUpdateProDia.setCancelable(false);
		myUpdateProDia.show();
	}

	/**
	 * Decodes the Base64 text and writes the bytes to path, replacing any existing file; errors
	 * are printed and not passed on.
	 */
	public void voice(String path, String s) {
		File outFile = new File(path);
		byte[] data = Base64.decode(s, Base64.DEFAULT);

		OutputStream out;
		try {
			out = new FileOutputStream(outFile);
			for (int i = 0; i < data.length; i++) {
				out.write(data[i]);
			}
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// The dialog cannot be cancelled, so the user must press one of the two buttons; the
		// negative one does nothing.
		new AlertDialog.Builder(MyOrderFromActivity.this)
				.setMessage("退出程序后将无法收到公司报单通知，是否要退出程序？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Each service is stopped inside its own try, so a failure on one does not
						// skip the rest before the process ends.
						Variable.isLoged = null;
						Intent gpsIntent = new Intent(MyOrderFromActivity.this,
								GPSService.class);
						try {
							stopService(gpsIntent);
						} catch (Exception e) {
						}
						Intent locationIntent = new Intent();
						locationIntent.setClass(MyOrderFromActivity.this, f.class);
						try {
							stopService(locationIntent);
						} catch (Exception e) {
						}
						Intent xmppIntent = new Intent(MyOrderFromActivity.this,
								XmppService.class);
						try {
							stopService(xmppIntent);
						} catch (Exception e) {
						}
						finish();
						android.os.Process.killProcess(android.os.Process
								.myPid());
						System.exit(0);
					}
				}).show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whichever tab currentTab names. This may be the history tab if PriceActivity set it.
		comm(currentTab);
	}
}
