/*
 * Shows and edits one vehicle's plate number, model and insurance (type plus a start and end
 * month), in one of two modes chosen by whether the starting Intent carries extras. With extras it
 * edits an existing car: each change goes to the server through modify on a background thread. A
 * main-thread Handler then applies the result to the views, to the shared Variable.lcmsg entry at
 * index - 1, and for insurance to the extras Bundle. Without extras the dialogs only fill an
 * AddCar object, and add sends it, then appends a matching CarMsg to Variable.lcmsg. Deleting
 * removes the entry and closes the screen; the add, edit and delete success paths set result code
 * 10.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.AddCar;
import com.jaltafen.yzdj.passenger.bo.CarID;
import com.jaltafen.yzdj.passenger.bo.CarMsg;
import com.jaltafen.yzdj.passenger.bo.UpdateCat;
import com.jaltafen.yzdj.passenger.datepicker.NumericWheelAdapter;
import com.jaltafen.yzdj.passenger.datepicker.OnWheelChangedListener;
import com.jaltafen.yzdj.passenger.datepicker.WheelView;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 车辆信息
 */
public class CarmsgActivity extends BaseActivity implements OnClickListener {
	private Button btnBack;
	/**
	 * Only one of these two buttons is visible: delete in edit mode, add in create mode.
	 */
	private Button btnDelcar;
	private Button btnAddcar;

	private TextView txvTitle;
	private LinearLayout linLicense;
	private TextView txvLicense;
	private LinearLayout linModel;
	private TextView txvModel;
	private LinearLayout linInstype;
	private TextView txvInstype;
	private LinearLayout linInstime;
	private TextView txvInstime;

	private Dialog dlg;
	/**
	 * Server id of the edited car, read from the "id" extra and sent by modify and del; it stays 0
	 * in create mode.
	 */
	private int carID;
	/**
	 * Built only in create mode; the plate, model and insurance dialogs fill it, and add sends it.
	 */
	private AddCar ac;// 增加车辆字段
	/**
	 * Extras of the starting Intent, where null means create mode. In edit mode they hold index
	 * (the 1-based position in Variable.lcmsg), id, license, model, instype, insstart and insend,
	 * and modify rewrites insstart and insend after an insurance change.
	 */
	private Bundle data;
	/**
	 * Shared progress dialog, created by whichever of add, modify or del runs first and dismissed
	 * by their handlers.
	 */
	private ProgressDialog pd;

	/**
	 * Input dialog from the most recent plate or model tap; the modify handler dismisses it after
	 * a successful key 1 or 2 change.
	 */
	private CustomDlg cd;

	/**
	 * Start and end as year-month-01 with an unpadded month, e.g. 2015-3-01. They survive between
	 * dialog openings, so in create mode the wheels reopen on the last choice.
	 */
	private String sdate = "";
	private String edate = "";

	/**
	 * Year wheel item i stands for year START_YEAR + i, so 2015 is item 25.
	 */
	private static final int START_YEAR = 1990, END_YEAR = 2100;

	/**
	 * Committed insurance type: 0 none, 1 full, 2 basic. instypetmp holds the radio choice inside
	 * the open dialog until upload commits it.
	 */
	private int instype = 0;
	private int instypetmp = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.carmsg);

		// One dialog instance reused by every showInsuranceDialog call; each call replaces its
		// content view.
		dlg = new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

		btnBack = (Button) findViewById(R.id.btn_back);
		btnDelcar = (Button) findViewById(R.id.btn_delcar);
		btnAddcar = (Button) findViewById(R.id.btn_addcar);
		txvTitle = (TextView) findViewById(R.id.txv_title);
		linLicense = (LinearLayout) findViewById(R.id.lin_license);
		txvLicense = (TextView) findViewById(R.id.txv_license);
		linModel = (LinearLayout) findViewById(R.id.lin_model);
		txvModel = (TextView) findViewById(R.id.txv_model);
		linInstype = (LinearLayout) findViewById(R.id.lin_instype);
		txvInstype = (TextView) findViewById(R.id.txv_instype);
		linInstime = (LinearLayout) findViewById(R.id.lin_instime);
		txvInstime = (TextView) findViewById(R.id.txv_instime);

		// Both each row and its text view are routed to onClick, so a tap on either opens the same
		// editor.
		btnBack.setOnClickListener(this);
		btnDelcar.setOnClickListener(this);
		btnAddcar.setOnClickListener(this);
		linLicense.setOnClickListener(this);
		txvLicense.setOnClickListener(this);
		linModel.setOnClickListener(this);
		txvModel.setOnClickListener(this);
		linInstype.setOnClickListener(this);
		txvInstype.setOnClickListener(this);
		linInstime.setOnClickListener(this);
		txvInstime.setOnClickListener(this);

		data = getIntent().getExtras();
		if (data != null) {
			// index is 1-based: the third car is titled 车辆3 and lives at Variable.lcmsg position
			// 2.
			txvTitle.setText("车辆" + data.getInt("index"));
			btnDelcar.setVisibility(View.VISIBLE);
			btnAddcar.setVisibility(View.GONE);

			carID = data.getInt("id");

			txvLicense.setText(data.getString("license"));
			txvModel.setText(data.getString("model"));
			// Any type other than 1 or 2 leaves instype at 0 and the label blank.
			if (data.getInt("instype") == 1) {
				instype = 1;
				instypetmp = 1;
				txvInstype.setText("全险");
			} else if (data.getInt("instype") == 2) {
				instype = 2;
				instypetmp = 2;
				txvInstype.setText("基本险(车损险、三者险、交强险)");
			} else {
				txvInstype.setText("");
			}
			// Stored periods are year-month, e.g. 2015-03 and 2016-03 show as 2015年03月-2016年03月.
			// Both must be non-empty for a range to show.
			if (data.getString("insstart").equals("") == false && data.getString("insend").equals("") == false) {
				txvInstime.setText(data.getString("insstart").replace("-", "年")
						+ "月-" + data.getString("insend").replace("-", "年")
						+ "月");
			} else {
				txvInstime.setText("");
			}
		} else {
			btnDelcar.setVisibility(View.GONE);
			btnAddcar.setVisibility(View.VISIBLE);
			// The new car belongs to the current member, and its title numbers it one past the
			// cars already listed.
			ac = new AddCar();
			ac.setOwnerId(Variable.MID);
			txvTitle.setText("车辆" + (Variable.lcmsg.size() + 1));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.lin_license:
		case R.id.txv_license:
			// A fresh dialog per tap. In edit mode it starts filled with the current plate.
			cd = new CustomDlg(this);
			if (data != null) {
				cd.edtInput.setText(txvLicense.getText());
			}
			cd.setmTitle("修改车牌号")
					.setMessage("请输入您的车牌号")
					.setUploadListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Checks run in order: non-empty, valid per isCarNo, then different
							// from the shown plate. In edit mode a passing value goes to modify(1,
							// ...) and the dialog stays open until the server answers. In create
							// mode the value is stored in ac and the dialog closes at once.
							if (cd.edtInput.getText().toString().equals("") == false) {
								if (isCarNo(cd.edtInput.getText().toString())) {
									if (cd.edtInput.getText().toString()
											.equals(txvLicense.getText()
													.toString()) == false) {
										if (data != null) {
											if (NetCheckTool
													.isNetworkAvailable(CarmsgActivity.this)) {
												modify(1, cd.edtInput.getText()
														.toString());
											} else {
												Toast.makeText(
														CarmsgActivity.this,
														"无法连接服务器，请检查网络",
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											txvLicense.setText(cd.edtInput
													.getText().toString());
											ac.setCatNum(cd.edtInput.getText()
													.toString());
											cd.dismiss();
										}
									} else {
										Toast.makeText(CarmsgActivity.this,
												"您没有修改车牌号，请修改后再提交",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(CarmsgActivity.this,
											"请输入正确格式的车牌号",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(CarmsgActivity.this,
										"车牌号不能为空", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}).setCancelListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							cd.dismiss();
						}
					}).show();
			break;
		case R.id.lin_model:
		case R.id.txv_model:
			cd = new CustomDlg(this);
			if (data != null) {
				cd.edtInput.setText(txvModel.getText());
			}
			cd.setmTitle("修改车型").setMessage("请输入您的车型")
					.setUploadListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Same flow as the plate editor but with no format check, using key 2.
							if (cd.edtInput.getText().toString().equals("") == false) {
								if (cd.edtInput
										.getText()
										.toString()
										.equals(txvModel.getText().toString()) == false) {
									if (data != null) {
										if (NetCheckTool
												.isNetworkAvailable(CarmsgActivity.this)) {
											modify(2, cd.edtInput.getText()
													.toString());
										} else {
											Toast.makeText(CarmsgActivity.this,
													"无法连接服务器，请检查网络",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										txvModel.setText(cd.edtInput.getText()
												.toString());
										ac.setModels(cd.edtInput.getText()
												.toString());
										cd.dismiss();
									}
								} else {
									Toast.makeText(CarmsgActivity.this,
											"您没有修改车型，请修改后再提交", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(CarmsgActivity.this, "车型不能为空",
										Toast.LENGTH_SHORT).show();
							}
						}
					}).setCancelListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							cd.dismiss();
						}
					}).show();
			break;
		case R.id.lin_instype:
		case R.id.txv_instype:
		// All four insurance taps open one dialog that edits type and period together.
		case R.id.lin_instime:
		case R.id.txv_instime:
			showInsuranceDialog();
			break;
		case R.id.btn_delcar:
			del();
			break;
		case R.id.btn_addcar:
			// Add needs all three fields, checked in the order plate, model, insurance; a toast
			// names the first one missing.
			if (ac.getCatNum().equals("") == false) {
				if (ac.getModels().equals("") == false) {
					if (ac.getInsuranceValue().equals("") == false) {
						add();
					} else {
						Toast.makeText(this, "请填写车险信息", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(this, "请填写车型", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请填写车牌号", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the insurance editor into the shared dlg on every opening: four wheels for start and
	 * end year and month, plus radio buttons for the type. Wheels start from the stored period
	 * (the Bundle in edit mode, sdate and edate in create mode) or from the current month. Upload
	 * checks the input, then sends modify(3, ...) in edit mode or stores the choice in ac in
	 * create mode. If building throws, the exception is printed and the dialog is not shown.
	 */
	private void showInsuranceDialog() {
		try {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View dialogView = inflater.inflate(R.layout.dlg_insurance, null);
			final WheelView wvystart = (WheelView) dialogView
					.findViewById(R.id.startyear);
			final WheelView wvmstart = (WheelView) dialogView
					.findViewById(R.id.startmonth);
			final WheelView wvyend = (WheelView) dialogView.findViewById(R.id.endyear);
			final WheelView wvmend = (WheelView) dialogView
					.findViewById(R.id.endmonth);

			Button btnUpload = (Button) dialogView.findViewById(R.id.btn_upload);
			Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);

			RadioGroup rag = (RadioGroup) dialogView
					.findViewById(R.id.rag_insurancetype);
			RadioButton rabAll = (RadioButton) dialogView
					.findViewById(R.id.rab_all);
			RadioButton rabBase = (RadioButton) dialogView
					.findViewById(R.id.rab_base);

			NumericWheelAdapter nwa;
			// 设置wheelview年份1990~2100年
			nwa = new NumericWheelAdapter(START_YEAR, END_YEAR);
			wvystart.setAdapter(nwa);
			wvystart.setCyclic(true);
			wvystart.setLabel("年");
			wvystart.TEXT_SIZE = 10;

			nwa = new NumericWheelAdapter(START_YEAR, END_YEAR);
			wvyend.setAdapter(nwa);
			wvyend.setCyclic(true);
			wvyend.setLabel("年");
			wvyend.TEXT_SIZE = 10;

			// 设置wheelview月份1~12月
			nwa = new NumericWheelAdapter(1, 12);
			wvmstart.setAdapter(nwa);
			wvmstart.setCyclic(true);
			wvmstart.setLabel("月");
			wvmstart.TEXT_SIZE = 10;

			nwa = new NumericWheelAdapter(1, 12);
			wvmend.setAdapter(nwa);
			wvmend.setCyclic(true);
			wvmend.setLabel("月");
			wvmend.TEXT_SIZE = 10;

			Calendar calendar = Calendar.getInstance();
			int syear = 0;
			int smonth = 0;
			int eyear = 0;
			int emonth = 0;

			if (data != null) {
				if (data.getString("insstart").equals("") == false
						&& data.getString("insend").equals("") == false) {
					try {
						// Stored values such as 2015-03 split into year 2015 and month 3; the
						// month wheel item is month - 1, here 2.
						String[] start = data.getString("insstart").split("-");
						String[] end = data.getString("insend").split("-");

						syear = Integer.parseInt(start[0]);
						smonth = Integer.parseInt(start[1]);
						eyear = Integer.parseInt(end[0]);
						emonth = Integer.parseInt(end[1]);

						wvmstart.setCurrentItem(smonth - 1);
						wvmend.setCurrentItem(emonth - 1);
					} catch (Exception e) {
						e.printStackTrace();
						syear = calendar.get(Calendar.YEAR);
						eyear = syear;

						// Calendar.MONTH is 0-based, so it is already the wheel item: March gives
						// 2, which selects 3月.
						smonth = calendar.get(Calendar.MONTH);
						emonth = smonth;
						wvmstart.setCurrentItem(smonth);
						wvmend.setCurrentItem(emonth);
					}
				} else {
					syear = calendar.get(Calendar.YEAR);
					eyear = syear;

					smonth = calendar.get(Calendar.MONTH);
					emonth = smonth;
					wvmstart.setCurrentItem(smonth);
					wvmend.setCurrentItem(emonth);
				}
			} else {
				// In create mode sdate and edate hold the previous choice, e.g. 2015-3-01, so the
				// second split part is the month.
				if (sdate.equals("") == false && edate.equals("") == false) {
					String[] start = sdate.split("-");
					String[] end = edate.split("-");

					syear = Integer.parseInt(start[0]);
					smonth = Integer.parseInt(start[1]);
					eyear = Integer.parseInt(end[0]);
					emonth = Integer.parseInt(end[1]);

					wvmstart.setCurrentItem(smonth - 1);
					wvmend.setCurrentItem(emonth - 1);
				} else {
					syear = calendar.get(Calendar.YEAR);
					eyear = syear;

					smonth = calendar.get(Calendar.MONTH);
					emonth = smonth;
					wvmstart.setCurrentItem(smonth);
					wvmend.setCurrentItem(emonth);
				}
			}

			// The year wheel item is the year minus 1990, e.g. 2015 becomes 25.
			wvystart.setCurrentItem(syear - START_YEAR);
			wvyend.setCurrentItem(eyear - START_YEAR);

			// Set from the wheels now so that an upload without any scrolling still has both
			// dates; e.g. year item 25 and month item 2 give 2015-3-01.
			sdate = (wvystart.getCurrentItem() + START_YEAR) + "-"
					+ (wvmstart.getCurrentItem() + 1) + "-" + "01";
			edate = (wvyend.getCurrentItem() + START_YEAR) + "-"
					+ (wvmend.getCurrentItem() + 1) + "-" + "01";

			// 添加监听时间
			wvystart.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					sdate = (wvystart.getCurrentItem() + START_YEAR) + "-"
							+ (wvmstart.getCurrentItem() + 1) + "-" + "01";
				}
			});

			wvmstart.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					sdate = (wvystart.getCurrentItem() + START_YEAR) + "-"
							+ (wvmstart.getCurrentItem() + 1) + "-" + "01";
				}
			});

			wvyend.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					edate = (wvyend.getCurrentItem() + START_YEAR) + "-"
							+ (wvmend.getCurrentItem() + 1) + "-" + "01";
				}
			});

			wvmend.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					edate = (wvyend.getCurrentItem() + START_YEAR) + "-"
							+ (wvmend.getCurrentItem() + 1) + "-" + "01";
				}
			});

			// A type left by a cancelled dialog is dropped, so upload sends what the radios show.
			instypetmp = instype;
			// Preselect the committed type; with type 0 no radio is checked and upload asks for
			// one.
			if (instype == 1) {
				rabAll.setChecked(true);
			} else if (instype == 2) {
				rabBase.setChecked(true);
			}

			// A radio change only sets instypetmp; instype changes only on a successful upload.
			rag.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.rab_all) {
						instypetmp = 1;
					} else if (checkedId == R.id.rab_base) {
						instypetmp = 2;
					}
				}
			});
			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Cancel closes the dialog without restoring sdate and edate, so any wheel
					// moves carry into the next opening.
					dlg.dismiss();
				}
			});
			btnUpload.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A network connection is required even in create mode, where nothing is sent
					// yet.
					if (NetCheckTool.isNetworkAvailable(CarmsgActivity.this)) {
						// Parsing checks the range: same-month start and end give equal dates,
						// which after() rejects.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.CHINA);
						try {
							Date ds = sdf.parse(sdate);
							Date de = sdf.parse(edate);

							if (instypetmp == 1 || instypetmp == 2) {
								if (de.after(ds)) {
									// Format type|start|end, e.g. 1|2015-3-01|2016-3-01. add and
									// modify split it on | and strip -01.
									final String content = instypetmp + "|"
											+ sdate + "|" + edate;
									System.out.println("车险" + content);
									// In edit mode dlg stays open; the modify handler updates the
									// views and dismisses it on success.
									if (data != null) {
										modify(3, content);
									} else {
										instype = instypetmp;
										if (instype == 1) {
											txvInstype.setText("全险");
										} else if (instype == 2) {
											txvInstype
													.setText("基本险(车损险、三者险、交强险)");
										}
										// Shows 2015-3-01 to 2016-3-01 as 2015年3月-2016年3月.
										String[] ss = sdate.split("-");
										String[] se = edate.split("-");
										txvInstime.setText(ss[0] + "年" + ss[1]
												+ "月-" + se[0] + "年" + se[1]
												+ "月");
										ac.setInsuranceValue(content);
										dlg.dismiss();
									}
								} else {
									Toast.makeText(CarmsgActivity.this,
											"车险过期时间必须晚于开始时间",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(CarmsgActivity.this, "请选择车险类型",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							System.out.println("时间格式不对in CarmsgActivity line796");
							Toast.makeText(CarmsgActivity.this, "车险过期时间必须晚于开始时间",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(CarmsgActivity.this, "无法连接服务器，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			dlg.setContentView(dialogView);
			dlg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据有效性检查
	 */
	private boolean isCarNo(String carNo) {
		// Matches exactly seven characters: one CJK ideograph from U+4E00 to U+9FA5, one uppercase
		// letter, then five uppercase letters, digits or underscores. So 京A12345 passes, while
		// 京a12345 and an eight-character plate fail.
		boolean flag = false;
		try {
			// 车牌号格式：汉字 + A-Z + 5位A-Z、_或0-9
			Pattern p = Pattern
					.compile("[一-龥]{1}[A-Z]{1}[A-Z_0-9]{5}$");
			Matcher m = p.matcher(carNo);
			flag = m.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Created on the first add and run on the main thread. Message 1 means success, with the new
	 * id in obj; 2 means the server refused or an exception occurred; 3 means an empty reply.
	 */
	private Handler addHandler = null;

	/**
	 * 添加车辆
	 */
	private void add() {
		if (addHandler == null) {
			addHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						pd.dismiss();
						Toast.makeText(CarmsgActivity.this, "添加成功",
								Toast.LENGTH_SHORT).show();
						// Rebuilds the list entry from ac. Insurance 1|2015-3-01|2016-3-01 gives
						// type 1, start 2015-3 and end 2016-3, the year-month form used elsewhere.
						int id = Integer.parseInt(msg.obj.toString());

						String[] s = ac.getInsuranceValue().split("[|]");
						CarMsg cm = new CarMsg();
						cm.setID(id);
						cm.setInsurance(Integer.parseInt(s[0]));
						cm.setCariNumber(ac.getCatNum());
						cm.setModels(ac.getModels());
						cm.setInsuranceStar(s[1].replace("-01", ""));
						cm.setInsuranceEnd(s[2].replace("-01", ""));
						Variable.lcmsg.add(cm);

						setResult(10);
						finish();
					} else if (msg.what == 2) {
						pd.dismiss();
						Toast.makeText(CarmsgActivity.this, "添加失败，请重试",
								Toast.LENGTH_SHORT).show();
					} else if (msg.what == 3) {
						pd.dismiss();
						Toast.makeText(CarmsgActivity.this, "服务器无响应",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
		}
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setMessage("正在提交您的请求，请稍候...");
		}
		pd.show();

		// The request runs off the main thread. Result -1 maps to message 2, and Result 1 maps to
		// message 1 carrying NewID; other non-empty values send no message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = NetService
							.ResultString(CarmsgActivity.this, getResources()
									.getString(R.string.AddCat), ac);
					if (result != null && result.equals("") == false) {
						JSONObject j = new JSONObject(result);
						String state = j.getString("Result");
						if (state != null && state.equals("") == false) {
							if (state.equals("-1")) {
								addHandler.sendMessage(addHandler
										.obtainMessage(2));
							} else if (state.equals("1")) {
								addHandler.sendMessage(addHandler
										.obtainMessage(1,
												j.getString("NewID")));
							}
						} else {
							addHandler.sendMessage(addHandler.obtainMessage(3));
						}
					} else {
						addHandler.sendMessage(addHandler.obtainMessage(3));
					}
				} catch (Exception e) {
					e.printStackTrace();
					addHandler.sendMessage(addHandler.obtainMessage(2));
				}
			}
		}).start();
	}

	private Handler modiHandler = null;

	/**
	 * 修改车辆信息
	 * 
	 * @param key
	 *            1-修改车牌号 2-修改车型 3-修改车险
	 * @param value
	 */
	private void modify(final int key, final String value) {
		// 每次调用都重建，使回调使用本次的 key 和 value
		modiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// On success the view and the list entry at index - 1 are updated. For insurance
				// the Bundle is updated too, so the next dialog opening starts from the new
				// period. pd and dlg are then closed.
				if (msg.what == 1) {
					switch (key) {
					case 1:
						txvLicense.setText(value);
						Variable.lcmsg.get(data.getInt("index") - 1)
								.setCariNumber(value);
						cd.dismiss();
						setResult(10);
						break;
					case 2:
						txvModel.setText(value);
						Variable.lcmsg.get(data.getInt("index") - 1)
								.setModels(value);
						cd.dismiss();
						setResult(10);
						break;
					case 3:
						// Value 2|2015-3-01|2016-3-01 gives start 2015-3 and end 2016-3, stored in
						// data and shown as 2015年3月-2016年3月.
						final String[] s = value.split("[|]");
						String start = s[1].replace("-01", "");
						String end = s[2].replace("-01", "");
						data.putString("insstart", start);
						data.putString("insend", end);
						Variable.lcmsg.get(data.getInt("index") - 1)
								.setInsurance(Integer.parseInt(s[0]));
						Variable.lcmsg.get(data.getInt("index") - 1)
								.setInsuranceStar(start);
						Variable.lcmsg.get(data.getInt("index") - 1)
								.setInsuranceEnd(end);

						txvInstime.setText(start.replace("-", "年") + "月-"
								+ end.replace("-", "年") + "月");
						if (s[0].equals("1")) {
							// Commit both type fields so the next opening preselects this type.
							instypetmp = instype = 1;
							txvInstype.setText("全险");
						}
						if (s[0].equals("2")) {
							instypetmp = instype = 2;
							txvInstype.setText("基本险(车损险、三者险、交强险)");
						}
						setResult(10);
						break;
					default:
						break;
					}
					Toast.makeText(CarmsgActivity.this, "修改成功",
							Toast.LENGTH_SHORT).show();
					pd.dismiss();
					dlg.dismiss();
				} else if (msg.what == 2) {
					pd.dismiss();
					dlg.dismiss();
					Toast.makeText(CarmsgActivity.this, "该车辆不存在，请重试",
							Toast.LENGTH_SHORT).show();
					setResult(10);
					finish();
				} else if (msg.what == 3) {
					pd.dismiss();
					Toast.makeText(CarmsgActivity.this, "修改失败",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 4) {
					pd.dismiss();
					Toast.makeText(CarmsgActivity.this, "服务器无响应",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		// pd is made non-cancelable only when modify is the first to create it.
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setCancelable(false);
			pd.setMessage("正在提交您的请求，请稍候...");
		}
		pd.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Only the changed field carries a value; the other two are sent as empty
					// strings along with the car id.
					UpdateCat uc = new UpdateCat();
					uc.setCatId(carID);
					switch (key) {
					case 1:
						uc.setCatNum(value);
						uc.setModels("");
						uc.setInsuranceValue("");
						break;
					case 2:
						uc.setCatNum("");
						uc.setModels(value);
						uc.setInsuranceValue("");
						break;
					case 3:
						uc.setCatNum("");
						uc.setModels("");
						uc.setInsuranceValue(value);
						break;
					default:
						break;
					}
					String result = NetService.ResultString(
							CarmsgActivity.this,
							getResources().getString(R.string.UpdateCat), uc);
					if (result != null && result.equals("") == false) {
						JSONObject j = new JSONObject(result);
						String state = j.getString("Result");
						if (state != null && state.equals("") == false) {
							// Result -1 maps to message 3 (failure), 0 to 2 (car missing), 1 to 1
							// (success), and an empty reply to 4.
							if (state.equals("-1")) {
								modiHandler.sendMessage(modiHandler
										.obtainMessage(3));
							} else if (state.equals("0")) {
								modiHandler.sendMessage(modiHandler
										.obtainMessage(2));
							} else if (state.equals("1")) {
								modiHandler.sendMessage(modiHandler
										.obtainMessage(1));
							}
						} else {
							modiHandler.sendMessage(modiHandler
									.obtainMessage(4));
						}
					} else {
						modiHandler.sendMessage(modiHandler.obtainMessage(4));
					}
				} catch (Exception e) {
					e.printStackTrace();
					modiHandler.sendMessage(modiHandler.obtainMessage(3));
				}
			}
		}).start();
	}

	private Handler delHandler = null;

	/**
	 * 删除车辆
	 */
	private void del() {
		// Main-thread handler created on the first delete. Message 1 means success, 2 means
		// failure, and 3 means an empty reply.
		if (delHandler == null) {
			delHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						pd.dismiss();
						// Removing position index - 1 shifts every later car down by one in the
						// shared list.
						Variable.lcmsg.remove(data.getInt("index") - 1);
						Toast.makeText(CarmsgActivity.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						setResult(10);
						finish();// 关闭
					} else if (msg.what == 2) {
						pd.dismiss();
						Toast.makeText(CarmsgActivity.this, "删除失败，请重试",
								Toast.LENGTH_SHORT).show();
					} else if (msg.what == 3) {
						pd.dismiss();
						Toast.makeText(CarmsgActivity.this, "服务器无响应",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
		}
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setMessage("正在提交您的请求，请稍候...");
		}
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					CarID ci = new CarID();
					ci.setCatId(carID);

					String result = NetService.ResultString(
							CarmsgActivity.this,
							getResources().getString(R.string.DelCat), ci);
					if (result != null && result.equals("") == false) {
						JSONObject j = new JSONObject(result);
						String state = j.getString("Result");
						if (state != null && state.equals("") == false) {
							// Both -1 and 0 count as a failed delete.
							if (state.equals("-1") || state.equals("0")) {
								delHandler.sendMessage(delHandler
										.obtainMessage(2));
							} else if (state.equals("1")) {
								delHandler.sendMessage(delHandler
										.obtainMessage(1));
							}
						} else {
							delHandler.sendMessage(delHandler.obtainMessage(3));
						}
					} else {
						delHandler.sendMessage(delHandler.obtainMessage(3));
					}
				} catch (Exception e) {
					e.printStackTrace();
					delHandler.sendMessage(delHandler.obtainMessage(2));
				}
			}
		}).start();
	}

	/**
	 * 自定义alertdialog
	 */
	private class CustomDlg extends Dialog {

		/**
		 * Input dialog with a title, a message, one input, and a second input that stays hidden
		 * until setHint2 is called. The setters return this so calls can chain before show.
		 */
		private View dlgView;

		private TextView txvTitle;
		private TextView txvMessage;
		public EditText edtInput;
		public EditText edtInput2;
		private Button btnCancel;
		private Button btnUpload;

		public CustomDlg(Context context) {
			super(context);
			build();
		}

		private CustomDlg build() {
			LayoutInflater inflater = (LayoutInflater) CarmsgActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Must precede setContentView, which show calls later.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlgView = inflater.inflate(R.layout.dialogview, null);
			txvTitle = (TextView) dlgView.findViewById(R.id.txv_title);
			edtInput = (EditText) dlgView.findViewById(R.id.edt_input);
			edtInput2 = (EditText) dlgView.findViewById(R.id.edt_input2);
			txvMessage = (TextView) dlgView.findViewById(R.id.txv_content);
			btnCancel = (Button) dlgView.findViewById(R.id.btn_cancel);
			btnUpload = (Button) dlgView.findViewById(R.id.btn_upload);
			return this;
		}

		public CustomDlg setmTitle(CharSequence title) {
			txvTitle.setText(title);
			return this;
		}

		public CustomDlg setMessage(CharSequence message) {
			txvMessage.setText(message);
			return this;
		}

		public CustomDlg setHint(CharSequence hint) {
			edtInput.setHint(hint);
			return this;
		}

		public CustomDlg setHint2(CharSequence hint) {
			edtInput2.setVisibility(View.VISIBLE);
			edtInput2.setHint(hint);
			return this;
		}

		public CustomDlg setUploadListener(View.OnClickListener listener) {
			btnUpload.setOnClickListener(listener);
			return this;
		}

		public CustomDlg setCancelListener(View.OnClickListener listener) {
			btnCancel.setOnClickListener(listener);
			return this;
		}

		@Override
		public void show() {
			// The content view is attached only when the dialog is shown, after the setters have
			// filled it.
			setContentView(dlgView);
			super.show();
		}
	}
}
