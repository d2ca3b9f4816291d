/*
 * Shows and edits the logged-in owner's profile. On creation it fetches the owner record on a
 * worker thread, parses it on the main thread through loginHandler, fills the account, name, sex
 * and success-count views, and lists up to five cars from Variable.lcmsg. Name, sex and password
 * edits all go through modify, which sends a key/value update from a background thread and applies
 * the result on the UI thread. Profile and session state live in static fields of Variable, which
 * this screen reads, fills and clears. Logout, exit and back first stop GPSService, XmppService
 * and the service class f; exit and back then kill the process.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.f;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.ReleaseReservation;
import com.jaltafen.yzdj.passenger.bo.UpdateOwner;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;
import com.jaltafen.yzdj.passenger.servise.GPSService;
import com.jaltafen.yzdj.passenger.utils.IntentUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own click listener; onClick dispatches on view id for the views wired in
 * onCreate.
 */
public class MydataActivity extends Activity implements View.OnClickListener {

	private TextView txvRealname, txvSex, txvAbout, txvCar1, txvCar2, txvCar3, txvCar4, txvCar5,
			txv_account, txvHead, txvSuccessTimes;
	private Button btnModipwd, btnExit, btnAddcar;
	private ImageButton imbRelog;
	private LinearLayout linSex, linCar1, linCar2, linCar3, linCar4, linCar5;
	/**
	 * loginInfo is the private "config" preferences file; loginEditor is kept so the logout and
	 * password paths can write AUTOLOGIN without reopening it.
	 */
	private SharedPreferences loginInfo;
	private SharedPreferences.Editor loginEditor;

	/**
	 * One Dialog reused by every showSexdlg call; its content view is replaced each time, and
	 * modify's sex branch dismisses it on success.
	 */
	private Dialog dlg;
	/**
	 * Sex choice in the open sex dialog, 0 or 1; it is reset from Variable.Sex each time the
	 * dialog opens and is only sent when it differs.
	 */
	private int tmpsex = Variable.Sex;
	/**
	 * Written by comm's worker thread; only the Result 0 branch reuses this instance, the others
	 * obtain a fresh message from loginHandler.
	 */
	private Message msg = new Message();
	/**
	 * Written by comm's worker thread, first with the raw body and then with the AddInfo string,
	 * and read by loginHandler on the main thread when message 3 arrives.
	 */
	String response;
	Handler loginHandler;
	ProgressDialog progressDialog;
	/**
	 * Assigned at the end of onCreate, after comm starts; this works because loginHandler,
	 * onActivityResult and DownloadImageTask.onPostExecute only run on the main thread after
	 * onCreate has returned.
	 */
	private Handler handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydata);
		// Being in Variable.listac lets the logout and password-change paths finish this activity
		// along with the others.
		Variable.listac.add(this);
		loginInfo = getSharedPreferences("config", Context.MODE_PRIVATE);
		loginEditor = loginInfo.edit();
		
		dlg = new Dialog(this);
		// The title feature must be requested before the dialog gets content, which showSexdlg
		// sets later.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		txvHead = (TextView) findViewById(R.id.txv_head);
		txvSuccessTimes = (TextView) findViewById(R.id.txv_successtimes);
		txvRealname = (TextView) findViewById(R.id.txv_realname);
		linSex = (LinearLayout) findViewById(R.id.lin_sex);
		txvSex = (TextView) findViewById(R.id.txv_sex);
		txvAbout = (TextView) findViewById(R.id.txv_about);
		btnModipwd = (Button) findViewById(R.id.btn_modipwd);
		btnExit = (Button) findViewById(R.id.btn_exit);
		imbRelog = (ImageButton) findViewById(R.id.imb_relog);
		txv_account = (TextView) findViewById(R.id.txv_account);
		btnAddcar = (Button) findViewById(R.id.btn_addcar);
		linCar1 = (LinearLayout) findViewById(R.id.lin_car1);
		txvCar1 = (TextView) findViewById(R.id.txv_car1);
		linCar2 = (LinearLayout) findViewById(R.id.lin_car2);
		txvCar2 = (TextView) findViewById(R.id.txv_car2);
		linCar3 = (LinearLayout) findViewById(R.id.lin_car3);
		txvCar3 = (TextView) findViewById(R.id.txv_car3);
		linCar4 = (LinearLayout) findViewById(R.id.lin_car4);
		txvCar4 = (TextView) findViewById(R.id.txv_car4);
		linCar5 = (LinearLayout) findViewById(R.id.lin_car5);
		txvCar5 = (TextView) findViewById(R.id.txv_car5);
		// Both lists are filled in matching order, so index i pairs row linCar(i+1) with label
		// txvCar(i+1); setCarmsg relies on this pairing.
		linlist.add(linCar1);
		linlist.add(linCar2);
		linlist.add(linCar3);
		linlist.add(linCar4);
		linlist.add(linCar5);
		txvlist.add(txvCar1);
		txvlist.add(txvCar2);
		txvlist.add(txvCar3);
		txvlist.add(txvCar4);
		txvlist.add(txvCar5);

		btnAddcar.setOnClickListener(this);
		txvHead.setOnClickListener(this);
		txvSuccessTimes.setOnClickListener(this);
		txvRealname.setOnClickListener(this);
		linSex.setOnClickListener(this);
		txvSex.setOnClickListener(this);
		txvAbout.setOnClickListener(this);
		btnModipwd.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		imbRelog.setOnClickListener(this);

		// initHandler must run before comm, because comm's worker thread sends its result to
		// loginHandler.
		initHandler();
		comm();
		setCarmsg();
		handler = new Handler() {
			public void handleMessage(Message msg) {

				if (msg.what == 0) {
					// Posting to txvHead defers the work until the view has been laid out, so
					// getGlobalVisibleRect returns its real on-screen size.
					txvHead.post(new Runnable() {

						@Override
						public void run() {
							Rect viewRect = new Rect();
							txvHead.getGlobalVisibleRect(viewRect);
							// Fixes width and height to the current visible size before the
							// background is set, so the head image is stretched to the existing
							// size.
							lp = txvHead.getLayoutParams();
							lp.height = viewRect.height();
							lp.width = viewRect.width();

							txvHead.setBackgroundDrawable(Variable.imgHead);
							txvHead.setLayoutParams(lp);

						}
					});
				}
			}
		};

	}

	/**
	 * Copies the cached profile from Variable into the views; a Sex value other than 0 or 1 leaves
	 * the sex text and tmpsex as they were.
	 */
	public void refersh() {
		// 帐号
		txv_account.setText("" + Variable.account);
		// 名字
		txvRealname.setText(Variable.RealName + "");
		// 性别
		if (Variable.Sex == 0) {
			txvSex.setText("男");
			tmpsex = 0;
		} else if (Variable.Sex == 1) {
			txvSex.setText("女");
			tmpsex = 1;
		}
		// 成功次数
		txvSuccessTimes.setText(Variable.SuccessCount + "");

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_addcar:
			// The layout has only five car rows, so adding is refused once Variable.lcmsg holds
			// five; setCarmsg would otherwise index past its lists.
			if(Variable.lcmsg.size()<5){
				Intent addcar = new Intent(MydataActivity.this,
						CarmsgActivity.class);
				// Request code 10 is matched in onActivityResult together with result code 10 to
				// rebuild the car rows.
				startActivityForResult(addcar, 10);
			}else{
				Toast.makeText(this, "您最多只能添加5辆车", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.txv_head:
			Intent head = new Intent(MydataActivity.this,
					ModifyMemberActivity.class);
			// Request code 0; onActivityResult redraws the head image on result code 1 whatever
			// the request code.
			startActivityForResult(head, 0);

			break;
		case R.id.lin_sex:
		case R.id.txv_sex:
			showSexdlg();
			break;
		case R.id.txv_realname:
			// A fresh CustomDlg is created per click and stored in cd, so the upload listener and
			// modify's success path act on the dialog currently open.
			cd = new CustomDlg(MydataActivity.this);
			// The length filter caps typing at 15 characters; isName applies its own pattern on
			// submit.
			cd.edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15)});
			cd.edtInput.setText(Variable.RealName);
			cd.setmTitle("修改姓名").setMessage("4-15个字符，支持中英文").setHint("请输入姓名")
					.setUploadListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Checks run in order: unchanged name, blank name, then isName; only a
							// changed, non-blank, matching name is sent as key 2. Unlike the
							// password and sex paths, this path does not check the network first.
							if (!cd.edtInput.getText().toString()
									.equals(Variable.RealName)) {
								if (!cd.edtInput.getText().toString().trim()
										.equals("")) {
									if (isName(cd.edtInput.getText().toString())) {
										modify("2",
												cd.edtInput.getText().toString());
									} else {
										Toast.makeText(MydataActivity.this, "请输入符合要求的姓名",
												Toast.LENGTH_SHORT).show();
									}

								} else {
									Toast.makeText(MydataActivity.this, "姓名不能为空",
											Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(MydataActivity.this, "您没有修改姓名，请修改后再提交",
										Toast.LENGTH_SHORT).show();
							}
						}
					}).setCancelListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							cd.dismiss();
						}
					}).show();
			break;
		case R.id.imb_relog:
			// 重新登录
			new AlertDialog.Builder(this)
					.setTitle("确认")
					.setMessage("此操作将退出当前账号登录，您确定继续？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();


									// 关闭定位服务
									Intent ic = new Intent(MydataActivity.this,
											GPSService.class);
									// Each stopService sits in its own try, so a failure stopping
									// one service does not skip the other services or the logout
									// steps after them.
									try {
										stopService(ic);
									} catch (Exception e) {
									}
									Intent intent = new Intent();
									intent.setClass(MydataActivity.this,
											f.class);
									try {
										stopService(intent);
									} catch (Exception e) {
									}

									// 关闭长连接
									Intent xmppIntent = new Intent(MydataActivity.this,
											XmppService.class);
									try {
										stopService(xmppIntent);
									} catch (Exception e) {
									}
									// commit writes the flag synchronously, before the login
									// screen is started.
									loginEditor.putString("AUTOLOGIN", "FALSE");
									loginEditor.commit();
									// 跳转到登录界面
									startActivity(new Intent(MydataActivity.this,
											LoginActivity.class));
									// 此处关闭所有Activity
									for (Activity a : Variable.listac) {
										a.finish();
									}
									Variable.listac.clear();

									// Resets the session fields in Variable; CariNumber and models
									// become empty strings rather than null.
									Variable.isLoged = null;
									Variable.account = null;
									Variable.Birthday = null;
									Variable.CarAge = null;
									Variable.CariNumber = "";
									Variable.Color = null;
									Variable.models = "";
									Variable.instype = 0;
									Variable.MID = 0;
									Variable.imgHead = null;

								}
							}).show();

			break;
		case R.id.txv_about:
			// 关于我们
			IntentUtils i = new IntentUtils();
			i.intentnofinish(MydataActivity.this, AboutActivity0.class);
			break;
		case R.id.btn_modipwd:
			cd = new CustomDlg(MydataActivity.this);
			// Both fields mask their input.
			cd.edtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			cd.edtInput2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			cd.setmTitle("修改密码").setMessage("请输入新密码").setHint("请输入新密码")
					.setHint2("确认新密码").setUploadListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Checks in order: first field non-empty, both fields equal, network
							// available; only then is the password sent as key 1. Example: "abc"
							// and "abd" stop at the mismatch toast.
							if (!cd.edtInput.getText().toString().equals("")) {
								if (cd.edtInput.getText().toString()
										.equals(cd.edtInput2.getText().toString())) {
									if (NetCheckTool.isNetworkAvailable(MydataActivity.this)) {
										// 上传新密码
										modify("1",
												cd.edtInput.getText().toString());
									} else {
										Toast.makeText(MydataActivity.this,
												"无法连接服务器，请检查网络",
												Toast.LENGTH_SHORT).show();
									}

								} else {
									Toast.makeText(MydataActivity.this,
											"两次密码不一致，请检查",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(MydataActivity.this, "密码不能为空",
										Toast.LENGTH_SHORT).show();
							}
						}
					}).setCancelListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							cd.dismiss();

						}
					}).show();
			break;
		case R.id.btn_exit:
			// 退出程序
			new AlertDialog.Builder(this).setMessage("退出程序后将无法收到公司报单通知，是否要退出程序？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						// The negative button does nothing itself; AlertDialog dismisses on any
						// button click, and setCancelable(false) keeps the back key from closing
						// it.
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setCancelable(false).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Clears the login flag, then stops the same three services as
									// the relogin path.
									Variable.isLoged = null;

									// 关闭定位服务
									Intent ic = new Intent(MydataActivity.this,
											GPSService.class);
									try {
										stopService(ic);
									} catch (Exception e) {
									}
									Intent intent = new Intent();
									intent.setClass(MydataActivity.this,
											f.class);
									try {
										stopService(intent);
									} catch (Exception e) {
									}

									// 关闭长连接
									Intent xmppIntent = new Intent(MydataActivity.this,
											XmppService.class);
									try {
										stopService(xmppIntent);
									} catch (Exception e) {
									}

									// After this activity finishes the process is killed, so other
									// activities in Variable.listac are not finished one by one
									// here.
									MydataActivity.this.finish();
									android.os.Process
											.killProcess(android.os.Process
													.myPid()); // 获取PID
									System.exit(0);

								}
							}).show();
			break;

		}
	}

	/**
	 * Rebuilds the car rows from Variable.lcmsg: all five rows are hidden first, then row i is
	 * shown with car i's plate number. Variable.lcmsg must hold at most five entries, since both
	 * lists have exactly five. Example: with two cars, rows 1 and 2 show and rows 3 to 5 stay
	 * hidden.
	 */
	private void setCarmsg() {
		
		for(LinearLayout ll : linlist){
			ll.setVisibility(View.GONE);
		}
		for(int i=0; i<Variable.lcmsg.size(); i++){
			txvlist.get(i).setText(Variable.lcmsg.get(i).getCariNumber());
			linlist.get(i).setVisibility(View.VISIBLE);
						
			// index is copied into a final local so each row's listener opens its own car, not the
			// loop's last value.
			final int index = i;
			View.OnClickListener l = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle data = new Bundle();
					data.putInt("id", Variable.lcmsg.get(index).getID());
					data.putString("model", Variable.lcmsg.get(index).getModels());
					data.putString("license", Variable.lcmsg.get(index).getCariNumber());
					data.putInt("instype", Variable.lcmsg.get(index).getInsurance());
					data.putString("insstart", Variable.lcmsg.get(index).getInsuranceStar());
					data.putString("insend", Variable.lcmsg.get(index).getInsuranceEnd());
					// The index passed on is 1-based, so the first row sends 1; id, model, plate
					// and insurance details come from the same Variable.lcmsg entry.
					data.putInt("index", index+1);
					Intent addcar = new Intent(MydataActivity.this,
							CarmsgActivity.class);
					addcar.putExtras(data);
					startActivityForResult(addcar, 10);
					
				}
			};
			// The row and its label share one listener, so a tap on either opens the edit screen
			// with request code 10.
			linlist.get(i).setOnClickListener(l);
			txvlist.get(i).setOnClickListener(l);
		}
	}

	/**
	 * Builds the sex picker into the shared dlg each time it opens; the choice is kept in tmpsex
	 * and sent through modify only when the network is up and it differs from Variable.Sex.
	 */
	private void showSexdlg() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialogsex, null);

		TextView txvTitle = (TextView) dialogView.findViewById(R.id.txv_title);
		txvTitle.setText("修改性别");
		Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		Button btnUpload = (Button) dialogView.findViewById(R.id.btn_upload);
		RadioGroup rag = (RadioGroup) dialogView.findViewById(R.id.rag_sex);
		final RadioButton rabMale = (RadioButton) dialogView.findViewById(R.id.rab_male);
		final RadioButton rabFemale = (RadioButton) dialogView.findViewById(R.id.rab_female);

		// Resetting here keeps a choice left in an earlier, cancelled dialog from being sent.
		tmpsex = Variable.Sex;
		if (Variable.Sex == 0) {
			rabMale.setChecked(true);
		} else if (Variable.Sex == 1) {
			rabFemale.setChecked(true);
		}

		// Each check change stores 0 for male or 1 for female in tmpsex.
		rag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rab_male) {
					rabMale.setChecked(true);
					tmpsex = 0;
				} else if (checkedId == R.id.rab_female) {
					rabFemale.setChecked(true);
					tmpsex = 1;
				}

			}
		});

		btnUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetCheckTool.isNetworkAvailable(MydataActivity.this)) {

					// tmpsex is outside 0 and 1 only if Variable.Sex was, in which case neither
					// button started checked and nothing was picked, so the user is asked to
					// choose.
					if (tmpsex == 0 || tmpsex == 1) {
						if (tmpsex != Variable.Sex) {
							modify("7", tmpsex + "");
						} else {
							Toast.makeText(MydataActivity.this, "您没有修改性别，请修改后再提交",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(MydataActivity.this, "请选择性别",Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					Toast.makeText(MydataActivity.this, "无法连接服务器，请检查网络",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		dlg.setContentView(dialogView);
		dlg.show();
	}

	/**
	 * Sends one profile change on a worker thread and applies it on the UI thread. The worker
	 * reports 1 when Result is "1"; 2 when it is "0", "-1", any other value, unparseable JSON or
	 * an exception; 3 when the body is empty. Must be called on the main thread, since the Handler
	 * created here binds to the calling thread's looper.
	 */
	private void modify(final String key, final String value) {

		// 1修改密码  2 姓名  7 性别
		final int i = Integer.parseInt(key);
		// A new handler per call captures i and value, so each response is applied to the field
		// that was changed.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					pd.dismiss();
					switch (i) {
					case 7: // 改性别
						// value is the string form of tmpsex, so "0" maps to male and "1" to
						// female.
						if (value.equals("0")) {
							Variable.Sex = 0;
							txvSex.setText("男");
						} else if (value.equals("1")) {
							Variable.Sex = 1;
							txvSex.setText("女");
						}
						dlg.dismiss();
						break;
					case 2: // 改姓名
						txvRealname.setText(value);
						Variable.RealName = value;
						cd.dismiss();
						break;
					// A password change ends the session: XmppService is stopped, all tracked
					// activities finish, auto-login is cleared and the login screen opens, as in
					// the relogin path.
					case 1: // 改密码
						cd.dismiss();
						Intent xmppIntent = new Intent(MydataActivity.this,
								XmppService.class);
						try {
							stopService(xmppIntent);
						} catch (Exception e) {
						}
						Toast.makeText(MydataActivity.this, "修改成功，请使用新密码登录",
								Toast.LENGTH_SHORT).show();
						for (Activity a : Variable.listac) {
							a.finish();
						}
						loginEditor.putString("AUTOLOGIN", "FALSE");
						loginEditor.commit();
						// 跳转到登录界面
						startActivity(new Intent(MydataActivity.this,
								LoginActivity.class));
						Variable.listac.clear();
						Variable.isLoged = null;
						Variable.account = null;
						Variable.Birthday = null;
						Variable.CarAge = null;
						Variable.CariNumber = "";
						Variable.Color = null;
						Variable.models = "";
						Variable.instype = 0;
						Variable.MID = 0;
						Variable.imgHead = null;
						break;

					}
					// This success toast follows every branch, including the password one after
					// its own message.
					Toast.makeText(MydataActivity.this, "修改成功", Toast.LENGTH_SHORT)
							.show();

				} else if (msg.what == 2) {
					pd.dismiss();
					Toast.makeText(MydataActivity.this, "修改失败，请重试",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 3) {
					pd.dismiss();
					Toast.makeText(MydataActivity.this, "服务器无响应，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}

		};

		// pd is created once and reused; it is not cancelable, so it stays up until the handler
		// gets 1, 2 or 3.
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setMessage("正在提交，请稍候...");
			pd.setCancelable(false);
		}
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {

					// UpdateOwner carries the owner id from Variable.MID plus key and value, and
					// is handed to NetService.ResultString with the UpdateOwner string resource.
					UpdateOwner uo = new UpdateOwner();
					uo.setOwnerId(Variable.MID);
					uo.setKey(key);
					uo.setValue(value);

					String s = NetService
							.ResultString(
									MydataActivity.this,
									getResources().getString(R.string.UpdateOwner),
									uo);
					if (s != null && !s.equals("")) {
						String state = null;
						try {
							state = new JSONObject(s).getString("Result");
							System.out.println("state:" + state);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(2));
							return;
						}

						if (state != null && !state.equals("")) {
							if (state.equals("0") || state.equals("-1")) {
								handler.sendMessage(handler.obtainMessage(2));
							} else if (state.equals("1")) {
								handler.sendMessage(handler.obtainMessage(1));
							} else {
								handler.sendMessage(handler.obtainMessage(2));
							}
						} else {
							handler.sendMessage(handler.obtainMessage(3));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(3));
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2));
				}

			}
		}).start();
	}

	/**
	 * Accepts a whole name of 2 to 7 CJK characters from U+4E00 to U+9FA5, or 3 to 10 ASCII
	 * letters; mixed scripts, digits and spaces fail because matches() needs the entire string to
	 * fit one branch. Example: "Tom" passes, "Al" fails.
	 */
	private boolean isName(String name) {
		boolean flag = false;
		try {
			Pattern p = Pattern
					.compile("(([\u4e00-\u9fa5]{2,7})|([a-zA-Z]{3,10}))");
			Matcher m = p.matcher(name);
			flag = m.matches();
		} catch (Exception e) {
		}
		return flag;

	}

	/**
	 * 车牌号码验证
	 * 
	 * @param carNo
	 * @return
	 */
	public static boolean isCarNo(String carNo) {
		boolean flag = false;
		try {
			// Matches exactly seven characters: one character from U+4E00 to U+9FA5, the range
			// isName uses, then one uppercase letter, then five uppercase letters, digits or
			// underscores; lowercase letters fail.
			Pattern regex = Pattern
					.compile("[一-龥]{1}[A-Z]{1}[A-Z_0-9]{5}$");
			Matcher matcher = regex.matcher(carNo);
			flag = matcher.matches();
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Fetches the owner record for Variable.MID on a worker thread. The result is handed to
	 * loginHandler, which onCreate creates before this starts.
	 */
	private void comm() {
		// The progress dialog is created once and shown again on later calls; loginHandler
		// dismisses it for each message code it handles.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(MydataActivity.this);
			progressDialog.setTitle("");
			progressDialog.setMessage("正在获取用户信息...");
		}
		progressDialog.show();

		new Thread(new Runnable() {
			public void run() {
				final ReleaseReservation m = new ReleaseReservation();

				m.setOwnerId(Variable.MID);

				response = NetService
						.ResultString(
								MydataActivity.this,
								getResources().getString(R.string.GetOwnerInof),
								m);
				System.out.println("logon：" + response);
				
				
				JSONObject j = null;
				// 10 marks that no Result was read; it stays 10 when the body is not valid JSON or
				// lacks Result, which leads to message 4.
				int state = 10;
				if (response != null && !response.equals("")) {
					
					try {
						j = new JSONObject(response);
						state = j.getInt("Result");
						// If AddInfo is missing after Result was read, response keeps the raw
						// body, and the array parse for message 3 fails into the error toast.
						response = j.getString("AddInfo");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Results map to messages: none read to 4, 1 to 3, 0 to 2, -1 to 1 with
					// ErrInfo in the bundle; any other Result sends nothing.
					if (state == 10) {
						System.out.println("No response.");
						msg = loginHandler.obtainMessage(4);
						loginHandler.sendMessage(msg);
					} else if (state == 1) {
						System.out.println("string" + response);
						msg = loginHandler.obtainMessage(3);
						loginHandler.sendMessage(msg);
					} else if (state == 0) {
						// Result 0 sets what on the shared msg field instead of obtaining a new
						// message.
						msg.what = 2;
						loginHandler.sendMessage(msg);
					} else if (state == -1) {
						// A local Message shadows the field here; if ErrInfo is absent, the bundle
						// has no errinfo and the handler shows a generic toast.
						Message msg = new Message();
						Bundle data = new Bundle();
						try {
							data.putString("errinfo", j.getString("ErrInfo"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						msg.what = 1;
						msg.setData(data);
						loginHandler.sendMessage(msg);
					}
				} else {
					msg = loginHandler.obtainMessage(4);
					loginHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Turns comm's result codes into UI: 3 copies the first object of the AddInfo array into
	 * Variable and refreshes the views, 2 and 4 show fixed toasts, 1 shows the server's error
	 * text. Each of these branches dismisses progressDialog.
	 */
	public void initHandler() {
		loginHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 3) {
					System.out.println(response + "");
					// 从json串中解析出响应内容
					try {
						JSONArray jsonObjs = new JSONArray(response);
						JSONObject jsonObj = jsonObjs.getJSONObject(0);

						// A missing key or non-array response throws into the catch below, which
						// dismisses the dialog and reports failure; fields already copied stay
						// set.
						Variable.MID = jsonObj.getInt("ID");
						Variable.account = jsonObj.getString("Account");
						Variable.RealName = jsonObj.getString("RealName");
						Variable.headPath = jsonObj.getString("Icon") + "";
						Variable.SuccessCount = jsonObj
								.getInt("SuccessCount");
						// An empty Icon skips the head image; a cached Variable.imgHead is reused
						// through handler message 0 instead of being downloaded again.
						if (!jsonObj.getString("Icon").equals("")) {
							if (Variable.imgHead == null) {
								// The download URL is the downloadAddress resource with the Icon
								// path appended.
								new DownloadImageTask()
										.execute(getResources().getString(
												R.string.downloadAddress)
												+ jsonObj.getString("Icon"));
							} else {
								handler.sendMessage(handler.obtainMessage(0));
							}
						}

						progressDialog.dismiss();
						refersh();
					} catch (Exception e) {
						e.printStackTrace();
						progressDialog.dismiss();
						Toast.makeText(MydataActivity.this,
								 "获取用户信息失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				} else if (msg.what == 2) {
					System.out.println(response);
					progressDialog.dismiss();
					Toast.makeText(MydataActivity.this,
							"获取用户信息失败，请重试", Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					System.out.println(response);
					progressDialog.dismiss();
					String errinfo = msg.getData().getString("errinfo");
					if (errinfo == null || errinfo.equals("")) {
						Toast.makeText(MydataActivity.this, "发生异常，请重试",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MydataActivity.this, errinfo,
								Toast.LENGTH_SHORT).show();
					}
					
				} else if (msg.what == 4) {
					System.out.println(response + "");
					progressDialog.dismiss();
					Toast.makeText(MydataActivity.this, "服务器无响应",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * 获取添加车辆信息或修改车辆信息的返回值
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 redraws the head from Variable.imgHead for any request code; a car screen
		// returning 10 to request 10 rebuilds the car rows.
		if (resultCode == 1) {
			handler.sendMessage(handler.obtainMessage(0));
		}
		if(requestCode == 10 && resultCode == 10){
			setCarmsg();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back shows the same confirmation as the exit button; only the positive button stops
		// services and kills the process, while cancel leaves the screen as it is.
		new AlertDialog.Builder(this).setMessage("退出程序后将无法收到公司报单通知，是否要退出程序？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setCancelable(false).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Variable.isLoged = null;
								
								// 关闭定位服务
								Intent ic = new Intent(MydataActivity.this,
										GPSService.class);
								try {
									stopService(ic);
								} catch (Exception e) {
								}
								Intent intent = new Intent();
								intent.setClass(MydataActivity.this, f.class);
								try {
									stopService(intent);
								} catch (Exception e) {
								}

								// 关闭长连接
								Intent i = new Intent(MydataActivity.this,
										XmppService.class);
								try {
									stopService(i);
								} catch (Exception e) {
								}
								
								MydataActivity.this.finish();
								android.os.Process.killProcess(android.os.Process.myPid()); // 获取PID
								System.exit(0);

							}
						}).show();
	}



	/** 自定义对话框 */
	private class CustomDlg extends Dialog {

		private TextView txvTitle, txvMessage;
		/**
		 * Public so callers can set filters and input types before show.
		 */
		public EditText edtInput, edtInput2;
		private Button btnCancel, btnUpload;
		private View dlgView;

		/**
		 * build runs in the constructor, so all views exist before any setter is chained.
		 */
		public CustomDlg(Context context) {
			super(context);
			build();
		}

		/**
		 * Inflates dialogview without a parent and caches its views; the content view is only
		 * attached in show.
		 */
		private CustomDlg build() {
			LayoutInflater inflater = (LayoutInflater) MydataActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The no-title feature must be requested before any content is set, which is why show
			// sets the content later.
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

		/**
		 * Makes the second field visible before setting its hint.
		 */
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

		/**
		 * Attaches the inflated view at show time, after build's title feature request.
		 */
		public void show() {
			setContentView(dlgView);
			super.show();
		}
	}

	/**
	 * Downloads the head image off the main thread, draws it into a 110 by 110 bitmap, crops it to
	 * a circle, caches it in Variable.imgHead and asks handler to draw it.
	 */
	private class DownloadImageTask extends
			AsyncTask<String, Void, Drawable> {
		protected Drawable doInBackground(String... urls) {
			// Only the first URL is used.
			return loadImageFromNetwork(urls[0]);
		}

		protected void onPostExecute(Drawable result) {
			// A failed download gives null and leaves Variable.imgHead unchanged, so no redraw is
			// requested.
			if (result != null) {
				Bitmap bitmap = drawableToBitmap(result);
				Bitmap bmp = toRoundBitmap(bitmap);
				Drawable dr = new BitmapDrawable(bmp);
				Variable.imgHead = dr;
				handler.sendMessage(handler.obtainMessage(0));
			}
		}

		private Drawable loadImageFromNetwork(String imageUrl) {
			Drawable drawable = null;
			// try-with-resources closes the stream whether or not decoding succeeds; an
			// IOException is logged and null returned.
			try (InputStream in = new URL(imageUrl).openStream()) {
				drawable = Drawable.createFromStream(in, "image.gif");
			} catch (IOException e) {
				Log.d("test", e.getMessage());
			}
			return drawable;
		}

		/**
		 * Draws the drawable stretched into a fixed 110 by 110 bitmap; non-opaque drawables get
		 * ARGB_8888 to keep transparency, opaque ones RGB_565.
		 */
		public Bitmap drawableToBitmap(Drawable drawable) {
			int width = 110;
			int height = 110;
			Bitmap bitmap = Bitmap
					.createBitmap(
							width,
							height,
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
			return bitmap;
		}

		/**
		 * Crops the largest centred square and masks it to a circle, since a rounded rect whose
		 * radius is half its side is a circle. Example: 160 by 100 gives roundPx 50, clip 30,
		 * source rect 30..130 by 0..100 and a 100 by 100 output. From drawableToBitmap the input
		 * is 110 square, so roundPx is 55 and nothing is clipped.
		 */
		public Bitmap toRoundBitmap(Bitmap bitmap) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float roundPx;
			float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
			if (width <= height) {
				// width / 2 is integer division before widening, so an odd side such as 111 gives
				// a radius of 55.
				roundPx = width / 2;
				top = 0;
				bottom = width;
				left = 0;
				right = width;
				height = width;
				dst_left = 0;
				dst_top = 0;
				dst_right = width;
				dst_bottom = width;
			} else {
				roundPx = height / 2;
				float clip = (width - height) / 2;
				left = clip;
				right = width - clip;
				top = 0;
				bottom = height;
				width = height;
				dst_left = 0;
				dst_top = 0;
				dst_right = height;
				dst_bottom = height;
			}

			Bitmap output = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect src = new Rect((int) left, (int) top, (int) right,
					(int) bottom);
			final Rect dst = new Rect((int) dst_left, (int) dst_top,
					(int) dst_right, (int) dst_bottom);
			final RectF rectF = new RectF(dst);

			paint.setAntiAlias(true);

			// The output starts fully transparent so pixels outside the circle stay clear.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps the bitmap's pixels only where the opaque mask was drawn; the mask's
			// grey colour itself does not appear.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, dst, paint);
			// The input bitmap is recycled here, so callers must not use it after this returns.
			bitmap.recycle();
			return output;

		}
	}
	
	/**
	 * modify's progress dialog, created on first use and shared by all edits.
	 */
	private ProgressDialog pd;
	/**
	 * Holds txvHead's layout params between measuring and reassigning them in handler.
	 */
	private ViewGroup.LayoutParams lp = null;
	/**
	 * Filled in onCreate with exactly five rows, in the same order as txvlist.
	 */
	private List<LinearLayout> linlist = new ArrayList<LinearLayout>();
	private List<TextView> txvlist = new ArrayList<TextView>();
	/**
	 * The most recently created name or password dialog.
	 */
	private CustomDlg cd;
}
