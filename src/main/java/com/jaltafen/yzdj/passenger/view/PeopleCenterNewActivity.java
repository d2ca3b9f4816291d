/*
 * Shows and edits the signed-in passenger's profile: account, real name, sex, birthday, email and
 * password, plus a sign-out button. Start-up values come from the global Variable fields. Each
 * edit opens a dialog and sends a request object through NetService.ResultString on a worker
 * thread. A Handler created on the UI thread turns the server's JSON "Result" into message code 1
 * (success), 2 (failure) or 3 (no usable reply), and only code 1 updates the label and the
 * matching Variable field. Sign-out and a successful password change clear auto-login, stop
 * background services, finish every activity in Variable.listac and open LoginActivity.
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
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.f;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.Birthday;
import com.jaltafen.yzdj.passenger.bo.Email;
import com.jaltafen.yzdj.passenger.bo.ModiPwd;
import com.jaltafen.yzdj.passenger.bo.Realname;
import com.jaltafen.yzdj.passenger.bo.Sex;
import com.jaltafen.yzdj.passenger.datepicker.NumericWheelAdapter;
import com.jaltafen.yzdj.passenger.datepicker.OnWheelChangedListener;
import com.jaltafen.yzdj.passenger.datepicker.WheelView;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;
import com.jaltafen.yzdj.passenger.servise.GPSService;
import com.jaltafen.yzdj.passenger.utils.IntentUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable row and its text label share this activity as click listener, so onClick routes
 * on the view id and both ids of a row lead to the same branch.
 */
public class PeopleCenterNewActivity extends Activity implements View.OnClickListener {
	private LinearLayout linHead, linRealname, linSex, linBirth,
			linEmail, linModipwd;
	private TextView txvHead, txvAccount, txvCallTimes, txvRealname, txvSex,
			txvBirth, txvEmail, txvModipwd;
	private ImageButton imbRelog;
	private ProgressBar pgbLevel;
	private Button btnBack;
	/**
	 * One progress dialog is shared by all four uploads; each handler branch dismisses it whatever
	 * the outcome.
	 */
	private ProgressDialog pd;
	/**
	 * Shared by the sex and birthday editors; each one calls setContentView on it before showing,
	 * which replaces whatever the other editor left there.
	 */
	private Dialog dialog;
	/**
	 * Backed by the private "config" preferences; its editor writes the "AUTOLOGIN" flag that
	 * sign-out and a password change set to "FALSE".
	 */
	private SharedPreferences autoLogin;
	private SharedPreferences.Editor autoLoginEditor;
	/**
	 * sex is the confirmed value (1 shown as 男, 0 as 女); tempsex holds the radio choice pending
	 * upload and is copied into sex only when the server answers success.
	 */
	private int sex = 1, tempsex = sex;
	/**
	 * Bounds of the year wheel; a year maps to wheel index year - START_YEAR, so 1990 is index 90.
	 */
	private static final int START_YEAR = 1900, END_YEAR = 2100;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.p_center_new);
		// Registering here lets sign-out, a password change and the back key finish this screen
		// together with the other registered activities.
		Variable.listac.add(this);
		autoLogin = getSharedPreferences("config", MODE_PRIVATE);
		autoLoginEditor = autoLogin.edit();
		// initWidget must run before setListener, because setListener uses the view fields that
		// initWidget fills.
		initWidget();
		setListener();
	}

	private void initWidget() {
		btnBack = (Button) findViewById(R.id.btn_back);
		imbRelog = (ImageButton) findViewById(R.id.imb_relog);
		txvAccount = (TextView) findViewById(R.id.txv_account);
		txvCallTimes = (TextView) findViewById(R.id.txv_calltimes);
		pgbLevel = (ProgressBar) findViewById(R.id.pgb_level);
		linHead = (LinearLayout) findViewById(R.id.lin_head);
		txvHead = (TextView) findViewById(R.id.txv_head);
		linRealname = (LinearLayout) findViewById(R.id.lin_realname);
		txvRealname = (TextView) findViewById(R.id.txv_realname);
		linSex = (LinearLayout) findViewById(R.id.lin_sex);
		txvSex = (TextView) findViewById(R.id.txv_sex);
		linBirth = (LinearLayout) findViewById(R.id.lin_birth);
		txvBirth = (TextView) findViewById(R.id.txv_birth);
		linEmail = (LinearLayout) findViewById(R.id.lin_email);
		txvEmail = (TextView) findViewById(R.id.txv_email);
		linModipwd = (LinearLayout) findViewById(R.id.lin_modipwd);
		txvModipwd = (TextView) findViewById(R.id.txv_modipwd);
		txvAccount.setText(Variable.account);
		txvRealname.setText(Variable.RealName);
		// A value of -1 leaves the sex label at its layout default and keeps sex and tempsex at
		// their initial 1.
		if (Variable.Sex != -1) {
			if (Variable.Sex == 1) {
				txvSex.setText("男");
				tempsex = 1;
				sex = 1;
			} else if (Variable.Sex == 0) {
				txvSex.setText("女");
				tempsex = 0;
				sex = 0;
			}
		}
		// Null and empty birthdays both leave the label untouched; showDatePicker treats the same
		// two cases as "use today".
		if (Variable.Birthday != null && !Variable.Birthday.equals("")) {
			txvBirth.setText(Variable.Birthday);
		}
		if (Variable.Email != null) {
			txvEmail.setText(Variable.Email);
		}

		// Built once and reused, so only one sex or birthday dialog is on screen at a time.
		dialog = new Dialog(PeopleCenterNewActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd = new ProgressDialog(PeopleCenterNewActivity.this);
		pd.setTitle("请稍候");
		pd.setMessage("正在提交...");
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		imbRelog.setOnClickListener(this);
		linHead.setOnClickListener(this);
		txvHead.setOnClickListener(this);
		linRealname.setOnClickListener(this);
		txvRealname.setOnClickListener(this);
		linSex.setOnClickListener(this);
		txvSex.setOnClickListener(this);
		linBirth.setOnClickListener(this);
		txvBirth.setOnClickListener(this);
		linEmail.setOnClickListener(this);
		txvEmail.setOnClickListener(this);
		linModipwd.setOnClickListener(this);
		txvModipwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every branch follows one pattern: build the dialog, attach a Handler for the result
		// codes, attach upload and cancel listeners, then show.
		switch (v.getId()) {
		case R.id.lin_sex:
		case R.id.txv_sex: // 修改性别
			// Created on the UI thread inside onClick, so handleMessage runs on that thread even
			// though the worker thread sends the messages; this is what makes the view updates
			// below legal.
			Handler sexhandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						pd.dismiss();
						dialog.dismiss();
						// The pending choice becomes the confirmed one only here; failure and
						// no-reply leave sex and the label unchanged and keep the dialog open for
						// another try.
						sex = tempsex;
						Variable.Sex = sex;
						if (sex == 1) {
							txvSex.setText("男");
						} else if (sex == 0) {
							txvSex.setText("女");
						}
						Toast.makeText(PeopleCenterNewActivity.this, "修改成功",
								Toast.LENGTH_SHORT).show();
					} else if (msg.what == 2) {
						pd.dismiss();
						Toast.makeText(PeopleCenterNewActivity.this, "修改失败",
								Toast.LENGTH_SHORT).show();
					} else if (msg.what == 3) {
						pd.dismiss();
						Toast.makeText(PeopleCenterNewActivity.this, "服务器无响应",
								Toast.LENGTH_SHORT).show();
					}
				}

			};
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(R.layout.dialogsex, null);
			TextView txvTitle = (TextView) dialogView
					.findViewById(R.id.txv_title);
			txvTitle.setText("修改性别");
			Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
			Button btnUpload = (Button) dialogView.findViewById(R.id.btn_upload);
			RadioGroup rag = (RadioGroup) dialogView.findViewById(R.id.rag_sex);
			final RadioButton rabMale = (RadioButton) dialogView
					.findViewById(R.id.rab_male);
			final RadioButton rabFemale = (RadioButton) dialogView
					.findViewById(R.id.rab_female);
			// A choice left by a cancelled dialog is dropped, so upload sends what the dialog shows.
			tempsex = sex;
			if (sex == 1) {
				rabMale.setChecked(true);
			} else if (sex == 0) {
				rabFemale.setChecked(true);
			}
			// Maps the checked radio id onto tempsex; for example picking the female button sets
			// tempsex to 0 and the upload then sends 0.
			rag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.rab_male) {
						rabMale.setChecked(true);
						tempsex = 1;
					} else if (checkedId == R.id.rab_female) {
						rabFemale.setChecked(true);
						tempsex = 0;
					}
				}
			});
			btnUpload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The network check runs before the progress dialog is shown, so an offline
					// tap only shows a toast and starts no thread.
					if (!NetCheckTool.isNetworkAvailable(PeopleCenterNewActivity.this)) {
						Toast.makeText(PeopleCenterNewActivity.this, "无法连接服务器，请检查网络",
								Toast.LENGTH_SHORT).show();
					} else {
						pd.show();
						// The request runs off the UI thread because ResultString performs network
						// I/O; results come back only through sexhandler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Sex s = new Sex();
									s.setPassengerID(Variable.MID);
									// tempsex is read when the thread runs, so it carries the
									// choice made before the upload button was pressed.
									s.setSex(tempsex);
									System.out.println("id:"
											+ s.getPassengerID() + ": sex:"
											+ s.getSex());
									String result = NetService.ResultString(
											PeopleCenterNewActivity.this,
											getResources().getString(
													R.string.ModifySex), s);
									System.out.println("result:" + result);
									// A null or empty body is reported as code 3 ("server not
									// responding"), not as a failure.
									if (result == null || result.equals("")) {
										Message msg = sexhandler
												.obtainMessage(3);
										sexhandler.sendMessage(msg);
									} else {
										String state = null;
										// A body that is not JSON or lacks "Result" leaves state
										// null, which the next check also maps to code 3.
										try {
											JSONObject obj = new JSONObject(
													result);
											state = obj.getString("Result");
											System.out.println("state:" + state);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// "0" and "-1" both count as a refusal (code 2); "1" is
										// success (code 1).
										if (state == null || state.equals("")) {
											Message msg = sexhandler
													.obtainMessage(3);
											sexhandler.sendMessage(msg);
										} else if (state.equals("0")
												|| state.equals("-1")) {
											Message msg = sexhandler
													.obtainMessage(2);
											sexhandler.sendMessage(msg);
										} else if (state.equals("1")) {
											Message msg = sexhandler
													.obtainMessage(1);
											sexhandler.sendMessage(msg);
										}
									}
								} catch (Exception e) {
									// Any other exception during the request, such as a network
									// error inside ResultString, is reported as code 2.
									e.printStackTrace();
									Message msg = sexhandler.obtainMessage(2);
									sexhandler.sendMessage(msg);
								}
							}
						}).start();
					}
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(dialogView);
			dialog.show();
			break;
		case R.id.txv_realname:
		case R.id.lin_realname: // 修改姓名
			// A new CustomDialog is made on each click; build() has to come before setTitle,
			// setMessage and setHint because they use the views build() creates.
			final CustomDialog cdRealname = new CustomDialog(this);
			cdRealname.build();
			cdRealname.setTitle("修改姓名");
			cdRealname.setMessage("4-15个字符，支持中英文");
			// Caps typed input at 15 characters; edtInput is public on CustomDialog, which is why
			// it can be reached directly here.
			cdRealname.edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
			// The current name appears only as a hint, so the field starts empty and an unchanged
			// submit is caught by the empty check.
			cdRealname.setHint(Variable.RealName);
			final Handler rnhandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						// The name is read again from the still-open dialog, so the saved label
						// matches what was sent; the dialog is dismissed only afterwards.
						txvRealname
								.setText(cdRealname.edtInput.getText().toString().trim());
						Variable.RealName = txvRealname.getText().toString();
						pd.dismiss();
						cdRealname.dismiss();
						Toast.makeText(PeopleCenterNewActivity.this, "修改成功",
								Toast.LENGTH_SHORT).show();
					} else if (msg.what == 2) {
						pd.dismiss();
						Toast.makeText(PeopleCenterNewActivity.this, "修改失败",
								Toast.LENGTH_SHORT).show();
					} else if (msg.what == 3) {
						pd.dismiss();
						Toast.makeText(PeopleCenterNewActivity.this, "服务器无响应",
								Toast.LENGTH_SHORT).show();
					}
				}

			};
			cdRealname.btnUpload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetCheckTool.isNetworkAvailable(PeopleCenterNewActivity.this)) {
						Toast.makeText(PeopleCenterNewActivity.this, "无法连接服务器，请检查网络",
								Toast.LENGTH_SHORT).show();
					} else {
						// The text is trimmed first, so input of only spaces counts as empty and
						// is refused before any network call.
						if (cdRealname.edtInput.getText().toString().trim()
								.equals("")) {
							Toast.makeText(PeopleCenterNewActivity.this, "真实姓名不能为空",
									Toast.LENGTH_SHORT).show();
						} else {
							pd.show();
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Realname r = new Realname();
										r.setPassengerID(Variable.MID);
										// The same trimmed text is sent, so "  Li  " is uploaded
										// and later shown as "Li".
										r.setRealName(cdRealname.edtInput
												.getText().toString().trim());
										System.out.println("id"
												+ r.getPassengerID()
												+ " :realname"
												+ r.getRealName());
										String result = NetService
												.ResultString(
														PeopleCenterNewActivity.this,
														getResources()
																.getString(
																		R.string.ModifyRealName),
														r);
										System.out.println("result:" + result);
										if (result == null || result.equals("")) {
											Message msg = rnhandler
													.obtainMessage(3);
											rnhandler.sendMessage(msg);
										} else {
											String state = null;
											try {
												JSONObject obj = new JSONObject(
														result);
												state = obj.getString("Result");
												System.out.println("state:"
														+ state);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											if (state == null || state.equals("")) {
												Message msg = rnhandler
														.obtainMessage(3);
												rnhandler.sendMessage(msg);
											} else if (state.equals("0")
													|| state.equals("-1")) {
												Message msg = rnhandler
														.obtainMessage(2);
												rnhandler.sendMessage(msg);
											} else if (state.equals("1")) {
												Message msg = rnhandler
														.obtainMessage(1);
												rnhandler.sendMessage(msg);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										Message msg = rnhandler
												.obtainMessage(2);
										rnhandler.sendMessage(msg);
									}
								}
							}).start();
						}
					}
				}
			});
			cdRealname.btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cdRealname.dismiss();
				}
			});
			cdRealname.show();
			break;
		case R.id.imb_relog: // 重新登录
			// Nothing is cleared until the positive button is pressed; the negative button only
			// closes the confirmation.
			new AlertDialog.Builder(PeopleCenterNewActivity.this)
					.setTitle("确认")
					.setMessage("此操作将退出当前登录账号，您确定要继续？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// commit() writes synchronously, so the cleared flag is stored
									// before the activities below are finished.
									autoLoginEditor.putString("AUTOLOGIN",
											"FALSE");
									autoLoginEditor.commit();

									// 停止gps上传地点的服务
									Intent ic = new Intent(
											PeopleCenterNewActivity.this,
											GPSService.class);
									// Each stop sits in its own try block, so one service failing
									// to stop does not skip the stops that follow.
									try {
										stopService(ic);
									} catch (Exception e) {
									}

									// 停止gps获取地点服务
									Intent intent2 = new Intent();
									intent2.setClass(
											PeopleCenterNewActivity.this,
											f.class);
									try {
										stopService(intent2);
									} catch (Exception e) {
									}

									// 停止xmpp服务
									Intent intent1 = new Intent(
											PeopleCenterNewActivity.this,
											XmppService.class);
									try {
										stopService(intent1);
									} catch (Exception e) {
									}

									// Finishes every activity registered in onCreate methods, this
									// one included, and then empties the list so none is finished
									// twice later.
									for (Activity a : Variable.listac) {
										a.finish();
									}
									Variable.listac.clear();
									// Session globals are reset so the next login starts without
									// this user's name, login state, head image or record
									// counters.
									Variable.RealName = "";
									Variable.isLoged = null;
									Variable.imgHead = null;
									Variable.recordsum = 0;
									Variable.recsuccess = 0;
									// The "code" extra set to "exit" tells LoginActivity it was
									// opened by a sign-out.
									Intent i = new Intent();
									i.putExtra("code", "exit");
									i.setClass(PeopleCenterNewActivity.this,
											LoginActivity.class);
									startActivity(i);
								}
							}).show();
			break;
		case R.id.lin_birth:
		case R.id.txv_birth: // 修改生日
			showDatePicker();
			break;
		case R.id.lin_email:
		case R.id.txv_email: // 修改邮箱
			// Same flow as the name editor, but with no length filter, and only emptiness is
			// checked before upload.
			final CustomDialog cdEmail = new CustomDialog(this);
			cdEmail.build();
			cdEmail.setTitle("修改邮箱");
			cdEmail.setMessage("请输入邮箱");
			cdEmail.setHint(Variable.Email);
			final Handler emhandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						pd.dismiss();
						cdEmail.dismiss();
						// The dialog is dismissed above, yet its EditText still holds the text, so
						// the submitted address can be read back here.
						txvEmail.setText(cdEmail.edtInput.getText().toString().trim());
						Variable.Email = txvEmail.getText().toString();
						Toast.makeText(PeopleCenterNewActivity.this, "修改成功",
								Toast.LENGTH_SHORT).show();
					} else if (msg.what == 2) {
						pd.dismiss();
						Toast.makeText(PeopleCenterNewActivity.this, "修改失败",
								Toast.LENGTH_SHORT).show();
					} else if (msg.what == 3) {
						pd.dismiss();
						Toast.makeText(PeopleCenterNewActivity.this, "服务器无响应",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			cdEmail.btnUpload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetCheckTool.isNetworkAvailable(PeopleCenterNewActivity.this)) {
						Toast.makeText(PeopleCenterNewActivity.this, "无法连接服务器，请检查网络",
								Toast.LENGTH_SHORT).show();
					} else {
						if (cdEmail.edtInput.getText().toString().trim()
								.equals("")) {
							Toast.makeText(PeopleCenterNewActivity.this, "邮箱不能为空",
									Toast.LENGTH_SHORT).show();
						} else {
							pd.show();
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Email em = new Email();
										em.setPassengerID(Variable.MID);
										em.setEmail(cdEmail.edtInput.getText()
												.toString().trim());
										String result = NetService
												.ResultString(
														PeopleCenterNewActivity.this,
														getResources()
																.getString(
																		R.string.ModifyEmail),
														em);
										System.out.println("result:" + result);
										if (result == null || result.equals("")) {
											Message msg = emhandler
													.obtainMessage(3);
											emhandler.sendMessage(msg);
										} else {
											String state = null;
											try {
												JSONObject obj = new JSONObject(
														result);
												state = obj.getString("Result");
												System.out.println("state:"
														+ state);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											if (state == null || state.equals("")) {
												Message msg = emhandler
														.obtainMessage(3);
												emhandler.sendMessage(msg);
											} else if (state.equals("0")
													|| state.equals("-1")) {
												Message msg = emhandler
														.obtainMessage(2);
												emhandler.sendMessage(msg);
											} else if (state.equals("1")) {
												Message msg = emhandler
														.obtainMessage(1);
												emhandler.sendMessage(msg);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										Message msg = emhandler
												.obtainMessage(2);
										emhandler.sendMessage(msg);
									}
								}
							}).start();
						}
					}
				}
			});
			cdEmail.btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cdEmail.dismiss();
				}
			});
			cdEmail.show();
			break;
		case R.id.lin_modipwd:
		case R.id.txv_modipwd: // 修改密码
			// No hint is set, so the current password is never placed in the dialog.
			final CustomDialog cdModipwd = new CustomDialog(this);
			cdModipwd.build();
			cdModipwd.setTitle("修改密码");
			cdModipwd.setMessage("请输入新密码");
			// On code 1 this runs the same teardown as sign-out, so the user must log in again
			// with the new password.
			final Handler modihandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						pd.dismiss();
						cdModipwd.dismiss();
						Toast.makeText(PeopleCenterNewActivity.this,
								"修改成功，请使用新密码登录", Toast.LENGTH_LONG).show();
						autoLoginEditor.putString("AUTOLOGIN", "FALSE");
						autoLoginEditor.commit();
						// 停止gps上传地点的服务
						Intent ic = new Intent(PeopleCenterNewActivity.this,
								GPSService.class);
						try {
							stopService(ic);
						} catch (Exception e) {
						}

						// 停止gps获取地点服务
						Intent intent2 = new Intent();
						intent2.setClass(PeopleCenterNewActivity.this, f.class);
						try {
							stopService(intent2);
						} catch (Exception e) {
						}

						// 停止xmpp服务
						Intent intent1 = new Intent(PeopleCenterNewActivity.this,
								XmppService.class);
						try {
							stopService(intent1);
						} catch (Exception e) {
						}
						
						for (Activity a : Variable.listac) {
							a.finish();
						}
						Variable.listac.clear();
						// Unlike sign-out, Variable.RealName is not reset on this path.
						Variable.isLoged = null;
						Variable.imgHead = null;
						Variable.recordsum = 0;
						Variable.recsuccess = 0;
						Intent i = new Intent();
						i.putExtra("code", "exit");
						i.setClass(PeopleCenterNewActivity.this,
								LoginActivity.class);
						startActivity(i);
					} else if (msg.what == 2) {
						pd.dismiss();
						Toast.makeText(PeopleCenterNewActivity.this, "修改失败",
								Toast.LENGTH_SHORT).show();
					} else if (msg.what == 3) {
						pd.dismiss();
						Toast.makeText(PeopleCenterNewActivity.this, "服务器无响应",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			cdModipwd.btnUpload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetCheckTool.isNetworkAvailable(PeopleCenterNewActivity.this)) {
						Toast.makeText(PeopleCenterNewActivity.this, "无法连接服务器，请检查网络",
								Toast.LENGTH_SHORT).show();
					} else {
						// Only empty or all-space input is refused; no other password rule is
						// applied here.
						if (cdModipwd.edtInput.getText().toString().trim()
								.equals("")) {
							Toast.makeText(PeopleCenterNewActivity.this, "密码不能为空",
									Toast.LENGTH_SHORT).show();
						} else {
							pd.show();
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										ModiPwd mp = new ModiPwd();
										mp.setPassengerID(Variable.MID);
										mp.setNewPassword(cdModipwd.edtInput
												.getText().toString().trim());
										String result = NetService
												.ResultString(
														PeopleCenterNewActivity.this,
														getResources()
																.getString(
																		R.string.ModifyPassword),
														mp);
										System.out.println("result:" + result);
										if (result == null || result.equals("")) {
											Message msg = modihandler
													.obtainMessage(3);
											modihandler.sendMessage(msg);
										} else {
											String state = null;
											try {
												JSONObject obj = new JSONObject(
														result);
												state = obj.getString("Result");
												System.out.println("state:"
														+ state);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											if (state == null || state.equals("")) {
												Message msg = modihandler
														.obtainMessage(3);
												modihandler.sendMessage(msg);
											} else if (state.equals("0")
													|| state.equals("-1")) {
												Message msg = modihandler
														.obtainMessage(2);
												modihandler.sendMessage(msg);
											} else if (state.equals("1")) {
												Message msg = modihandler
														.obtainMessage(1);
												modihandler.sendMessage(msg);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										Message msg = modihandler
												.obtainMessage(2);
										modihandler.sendMessage(msg);
									}
								}
							}).start();
						}
					}
				}
			});
			cdModipwd.btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cdModipwd.dismiss();
				}
			});
			cdModipwd.show();
			break;
		default:
			break;
		}
	}

	// 自定义dialog，含EditText
	private class CustomDialog extends Dialog {
		/**
		 * Inflated in build() and attached to the window only in show(), so build() must run
		 * before show().
		 */
		private View dialogView;
		private TextView txvTitle, txvMessage;
		/**
		 * Public so callers can attach filters and read the text, and hook their own listeners to
		 * the buttons.
		 */
		public EditText edtInput;
		public Button btnCancel, btnUpload;

		public CustomDialog(Context context) {
			super(context);
		}

		public void build() {
			// Must run before show(), because setContentView there adds content and window
			// features cannot be requested after that.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) PeopleCenterNewActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialogView = inflater.inflate(R.layout.dialogview, null);
			txvTitle = (TextView) dialogView.findViewById(R.id.txv_title);
			edtInput = (EditText) dialogView.findViewById(R.id.edt_input);
			txvMessage = (TextView) dialogView.findViewById(R.id.txv_content);
			btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
			btnUpload = (Button) dialogView.findViewById(R.id.btn_upload);
		}

		@Override
		public void setTitle(CharSequence title) {
			// Overrides Dialog.setTitle to write into the layout's title view, because the
			// window's own title bar is turned off.
			txvTitle.setText(title);
		}

		public void setMessage(CharSequence message) {
			txvMessage.setText(message);
		}

		public void setHint(CharSequence hint) {
			edtInput.setHint(hint);
		}

		@Override
		public void show() {
			// Content is set on each show; calling show() before build() would pass a null view.
			setContentView(dialogView);
			super.show();
		}
	}

	// 修改生日 date picker
	private void showDatePicker() {
		// Supplies today's date as the default when no birthday is stored.
		Calendar calendar = Calendar.getInstance();
		int year, month, day;
		if (Variable.Birthday == null || Variable.Birthday.equals("")) {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			System.out.println(Variable.Birthday);
			// Expects "yyyy-MM-dd"; for example "1990-02-15" splits into year 1990, month 1
			// (zero-based, February) and day 15.
			String[] s = Variable.Birthday.trim().split("[-]");
			System.out.println(s[0] + ":" + s[1] + ":" + s[2]);
			year = Integer.parseInt(s[0]);
			// Minus one because the month is kept zero-based, which is both Calendar's convention
			// and the month wheel's index.
			month = Integer.parseInt(s[1]) - 1;
			day = Integer.parseInt(s[2]);
			System.out.println(year + ":" + month + ":" + day);
		}

		// Month numbers as strings with 31 days, and below those with 30; February is whatever is
		// in neither list.
		String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
		String months_little[] = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.date_layout, null);
		TextView txvTitle = (TextView) view.findViewById(R.id.txv_title);
		txvTitle.setText("修改生日");
		final TextView txvDate = (TextView) view.findViewById(R.id.txv_date);
		// Created on the UI thread so the upload thread's codes are handled there; success copies
		// the chosen date into the label and Variable.Birthday.
		final Handler bdhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					pd.dismiss();
					dialog.dismiss();
					// substring(7) removes the seven-character prefix "您选择的日期：" and leaves only
					// the date text.
					txvBirth.setText(txvDate.getText().toString().substring(7)
							.trim());
					Variable.Birthday = txvDate.getText().toString()
							.substring(7).trim();
					Toast.makeText(PeopleCenterNewActivity.this, "修改成功",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 2) {
					pd.dismiss();
					Toast.makeText(PeopleCenterNewActivity.this, "修改失败",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 3) {
					pd.dismiss();
					Toast.makeText(PeopleCenterNewActivity.this, "服务器无响应",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		// Pads month and day to two digits, e.g. 2 becomes "02", so the text matches the
		// "yyyy-MM-dd" pattern parsed on upload.
		final String parten = "00";
		final DecimalFormat decimal = new DecimalFormat(parten);
		final WheelView wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		// Cyclic wheels wrap, so scrolling past 2100 comes back to 1900.
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		// For 1990 this selects index 90, which shows 1990.
		wv_year.setCurrentItem(year - START_YEAR);

		final WheelView wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// The wheel lists 1 to 12 at indexes 0 to 11, so the zero-based month is used directly as
		// the index.
		wv_month.setCurrentItem(month);

		final WheelView wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day);

		// The day range follows the month: month 1 (February, 1990) falls through both lists to
		// the February branch.
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
			if (wv_day.getCurrentItem() >= 30) {
				wv_day.setCurrentItem(29);
			}
		} else {
			// Gregorian leap rule: 2000 and 1996 get 29 days, 1900 and 1990 get 28.
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
				if (wv_day.getCurrentItem() >= 29) {
					wv_day.setCurrentItem(28);
				}
			} else {
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				if (wv_day.getCurrentItem() >= 28) {
					wv_day.setCurrentItem(27);
				}
			}
		}
		wv_day.setLabel("日");
		// Sets the final day index; the day is one-based and the index zero-based, so day 15
		// becomes index 14, which shows 15.
		wv_day.setCurrentItem(day - 1);
		
		// Builds the preview label; for the example above it reads 您选择的日期：1990-02-15, and upload
		// later takes the date back out of it.
		txvDate.setText("您选择的日期："
				+ (wv_year.getCurrentItem() + START_YEAR) + "-"
				+ decimal.format(wv_month.getCurrentItem() + 1) + "-"
				+ decimal.format((wv_day.getCurrentItem() + 1)));

		// A year change matters only for February, yet the range is rebuilt for the current month
		// every time and the day index is clamped to fit.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				// The month is read from the wheel's current index plus one, because the listener
				// gets only the new year index.
				if (list_big.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					if (wv_day.getCurrentItem() >= 30) {
						wv_day.setCurrentItem(29);
					}
				} else {
					// year_num comes from the new index; e.g. index 100 gives 2000, a leap year,
					// so February gets 29 days.
					if (((year_num % 4 == 0) && (year_num % 100 != 0))
							|| (year_num % 400 == 0)) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						if (wv_day.getCurrentItem() >= 29) {
							wv_day.setCurrentItem(28);
						}
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
						// Clamping keeps the day inside the new range: day 31 (index 30) falls to
						// index 27, day 28, in a non-leap February.
						if (wv_day.getCurrentItem() >= 28) {
							wv_day.setCurrentItem(27);
						}
					}
				}
				txvDate.setText("您选择的日期："
						+ (wv_year.getCurrentItem() + START_YEAR)
						+ "-"
						+ decimal.format(wv_month.getCurrentItem() + 1)
						+ "-"
						+ decimal.format((wv_day.getCurrentItem() + 1)));
			}
		};

		// Applies the same range rules when the month changes, taking the year from the year
		// wheel.
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Converts the zero-based wheel index to a calendar month: index 3 is April, found
				// in the 30-day list.
				int month_num = newValue + 1;
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					if (wv_day.getCurrentItem() >= 30) {
						wv_day.setCurrentItem(29);
					}
				} else {
					if ((((wv_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0))
							|| ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						if (wv_day.getCurrentItem() >= 29) {
							wv_day.setCurrentItem(28);
						}
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
						if (wv_day.getCurrentItem() >= 28) {
							wv_day.setCurrentItem(27);
						}
					}
				}
				txvDate.setText("您选择的日期："
						+ (wv_year.getCurrentItem() + START_YEAR)
						+ "-"
						+ decimal.format(wv_month.getCurrentItem() + 1)
						+ "-"
						+ decimal.format((wv_day.getCurrentItem() + 1)));
			}
		};

		// The day wheel changes no range, so it only refreshes the preview text.
		OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				txvDate.setText("您选择的日期："
						+ (wv_year.getCurrentItem() + START_YEAR)
						+ "-"
						+ decimal.format(wv_month.getCurrentItem() + 1)
						+ "-"
						+ decimal.format((wv_day.getCurrentItem() + 1)));
			}
		};
		// Listeners are attached after the initial items are set, so setting those items did not
		// trigger them.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		wv_day.addChangingListener(wheelListener_day);
		// Sets the public TEXT_SIZE field on each wheel directly, with one value for all three.
		int textSize = 12;
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

		Button btnUpload = (Button) view.findViewById(R.id.btn_upload);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnUpload.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				if (!NetCheckTool.isNetworkAvailable(PeopleCenterNewActivity.this)) {
					Toast.makeText(PeopleCenterNewActivity.this, "无法连接服务器，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					// 获取系统当前时间
					Date now = new Date();
					// Takes the date from the preview label, not from the wheels, so the label has
					// to stay current with every wheel change.
					String birthday = txvDate.getText().toString().substring(7)
							.trim();
					// Locale.CHINA fixes how the digits are read; a text that does not fit the
					// pattern shows "修改失败" and stops before any upload.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
							Locale.CHINA);
					Date d;
					try {
						d = sdf.parse(birthday);
					} catch (ParseException e1) {
						e1.printStackTrace();
						Toast.makeText(PeopleCenterNewActivity.this, "修改失败",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// A parsed date falls at midnight, so choosing today passes and any later day
					// is refused.
					if (d.after(now)) {
						Toast.makeText(PeopleCenterNewActivity.this, "您选择的日期必须早于当前日期",
								Toast.LENGTH_SHORT).show();
					} else {
						pd.show();
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Birthday bd = new Birthday();
									bd.setPassengerID(Variable.MID);
									// Reads the label again on the worker thread, so the date sent
									// is the one shown when the thread runs.
									bd.setBirthDay(txvDate.getText().toString()
											.substring(7).trim());
									System.out.println("id:"
											+ bd.getPassengerID()
											+ ": birthday:" + bd.getBirthDay());
									String result = NetService
											.ResultString(
													PeopleCenterNewActivity.this,
													getResources().getString(
															R.string.ModifyBirthDay),
													bd);
									System.out.println("result" + result);
									if (result == null || result.equals("")) {
										Message msg = bdhandler
												.obtainMessage(3);
										bdhandler.sendMessage(msg);
									} else {
										String state = null;
										try {
											JSONObject obj = new JSONObject(
													result);
											state = obj.getString("Result");
											System.out.println("state:" + state);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (state == null || state.equals("")) {
											Message msg = bdhandler
													.obtainMessage(3);
											bdhandler.sendMessage(msg);
										} else if (state.equals("0")
												|| state.equals("-1")) {
											Message msg = bdhandler
													.obtainMessage(2);
											bdhandler.sendMessage(msg);
										} else if (state.equals("1")) {
											Message msg = bdhandler
													.obtainMessage(1);
											bdhandler.sendMessage(msg);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									Message msg = bdhandler.obtainMessage(2);
									bdhandler.sendMessage(msg);
								}
							}
						}).start();
					}
				}
			}
		});
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				// Cancel only hides the shared dialog; the preview and wheels are rebuilt from
				// Variable.Birthday on the next open.
				dialog.dismiss();
			}
		});
		// Replaces the content left by any earlier sex or birthday dialog before showing.
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * super.onBackPressed() is not called; back finishes every registered activity, this one
	 * included, through the loop below.
	 */
	public void onBackPressed() {
		for (Activity a : Variable.listac) {
			a.finish();
		}
		// Clearing the list after the loop means finish() is not called on these activities again
		// by a later sign-out.
		Variable.listac.clear();
		new IntentUtils();
	}
}
