/*
 * Collects a ride reservation (a required destination and time, plus an optional departure and
 * car) and posts it to the server on a background thread, then reports the outcome on the UI
 * thread. onCreate binds the views and builds two reusable dialogs: the car dialog sets carid from
 * the global car list, and the time dialog sets dat to a minute count. comm() starts a worker
 * thread that stores the server reply in result and posts message 1 or 2 to loginHandler1, which
 * reads the reply's Result code. A wheel-based picker, when shown, writes a full timestamp into
 * dat instead, and the back key offers to stop services and kill the process.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.f;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.CarMsg;
import com.jaltafen.yzdj.passenger.bo.ReleaseReservation;
import com.jaltafen.yzdj.passenger.datepicker.NumericWheelAdapter;
import com.jaltafen.yzdj.passenger.datepicker.OnWheelChangedListener;
import com.jaltafen.yzdj.passenger.datepicker.WheelView;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;
import com.jaltafen.yzdj.passenger.servise.GPSService;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFormActivity extends Activity {

	private SharedPreferences sharedPrefrences;
	private SharedPreferences.Editor editor;
	private Dialog dialog;// 自定义对话框（时间选择器对话框）

	/**
	 * Bounds of the year wheel; a year wheel item index is always the year minus START_YEAR, so
	 * 2024 is item 34.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;
	EditText edt_fromadd;
	EditText edt_toadd;

	/**
	 * Id of the chosen car, sent as the reservation's car id; it stays 0 until a car row is
	 * clicked and is reset to 0 when the car dialog is cancelled.
	 */
	int carid;
	int year;
	/**
	 * Raw server reply, shared between threads: the worker thread writes it before posting message
	 * 1, and the handler parses it afterwards.
	 */
	String result;
	/**
	 * Reservation time sent to the server: either a minute count such as "60" from the time
	 * dialog, or "yyyy-MM-dd HH:mm:ss" from the wheel picker.
	 */
	String dat;
	/**
	 * Index of the year wheel. It is kept separately so the month listener can step the year when
	 * the month wheel wraps around.
	 */
	int yearload;
	ProgressDialog myUpdateProDia;// 网络运行时弹出的窗口
	Button btn_newrey;
	Handler loginHandler1;
	String nowloc = "";
	String city;
	ResDialog resDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderform);
		myUpdateProDia = new ProgressDialog(this);
		sharedPrefrences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Both dialogs are built here, before the views below are looked up. That order is allowed
		// because their listeners read txv_time and txv_carnum only when clicked, after onCreate
		// has set them.
		chooseCarDlg = new ChooseCarDlg(this);
		chooseTimeDlg = new ChooseTimeDlg(this);
		editor = sharedPrefrences.edit();
		edt_fromadd = (EditText) findViewById(R.id.edt_fromadd);
		// Copies of the global city and location, taken once at creation; later changes to
		// Variable are not seen by this screen.
		city = Variable.city;
		nowloc = Variable.loc;
		edt_toadd = (EditText) findViewById(R.id.edt_toadd);
		txv_time = (TextView) findViewById(R.id.txv_time);
		txv_carnum = (TextView) findViewById(R.id.txv_carnum);
		btn_newrey = (Button) findViewById(R.id.btn_newrey);
		// This must run after the findViewById calls, because it attaches listeners to the fields
		// assigned above.
		addlistener();
		System.out.println("jj1");

		System.out.println("jj3");
	}

	public void addlistener() {
		txv_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners are attached again on every open, before show; each one overwrites dat
				// and the time label, then closes the dialog.
				chooseTimeDlg.setCar();
				chooseTimeDlg.show();
			}
		});

		txv_carnum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The car picker has only five rows, and it opens only when the global car list
				// has entries. Otherwise a toast points the user to adding a car.
				if (Variable.lcmsg.size() > 0) {
					chooseCarDlg.setCar(Variable.lcmsg);
					chooseCarDlg.show();
				} else {
					Toast.makeText(OrderFormActivity.this,
							"您还没有备选车辆信息，可以前往我的易招界面进行车辆添加。", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		btn_newrey.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Destination and time text must be non-blank before submitting; departure and car
				// are not checked, so carid may still be 0.
				if (edt_toadd.getText().toString().trim().equals("")) {
					Toast.makeText(OrderFormActivity.this, "请输入目的地",
							Toast.LENGTH_LONG).show();
				} else if (txv_time.getText().toString().trim().equals("")) {
					Toast.makeText(OrderFormActivity.this, "请选择时间",
							Toast.LENGTH_LONG).show();
				} else {
					comm();

				}
			}
		});
	}

	/**
	 * 显示时间日期选择对话框 选择的日期时间格式为（yyyy-MM-dd HH:mm）
	 */
	private void showDateTimePicker() {
		Calendar calendar;
		int month, day, hour, minute;
		// 获取当前日期时间
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// The year wheel starts at START_YEAR, so the current year's index is its offset; in 2024
		// this gives 34.
		yearload = year - START_YEAR;
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		// 定义每月对应日期数
		String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = new String[] { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		dialog = new Dialog(OrderFormActivity.this);// 构建dialog对象
		dialog.setTitle("请选择日期与时间");
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取LayoutInflater对象
		View view = inflater.inflate(R.layout.time_layout, null);// 将自定义对话框界面生成一个View的实例
		final WheelView wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		final WheelView wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		final WheelView wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel("日");
		// The day wheel starts at 1, so day-of-month 15 becomes item 14.
		wv_day.setCurrentItem(day - 1);

		final WheelView wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(hour);

		final WheelView wv_mins = (WheelView) view.findViewById(R.id.mins);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(minute);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				// Keeps yearload in step with manual year scrolling, so a later month wrap starts
				// from the year actually shown.
				yearload = wv_year.getCurrentItem();
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem()
						+ 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};

		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				System.out.println("old:" + oldValue + "|new:" + newValue);
				// The month wheel is cyclic. Scrolling from January (0) back to December (11)
				// moves the year wheel down one, and December to January moves it up one; for
				// example December 2024 to January gives yearload 34 to 35, which is 2025.
				if (oldValue == 0 && newValue == 11) {
					yearload--;
					wv_year.setCurrentItem(yearload);
				} else if (newValue == 0 && oldValue == 11) {
					yearload++;
					wv_year.setCurrentItem(yearload);
				}

				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// February's length is taken from the year wheel's current value, which the
					// code just above may have moved.
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		// 选择器字体的大小
		int textSize = 12;
		wv_day.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

		// 确定
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StringBuffer sb = new StringBuffer();
				String parten = "00";
				DecimalFormat decimal = new DecimalFormat(parten);
				// DecimalFormat "00" pads each part to two digits. Year 2024, month item 2, day
				// item 4, hour 9 and minute 5 show as "2024-03-05 09:05".
				sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-")

				.append(decimal.format((wv_month.getCurrentItem() + 1)))
						.append("-")
						.append(decimal.format((wv_day.getCurrentItem() + 1)))
						.append(" ")
						.append(decimal.format(wv_hours.getCurrentItem()))
						.append(":")
						.append(decimal.format(wv_mins.getCurrentItem()));

				txv_time.setText(sb.toString());
				StringBuffer sb2 = new StringBuffer();
				sb2.append((wv_year.getCurrentItem() + START_YEAR)).append("-")
						.append(decimal.format((wv_month.getCurrentItem() + 1)))
						.append("-")
						.append(decimal.format((wv_day.getCurrentItem() + 1)))
						.append(" ")
						.append(decimal.format(wv_hours.getCurrentItem()))
						.append(":")
						.append(decimal.format(wv_mins.getCurrentItem()))
						.append(":").append("00");
				dat = sb2.toString();
				dialog.dismiss();
			}
		});
		// 取消
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	// 计算两个时间之间的时间差（分钟）。
	public int countTime(String begin, String end) {
		int h = 0;
		int m = 0;
		System.out.println("传入的时间格式不符合规定" + "begin:" + begin + "-end:" + end);
		StringBuffer sb = new StringBuffer();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			java.util.Date begin_date = df.parse(begin);// 定义起始日期

			java.util.Date end_date = df.parse(end);// 定义结束日期

			// Millisecond difference divided by 60000, truncated toward zero. From "2024-03-05
			// 09:00:00" to "2024-03-05 10:30:30" this gives 5430000 / 60000 = 90.
			long total_minute = (end_date.getTime() - begin_date.getTime())
					/ (1000 * 60); // 分
			h = (int) total_minute / 60;
			m = (int) total_minute % 60;
		} catch (ParseException e) {
			System.out.println("传入的时间格式不符合规定");
		}
		// Splitting into hours and minutes and joining them again returns the same total minutes,
		// 90 in the example; if either string fails to parse, h and m stay 0 and the result is 0.
		return h * 60 + m;
	}

	/**
	 * Formats the current time with the same pattern countTime parses, so its output can be passed
	 * straight to countTime.
	 */
	public static String getCurrentDateStr() {
		java.util.Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

	/**
	 * Submits the reservation when a network is available. The handler is recreated on every call
	 * before the worker thread starts, so the thread always posts to the handler made for its own
	 * submission.
	 */
	public void comm() {
		if (NetCheckTool.isNetworkAvailable(this)) {
			ShowDialog();

			// The Handler is created on the UI thread, so handleMessage runs there. The worker
			// thread started below posts to this field once its network call returns.
			loginHandler1 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Message 1 means a reply string arrived. Any other message, either 2 from a
					// null reply or 2 from a JSON error, ends in the "server no response" toast.
					if (msg.what == 1) {
						try {
							JSONObject json = new JSONObject(result);

							int resultCode = json.getInt("Result");
							// The reply's Result code picks the outcome: 1 is accepted, 0 is
							// rejected, and any other value is treated as an unstable network.
							// Every branch dismisses the spinner started by ShowDialog.
							if (resultCode == 1) {
								myUpdateProDia.dismiss();
								resDialog = new ResDialog(
										OrderFormActivity.this, carid);
								resDialog
										.build()
										.setMode("")
										.setAccount("")
										.setName(
												"友情提示：\n您填写的订单信息不完整，请在发布订单时填写完整的信息，这将有助于您的订单被及时报单")
										.setCancelListener(
												new OnClickListener() {

													@Override
													public void onClick(
															View v) {
														// 更新订单广播
														Intent intent = new Intent();
														// Other components listening for the "RefreshOrder"
														// action are told to reload orders when this prompt
														// is closed.
														intent.setAction("RefreshOrder");
														sendBroadcast(intent);
														resDialog.dismiss();
													}

												}).show();

								// The form is cleared only on success, so after a failure the user
								// can resubmit the same input; carid and dat are left unchanged.
								edt_fromadd.setText("");
								edt_toadd.setText("");
								txv_time.setText("");

								Toast.makeText(OrderFormActivity.this,
										"提交成功", Toast.LENGTH_LONG).show();
							} else if (resultCode == 0) {
								myUpdateProDia.dismiss();
								Toast.makeText(OrderFormActivity.this,
										"提交失败", Toast.LENGTH_LONG).show();
							} else {
								myUpdateProDia.dismiss();
								Toast.makeText(OrderFormActivity.this,
										"可能由于您的网络不稳定,预约提交失败",
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not valid JSON, or has no integer "Result", is sent
							// back to this handler as message 2, which reuses the failure branch.
							sendMessage(obtainMessage(2));
						}
					} else {
						myUpdateProDia.dismiss();
						Toast.makeText(OrderFormActivity.this, "服务器无响应",
								Toast.LENGTH_LONG).show();
					}

				}
			};

			// 发布预约信息
			new Thread(new Runnable() {
				@Override
				public void run() {

					ReleaseReservation reservation = new ReleaseReservation();

					// Requires M_ID to be stored in the "user" preferences as a decimal integer
					// string, because the null default cannot be parsed.
					reservation.setOwnerId(Integer.parseInt(sharedPrefrences.getString(
							"M_ID", null)));
					// An empty departure field falls back to the location copied at onCreate. The
					// check is made on the untrimmed text, so input of only spaces is sent trimmed
					// as an empty departure.
					if (edt_fromadd.getText().toString().equals("")) {
						reservation.setDeparture(String.valueOf(nowloc));
					} else {
						reservation.setDeparture(edt_fromadd.getText().toString().trim()
								+ "");
					}
					reservation.setDestination(edt_toadd.getText().toString().trim());
					reservation.setReservationDatetime(dat);
					reservation.setCity(city);
					reservation.setCatId(carid);
					System.out.println("文字预约发布城市1："+Variable.city+" xx"+carid);
					// Blocking network call made off the UI thread. Its reply is written to the
					// shared field before the message is posted, so the handler sees it.
					result = NetService.ResultString(OrderFormActivity.this,
							getResources().getString(
									R.string.ReleaseTextReservation), reservation);

					// A null reply means no response was obtained, and message 2 makes the handler
					// show the "server no response" toast.
					if (result == null) {
						System.out.println("22");
						Message message = loginHandler1.obtainMessage(2);
						loginHandler1.sendMessage(message);
					} else if (result != null) {
						System.out.println("11");
						Message message = loginHandler1.obtainMessage(1);
						loginHandler1.sendMessage(message);
					}
				}
			}).start();

		} else {

			// No spinner is showing on this path; the dismiss call only keeps the state consistent
			// before the "no network" toast.
			myUpdateProDia.dismiss();
			Toast.makeText(this, "无可用网络", Toast.LENGTH_LONG).show();
		}

	}

	private void ShowDialog() {
		myUpdateProDia.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条风格，风格为圆形，旋转的
		myUpdateProDia.setMessage("提交中，请稍等");
		myUpdateProDia.setIndeterminate(false);// 设置进度条是否为不明确
		// The spinner cannot be dismissed with back, so it stays up until the handler's result
		// branch dismisses it.
		myUpdateProDia.setCancelable(false);// 设置进度条是否按返回键取消
		myUpdateProDia.show();
	}

	ChooseCarDlg chooseCarDlg;
	ChooseTimeDlg chooseTimeDlg;

	/**
	 * Car picker with five fixed rows. Rows and their labels sit in parallel lists, so index i in
	 * linList and txvList refers to the same slot.
	 */
	class ChooseCarDlg extends Dialog {

		private View dlgView;
		private Button btnCancel;
		private LinearLayout linCar1, linCar2, linCar3, linCar4, linCar5;
		private TextView txvCar1, txvCar2, txvCar3, txvCar4, txvCar5;
		private String carnum;

		private Context context;
		private int cid;
		private List<TextView> txvList = new ArrayList<TextView>();
		public List<LinearLayout> linList = new ArrayList<LinearLayout>();

		public ChooseCarDlg(Context context) {
			super(context);
			this.context = context;
			build();
			System.out.println("jj2");
		}

		/**
		 * Inflates the layout and fills the row lists once. It is called only from the
		 * constructor, because a second call would append duplicate rows to the lists.
		 */
		public ChooseCarDlg build() {
			try {

				requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlgView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.choosecardlg, null);
				btnCancel = (Button) dlgView.findViewById(R.id.btn_cancel);
				linCar1 = (LinearLayout) dlgView.findViewById(R.id.lin_car1);
				txvCar1 = (TextView) dlgView.findViewById(R.id.txv_car1);
				linCar2 = (LinearLayout) dlgView.findViewById(R.id.lin_car2);
				txvCar2 = (TextView) dlgView.findViewById(R.id.txv_car2);
				linCar3 = (LinearLayout) dlgView.findViewById(R.id.lin_car3);
				txvCar3 = (TextView) dlgView.findViewById(R.id.txv_car3);
				linCar4 = (LinearLayout) dlgView.findViewById(R.id.lin_car4);
				txvCar4 = (TextView) dlgView.findViewById(R.id.txv_car4);
				linCar5 = (LinearLayout) dlgView.findViewById(R.id.lin_car5);
				txvCar5 = (TextView) dlgView.findViewById(R.id.txv_car5);
				linList.add(linCar1);
				linList.add(linCar2);
				linList.add(linCar3);
				linList.add(linCar4);
				linList.add(linCar5);
				txvList.add(txvCar1);
				txvList.add(txvCar2);
				txvList.add(txvCar3);
				txvList.add(txvCar4);
				txvList.add(txvCar5);

				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancelling clears the car choice, so the reservation is sent with carid
						// 0.
						txv_carnum.setText("");
						carid = 0;
						ChooseCarDlg.this.dismiss();
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return this;
		}

		public void setCar(List<CarMsg> carmsg) {
			// All rows are hidden first so that rows left over from a longer earlier list do not
			// stay visible; then one row is shown for each car, in list order.
			for (LinearLayout layout : linList) {
				layout.setVisibility(View.GONE);
			}
			for (int i = 0; i < carmsg.size(); i++) {
				txvList.get(i).setText(carmsg.get(i).getCariNumber());
				linList.get(i).setVisibility(View.VISIBLE);
				// 标签格式：车牌号|车辆ID
				final String tag = carmsg.get(i).getCariNumber() + "|"
						+ carmsg.get(i).getID();
				cid = carmsg.get(i).getID();
				carnum = carmsg.get(i).getCariNumber();
				linList.get(i).setTag(tag);
				linList.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("ok:" + v.getTag().toString());
						// The pipe is escaped as a character class because split takes a regex. A
						// tag "ABC123|17" gives the plate "ABC123" and carid 17.
						String[] parts = v.getTag().toString().split("[|]");
						carid = Integer.parseInt(parts[1]);
						System.out.println("xx"+carid);
						carnumber = parts[0];
						txv_carnum.setText(carnumber);
						chooseCarDlg.dismiss();
					}
				});
			}

		}

		@Override
		public void show() {
			// The content view is set on every show, which lets the view inflated in build be
			// attached when the dialog is first displayed.
			setContentView(dlgView);
			super.show();
		}

	}

	/**
	 * Time-window picker built the same way as the car picker, but with four rows whose click
	 * handlers are attached by setCar.
	 */
	class ChooseTimeDlg extends Dialog {

		private View dlgView;
		private Button btnCancel;
		private LinearLayout linCar1, linCar2, linCar3, linCar4, linCar5;
		private TextView txvCar1, txvCar2, txvCar3, txvCar4, txvCar5;
		private String carnum;

		private Context context;
		private int cid;
		private List<TextView> txvList = new ArrayList<TextView>();
		public List<LinearLayout> linList = new ArrayList<LinearLayout>();

		public ChooseTimeDlg(Context context) {
			super(context);
			this.context = context;
			build();
		}

		public ChooseTimeDlg build() {
			try {

				requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlgView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.timedlg, null);
				btnCancel = (Button) dlgView.findViewById(R.id.btn_cancel);
				linCar1 = (LinearLayout) dlgView.findViewById(R.id.lin_car1);
				txvCar1 = (TextView) dlgView.findViewById(R.id.txv_car1);
				linCar2 = (LinearLayout) dlgView.findViewById(R.id.lin_car2);
				txvCar2 = (TextView) dlgView.findViewById(R.id.txv_car2);
				linCar3 = (LinearLayout) dlgView.findViewById(R.id.lin_car3);
				txvCar3 = (TextView) dlgView.findViewById(R.id.txv_car3);
				linCar4 = (LinearLayout) dlgView.findViewById(R.id.lin_car4);
				txvCar4 = (TextView) dlgView.findViewById(R.id.txv_car4);
				linList.add(linCar1);
				linList.add(linCar2);
				linList.add(linCar3);
				linList.add(linCar4);
				txvList.add(txvCar1);
				txvList.add(txvCar2);
				txvList.add(txvCar3);
				txvList.add(txvCar4);

				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ChooseTimeDlg.this.dismiss();
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return this;
		}

		// 各选项对应的预约时间（分钟）
		public void setCar() {
			// Row order maps to the minute values 30, 60, 120 and 240; the last value is used for
			// the "more than two hours" choice.
			linList.get(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dat = "30";
					txv_time.setText("半个小时内");
					ChooseTimeDlg.this.dismiss();
				}

			});
			linList.get(1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dat = "60";
					txv_time.setText("1个小时内");
					ChooseTimeDlg.this.dismiss();
				}

			});
			linList.get(2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dat = "120";
					txv_time.setText("2个小时内");
					ChooseTimeDlg.this.dismiss();
				}

			});
			linList.get(3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dat = "240";
					txv_time.setText("2个小时以上");
					ChooseTimeDlg.this.dismiss();
				}

			});

		}

		@Override
		public void show() {
			setContentView(dlgView);
			super.show();
		}

	}

	String carnumber;
	TextView txv_time;
	TextView txv_carnum;

	@Override
	public void onBackPressed() {
		// Exit confirmation. Because it cannot be cancelled, only the two buttons close it; the
		// negative button just closes it and does nothing else.
		new AlertDialog.Builder(this)
				.setMessage("退出程序后将无法收到公司报单通知，是否要退出程序？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								return;
							}
						})
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Variable.isLoged = null;
								// 定位服务
								Intent ic = new Intent(OrderFormActivity.this,
										GPSService.class);
								// Each service is stopped in its own try block, so a failure
								// stopping one service does not prevent the others from being
								// stopped or the process from exiting.
								try {
									stopService(ic);
								} catch (Exception e) {
								}
								Intent intent2 = new Intent();
								intent2.setClass(OrderFormActivity.this,
										f.class);
								try {
									stopService(intent2);
								} catch (Exception e) {
								}
								Intent intent1 = new Intent(
										OrderFormActivity.this,
										XmppService.class);
								try {
									stopService(intent1);
								} catch (Exception e) {
								}
								// finish() is followed by killing this process and calling
								// System.exit, so anything still running in the app's process ends
								// here as well.
								finish();
								Process.killProcess(Process.myPid());
								System.exit(0);
							}
						}).show();
	}
}
