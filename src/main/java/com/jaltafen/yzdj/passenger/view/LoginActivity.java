/*
 * Drives the passenger sign-in screen: a phone number and password are checked locally, posted to
 * the server on a worker thread, and the reply is passed as a coded Message to loginHandler. On
 * success that handler saves the profile and cars to SharedPreferences and Variable, restarts
 * XmppService and opens the home screen. A popup list under the user-name field offers the last
 * saved account. It is built once the window has focus, because its width comes from the laid-out
 * parent, and its rows report picks and deletions back through handleMessage. A dialog resets the
 * password with the same thread-then-Handler pattern, and the back key asks for confirmation
 * before stopping services and ending the process.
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
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.f;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.adapter.DropdnAdapter;
import com.jaltafen.yzdj.passenger.bo.CarMsg;
import com.jaltafen.yzdj.passenger.bo.PassengerLogIn;
import com.jaltafen.yzdj.passenger.bo.ResetPassword;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;
import com.jaltafen.yzdj.passenger.servise.GPSService;
import com.jaltafen.yzdj.passenger.utils.IntentUtils;
import com.jaltafen.yzdj.passenger.utils.SDcardUtils;
import com.jaltafen.yzdj.passenger.xmpp.jaltafen.yz.test.xmpp.config.OrderMsg;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own Handler.Callback for the dropdown adapter's messages and as the click listener
 * for the form buttons.
 */
public class LoginActivity extends Activity implements Handler.Callback, View.OnClickListener{
	private EditText edtUserName = null;
	private EditText edtPassword = null;
	private Button	btnFindPwd	 = null;
	private Button btnLogin = null;
	private Button btnRegister = null;
	private TextView txvAutoLogin = null;
	private ImageView imvHead = null;
	private Button btnBack = null;
	
	/**
	 * Rebuilt by initDropDnList on each call, so any earlier instance is simply replaced.
	 */
	private PopupWindow dropDnList = null;
	/**
	 * Holds at most one entry, the user name saved under "username" in config; the dropdown
	 * adapter reads this same list, so removals here show after notifyDataSetChanged.
	 */
	private ArrayList<String> datas = new ArrayList<String>();
	
	private ImageButton imb_dropdn;
	private DropdnAdapter dropDnAdapter = null;
	private ListView dropDnListView = null;

	/**
	 * Width of dropDnParent in pixels, read after layout; the popup takes it as its width, and it
	 * is zero until initWidget runs.
	 */
	private int pwidth;
	private LinearLayout dropDnParent;
	private Handler dropDnHandler;
	/**
	 * Auto-login toggle state: saved as AUTOLOGIN on success, and it decides whether picking a
	 * saved account also fills its password.
	 */
	private boolean isChecked = false;
	/**
	 * Becomes true after initWidget has run once; the dropdown button does nothing before that.
	 */
	private boolean flag = false;
	/**
	 * config holds the last user name, password and AUTOLOGIN flag; user holds the profile
	 * returned by the server.
	 */
	private SharedPreferences sp,loginInfo,userInfo;
	private SharedPreferences.Editor spEditor,loginEditor,userEditor;
	private ProgressDialog progressDialog = null;
	private Message msg = new Message();
	private String code = null;
	/**
	 * Written by the login worker thread and read by loginHandler once the message arrives:
	 * response first holds the raw reply, then its AddInfo text, and carmsg holds AddInfo2.
	 */
	String response,key,carmsg;
	Handler loginHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.login);
		edtUserName = (EditText) findViewById(R.id.edt_username);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		btnFindPwd = (Button) findViewById(R.id.btn_findpwd);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnRegister = (Button) findViewById(R.id.btn_register);
		txvAutoLogin = (TextView) findViewById(R.id.txv_autologin);
		imvHead = (ImageView) findViewById(R.id.imv_head);
		loginInfo = getSharedPreferences("config", Context.MODE_PRIVATE);
		loginEditor = loginInfo.edit();
		userInfo = getSharedPreferences("user", Context.MODE_PRIVATE);
		userEditor = userInfo.edit();
		
		sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
		spEditor = sp.edit();
		btnBack = (Button) findViewById(R.id.btn_back);
		btnLogin.setOnClickListener(this);
		txvAutoLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnFindPwd.setOnClickListener(this);
		
		// Must run before any click can start login, since the worker thread posts to
		// loginHandler.
		initHandler();
		
		// code comes from the extra "code" when any extras exist, else defaults to "login"; if
		// extras exist without that key it stays null.
		if (getIntent().getExtras()!=null) {
			code =getIntent().getExtras().getString("code");
		}else{
			code = "login";
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	
		// Runs initWidget only on the first focus change: by then dropDnParent has been laid out,
		// so its width is known, and later focus changes skip it because flag stays true.
		while (!flag) {
			initWidget();
			
			flag = true;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_login:
			// Checks run in order: SD card, network, phone format, then a non-empty password;
			// login starts only when all of them pass.
			if (SDcardUtils.hasSDcard()) {
				if (NetCheckTool.isNetworkAvailable(LoginActivity.this)) {
					
						if (isMobileNO(edtUserName.getText().toString().trim())) {
							if (!edtPassword.getText().toString().trim().equals("")) {
								login();	
							}else{
								Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(LoginActivity.this, "请输入格式正确的手机号码", Toast.LENGTH_SHORT).show();
						}
				}else{
					Toast.makeText(LoginActivity.this, "无法连接服务器，请检查网络", Toast.LENGTH_SHORT).show();
					// This break leaves the switch, so the dropdown is not rebuilt when the
					// network is down.
					break;
				}
			}else{
				Toast.makeText(LoginActivity.this, "SDcard不存在，无法登陆", Toast.LENGTH_SHORT).show();
			}
			// Rebuilds the popup so its list reflects whatever user name config now holds.
			initDropDnList();
			
			break;
			
		case R.id.txv_autologin:
			// Flips the toggle and swaps its icon and colour to match the new state.
			if (!isChecked) {
				txvAutoLogin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked, 0, 0, 0);
				txvAutoLogin.setTextColor(getResources().getColor(R.color.checked));
				isChecked = true;
			}else{
				txvAutoLogin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checking, 0, 0, 0);
				txvAutoLogin.setTextColor(getResources().getColor(R.color.checking));	
				isChecked = false;
			}
			break;
		case R.id.btn_findpwd:
			resetpwd();
			break;	
		case R.id.btn_register:
			startActivity(new Intent(LoginActivity.this, RegistorActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a CustomDialog asking for the account number; on submit it validates the number, posts
	 * a ResetPassword request on a worker thread and reports through resetHandler with 1 for
	 * success (closing both dialogs), 2 for failure and 3 for no reply.
	 */
	private void resetpwd() {
		final CustomDialog customDialog = new CustomDialog(LoginActivity.this);
		// build must run before the setters, since it creates the views they write to.
		customDialog.build();
		customDialog.setTitle("重置密码");
		customDialog.setMessage("请输入您的账号");
		customDialog.setHint("账号");
		// Caps input at eleven digits, the length isMobileNO accepts.
		customDialog.edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		customDialog.edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		customDialog.btnUpload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetCheckTool.isNetworkAvailable(LoginActivity.this)) {
					if (!customDialog.edtInput.getText().toString().trim().equals("")) {
						if (isMobileNO(customDialog.edtInput.getText().toString().trim())) {
							final ProgressDialog pd = new ProgressDialog(LoginActivity.this);
							pd.setTitle("请稍候");
							pd.setMessage("正在提交您的请求...");
							pd.show();
							
							// Created on the UI thread inside the click, so handleMessage runs
							// there and may touch the dialogs.
							final Handler resetHandler = new Handler(){

								@Override
								public void handleMessage(Message msg) {
									if (msg.what == 1) {
										pd.dismiss();
										customDialog.dismiss();
										Toast.makeText(LoginActivity.this, "                   密码重置成功\n新密码已发送至您的手机，请注意查收", Toast.LENGTH_SHORT).show();
									}else if (msg.what == 2){
										pd.dismiss();
										Toast.makeText(LoginActivity.this, "密码重置失败，请重试", Toast.LENGTH_SHORT).show();
									}else if (msg.what == 3) {
										pd.dismiss();
										Toast.makeText(LoginActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
									}
								}
							}; 
							
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									String response;
									try {
										ResetPassword resetPassword = new ResetPassword();
										resetPassword.setMobileNumber(customDialog.edtInput.getText().toString().trim());
										response = NetService.ResultString(LoginActivity.this, 
												getResources().getString(R.string.ResetPassWord), resetPassword);
										if (response != null && !response.equals("")) {
											String state = null;
											try {
												JSONObject resetObj = new JSONObject(response);
												state = resetObj.getString("Result");
											} catch (JSONException e1) {
												e1.printStackTrace();
											}
											// A Result of "1" maps to 1, "-1" or "0" map to 2, and
											// a missing or empty Result maps to 3.
											if (state != null && !state.equals("")) {
												if (state.equals("-1") || state.equals("0")) {
													resetHandler.sendMessage(resetHandler.obtainMessage(2));
												}else if (state.equals("1")) {
													resetHandler.sendMessage(resetHandler.obtainMessage(1));
												}
											}else{
												resetHandler.sendMessage(resetHandler.obtainMessage(3));
											}
										}else{
											resetHandler.sendMessage(resetHandler.obtainMessage(3));
										}
									} catch (Exception e) {
										e.printStackTrace();
										resetHandler.sendMessage(resetHandler.obtainMessage(2));
									}
								}
							}).start();
						}else{
							Toast.makeText(LoginActivity.this, "请输入正确格式的手机号", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(LoginActivity.this, "请输入您的账号", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(LoginActivity.this, "无法连接服务器，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		customDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}
	
	/**
	 * Shows the shared progress dialog, then posts the account and password to the OwnerLogin
	 * endpoint on a new thread. The reply's Result is mapped to a loginHandler code: 1 becomes 3
	 * (success), 0 becomes 2, -1 becomes 1 with ErrInfo, -2 becomes 5 (locked), and an empty reply
	 * or unparsable Result becomes 4.
	 */
	private void login(){

		// Created once and reused, so later logins show the same dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("登录中");
			progressDialog.setMessage("正在登录...");
		}
		progressDialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				PassengerLogIn owner = new PassengerLogIn();
				owner.setAccount(edtUserName.getText().toString().trim());
				owner.setPwd(edtPassword.getText().toString().trim());
				System.out.println(owner.getAccount());
				
				// 10 marks "not parsed": if getInt fails the value stays 10 and the no-response
				// code 4 is sent.
				int state = 10;
				JSONObject jsonObject=null;
				response = NetService.ResultString(LoginActivity.this, getResources().getString(R.string.OwnerLogin), owner);
				System.out.println("logon："+ response);
				if (response != null&&!response.equals("")) {
					try {
						jsonObject = new JSONObject(response);
						state = jsonObject.getInt("Result");
						// response is overwritten with AddInfo here; loginHandler later parses it
						// as the user array for code 3 and shows it as text for code 2.
						response =jsonObject.getString("AddInfo");
						carmsg = jsonObject.getString("AddInfo2");
					} catch (JSONException e) {
						e.printStackTrace();
					}	
					if (state==10) {
						System.out.println("No response.");
						msg = loginHandler.obtainMessage(4);
						loginHandler.sendMessage(msg);
						return;
					}else if(state==1){
						System.out.println("string"+response);
						msg = loginHandler.obtainMessage(3);
						loginHandler.sendMessage(msg);
						return;
					}else if (state==0) {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						try {
							bundle.putString("addinfo",jsonObject.getString("AddInfo") );
						} catch (JSONException e) {
							e.printStackTrace();
						}
						msg.what = 2;;
						msg.setData(bundle);
						loginHandler.sendMessage(msg);
						return;
					}else if (state ==-1) {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						try {
							bundle.putString("errinfo", jsonObject.getString("ErrInfo"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						msg.what = 1;
						msg.setData(bundle);
						loginHandler.sendMessage(msg);
						return;
					}else if (state ==-2) {
						loginHandler.sendMessage(loginHandler.obtainMessage(5));
						return;
					}
				}else	{
					msg = loginHandler.obtainMessage(4);
					loginHandler.sendMessage(msg);
					return;
				}	
			}
		}).start();
	}

	/**
	 * Builds loginHandler on the calling thread, which is the UI thread when called from onCreate,
	 * so every branch may update views and dismiss progressDialog.
	 */
	public void initHandler(){
		loginHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				if (msg.what == 3) {
					System.out.println(response);
					try {
						System.out.println(response);
						// AddInfo is a JSON array whose first object is the signed-in user;
						// AddInfo1 inside it is kept as key.
						JSONObject owner= new JSONArray(response).getJSONObject(0);
						key = owner.getString("AddInfo1");
						System.out.println("返回车辆JSON："+carmsg);
				
						//添加乘客信息
						userEditor.putString("M_ID", owner.getInt("ID")+"");
						// Each field goes into the user preferences, and several also go into
						// Variable for direct use elsewhere.
						Variable.MID = owner.getInt("ID");
						userEditor.putString("M_Account",owner.getString("Account"));
						Variable.account = owner.getString("Account");
						userEditor.putString("M_Realname",owner.getString("RealName"));
						Variable.RealName = owner.getString("RealName");
						userEditor.putString("M_Mobile", owner.getString("Account"));
						userEditor.putString("Member", owner.getString("Member"));
						userEditor.putString("MemberStar", owner.getString("MemberStar"));
						userEditor.putString("MemberEnd", owner.getString("MemberEnd"));
						userEditor.putString("Card", owner.getString("Card"));
						userEditor.putString("key", key); 
						Variable.key =key;
						userEditor.putString("Icon",owner.getString("Icon"));
						Variable.headPath = owner.getString("Icon")+"";
						userEditor.putString("M_Sex", owner.getInt("Sex")+"");
						Variable.Sex = owner.getInt("Sex");
					
						//保存车辆
						Variable.lcmsg.clear();
						if(!carmsg.equals("")){
						JSONArray jsoncar= new JSONArray(carmsg);
						for (int i = 0; i < jsoncar.length(); i++) {
							JSONObject car= jsoncar.getJSONObject(i);
							CarMsg carInfo = new CarMsg();
							carInfo.setID(car.getInt("ID"));
							carInfo.setCariNumber(car.getString("CariNumber"));
							carInfo.setModels(car.getString("models"));
							carInfo.setInsurance(car.getInt("Insurance"));
							// InsuranceStar and InsuranceEnd are JSON objects held as strings;
							// only Year and Month are kept, joined with a dash, so Year 1 and
							// Month 2 give "1-2".
							JSONObject insuranceDate=new JSONObject(car.getString("InsuranceStar"));
							carInfo.setInsuranceStar(insuranceDate.getString("Year")+"-"+insuranceDate.getString("Month"));
							insuranceDate=new JSONObject(car.getString("InsuranceEnd"));
							carInfo.setInsuranceEnd(insuranceDate.getString("Year")+"-"+insuranceDate.getString("Month"));							
							Variable.lcmsg.add(carInfo);
							}					
						}

						// The profile is committed only after every field and car has parsed; any
						// JSON error jumps to the catch, skips the commit and shows the failure
						// toast.
						userEditor.commit();
						
						// config gets the typed user name and password and the toggle as TRUE or
						// FALSE; initData and handleMessage read them back.
						loginEditor.putString("username",edtUserName.getText().toString().trim());
						loginEditor.putString("userpwd", edtPassword.getText().toString().trim());
						loginEditor.putString("AUTOLOGIN", isChecked ? "TRUE" : "FALSE");
						loginEditor.commit();
						
						System.out.println("");
						// m_account is set before the service starts so the new XmppService
						// instance sees this account.
						OrderMsg.m_account = userInfo.getString("M_Account", null)+"_YOUR_APP_ID_YOUR_APP_KEY";
						System.out.println(OrderMsg.m_account);
						Intent intent = new Intent(LoginActivity.this,XmppService.class);
						System.out.println("开启XMPP");
						// Stopping first replaces any instance left from an earlier login; a
						// failure to stop is logged and ignored.
						try {  
						  	   	  stopService(intent);  
						  	  } catch (Exception e) {  
						  		  e.printStackTrace();
						  	  }
						startService(intent);
						Variable.isLoged = "true";
						System.out.println("登录成功");
						progressDialog.dismiss();
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();		

						IntentUtils utils = new IntentUtils();
						Intent homeIntent = new Intent();
						homeIntent.setClass(LoginActivity.this,com.jaltafen.yzdj.passenger.view.YzDjPassengerActivity.class);
						startActivity(homeIntent);
						// finish removes this screen, so pressing back on the home screen does not
						// return here.
						finish();
						System.out.println("开始跳转");
					} catch (Exception e) {
						e.printStackTrace();
						progressDialog.dismiss();
						Toast.makeText(LoginActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				}else if (msg.what == 2) {
					progressDialog.dismiss();
					Toast.makeText(LoginActivity.this, response, Toast.LENGTH_SHORT).show();
				}else if (msg.what == 1) {
					progressDialog.dismiss();
					// Shows ErrInfo from the bundle, falling back to response when the key is
					// absent.
					Toast.makeText(LoginActivity.this, msg.getData().getString("errinfo", response), Toast.LENGTH_SHORT).show();
				}else if (msg.what == 5) {
					progressDialog.dismiss();
					Toast.makeText(LoginActivity.this, "登录失败，用户已被锁定", Toast.LENGTH_SHORT).show();
				}else if (msg.what == 4) {
					System.out.println(response + "");
					progressDialog.dismiss();
					Toast.makeText(LoginActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
				}
			
			}
		};
	}
	/**
	 * Returns the device identifier reported by TelephonyManager.
	 */
	public String mobileInfo(){
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return tm.getDeviceId().toString();
	}
	
	/**
	 * Accepts exactly eleven digits beginning with 13x, 147, 15x or 18x, where x is any digit
	 * except 4 after 15 and 18: "13812345678" passes, while "15412345678" and "1381234567" fail.
	 */
	public boolean 	isMobileNO(String mobiles){  
	         Pattern p = Pattern.compile("^((13[0-9])|(14[7])|(15[^4,\\D])|(18[^4,\\D]))\\d{8}$");  
	         Matcher m = p.matcher(mobiles); 
	         System.out.println(m.matches()+"---");   
	         return m.matches();  
	    }  
		
	/**
	 * Creates dropDnHandler, which routes adapter messages to handleMessage, reads the parent
	 * width into pwidth and builds the popup; it must run after layout, hence the call from
	 * onWindowFocusChanged.
	 */
	private void initWidget() {
		dropDnHandler = new Handler(this);
		dropDnParent = (LinearLayout) findViewById(R.id.lin_dropdn_parent);

		imb_dropdn = (ImageButton) findViewById(R.id.imb_dropdown);

		int width = dropDnParent.getWidth();//得到    LinearLayout宽度
		pwidth = width;
		initDropDnList();

		imb_dropdn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag) {
					popupWindowShowing();		
				}
			}
		});
		
	}
	
	/**
	 * Reloads datas from config: one entry if a user name was saved, otherwise empty.
	 */
	private void initData(){
		datas.clear();
		String userName = loginInfo.getString("username", "");
		if (!userName.equals("")) {
			datas.add(userName);
		}		
	}
	/**
	 * Creates a new list view, adapter and focusable PopupWindow on each call; the width is pwidth
	 * and the height wraps the rows.
	 */
	private void initDropDnList(){
		initData();
		View loginwindow = getLayoutInflater().inflate(R.layout.dropdn_list, null);
		dropDnListView = (ListView) loginwindow.findViewById(R.id.dropdn_list);
		dropDnAdapter = new DropdnAdapter(this, dropDnHandler, datas);
		dropDnListView.setAdapter(dropDnAdapter);
		//宽度：第一次初始化时为借用LinearLayout的宽度   高度：为View的WRAP_CONTENT
		dropDnList = new PopupWindow(loginwindow, pwidth, LayoutParams.WRAP_CONTENT, true);
		dropDnList.setOutsideTouchable(true);
		// A background drawable lets the popup close on outside touches.
		dropDnList.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Must follow initWidget, since dropDnList and dropDnParent are null before it.
	 */
	public void popupWindowShowing(){
		dropDnList.showAsDropDown(dropDnParent, 0, 0);
	}
	
	public void dismiss(){
		dropDnList.dismiss();
	}
	
	
	/**
	 * Receives DropdnAdapter messages through dropDnHandler: what 1 carries selIndex and what 2
	 * carries delIndex, both of them indexes into datas.
	 */
	@Override
	public boolean handleMessage(Message message) {
		Bundle bundle = message.getData();
		switch (message.what) {
		case 1:
			int selIndex = bundle.getInt("selIndex");
			String userPwd = loginInfo.getString("userpwd", "");
			edtUserName.setText(datas.get(selIndex));
			// The password is filled only while auto-login is on; otherwise a selected account
			// starts with an empty password.
			if (isChecked) {
				edtPassword.setText(userPwd);
			}else{
				edtPassword.setText("");
			}
			dismiss();
			break;

		case 2:
			int delIndex = bundle.getInt("delIndex");
			datas.remove(delIndex);
			// Clears all of config, not just the deleted entry, so the saved password and
			// AUTOLOGIN go as well; with a single entry that is the whole list.
			loginEditor.clear();		
			loginEditor.commit();
			edtUserName.setText(null);
			edtPassword.setText(null);
			dropDnAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

		// Returning true marks every message as handled.
		return true;
	}
	/**
	 * Asks for confirmation; on yes it stops GPSService, f and XmppService, finishes every
	 * activity listed in Variable.listac and then this one, and ends the process.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
		.setMessage("是否要退出程序？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent ic = new Intent(LoginActivity.this,GPSService.class);
				// Each stop is wrapped on its own so one failure does not skip the rest.
				try {
					stopService(ic);
					} catch (Exception e) {
					}
					Intent intent2 = new Intent();
					intent2.setClass(LoginActivity.this, f.class);
					try {
						stopService(intent2);
						} catch (Exception e) {
						}
					Intent intent1 = new Intent(LoginActivity.this,XmppService.class);
					try {
						stopService(intent1);
					} catch (Exception e) {
					}
                //关闭Activity中之前打开的Activity
				for (Activity activity : Variable.listac) {
					activity.finish();
				}
				Variable.listac.clear();		
				//关闭自己
				finish();
				//清除Android虚拟机中运行的该进程
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		})
		.show();
	}
	/**
	 * Dialog with its own layout: build inflates the view and finds its fields, the setters fill
	 * them, and show attaches the view just before displaying; a setter called before build fails
	 * because its field is still null.
	 */
	private class CustomDialog extends Dialog{
		private TextView txvTitle;
		public EditText edtInput;
		private TextView txvMessage;
		public Button btnCancel;
		public Button btnUpload;
		private View dialogView;
		
		public CustomDialog(Context context) {
			super(context);
		}
		
		public void build(){
			// The window feature must be requested before any content view is set, which is why
			// the view is attached only in show.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialogview, null);
			txvTitle = (TextView) dialogView.findViewById(R.id.txv_title);
			edtInput = (EditText) dialogView.findViewById(R.id.edt_input);
			txvMessage = (TextView) dialogView.findViewById(R.id.txv_content);
			btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
			btnUpload = (Button) dialogView.findViewById(R.id.btn_upload);	
		}

		@Override
		public void setTitle(CharSequence charSequence){
			txvTitle.setText(charSequence);
		}
		
		public void setMessage(CharSequence charSequence){
			txvMessage.setText(charSequence);
		}
		
		public void setHint(CharSequence charSequence){
			edtInput.setHint(charSequence);
		}
		
		@Override
		public void show(){
			this.setContentView(dialogView);
			super.show();
		}
	}

/**
 * Fetches an image from the first URL on a background thread, then on the UI thread scales it to
 * 110 by 110, crops it to a circle and stores it in Variable.imgHead; a failed fetch leaves
 * imgHead unchanged.
 */
private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
	
    @Override
    protected Drawable doInBackground(String... urls) {
        return loadImageFromNetwork(urls[0]);
    }
    
    @Override
    protected void onPostExecute(Drawable result) {
    	if (result!=null) {
			Bitmap bitmap = drawableToBitmap(result);
			Bitmap bmp = toRoundBitmap(bitmap);
			Drawable dr = new BitmapDrawable(bmp);
			Variable.imgHead = dr;
		}
    }

    private Drawable loadImageFromNetwork(String imageUrl){
        Drawable drawable = null;
        try {
            // An IOException is logged and null is returned, which onPostExecute treats as nothing
            // to store.
            drawable = Drawable.createFromStream( new URL(imageUrl).openStream(), "image.gif");
        }catch (IOException e) {
            Log.d("test", e.getMessage());
        }
        return drawable;
    }
    
	/**
	 * Draws the drawable stretched into a fixed 110 by 110 bitmap, keeping an alpha channel only
	 * when the drawable is not opaque.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) { 
	    int width = 110; 
	    int height = 110; 
	    Bitmap bitmap = Bitmap.createBitmap( 
	                    width, 
	                    height, 
	                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565); 
	    Canvas canvas = new Canvas(bitmap); 
	    drawable.setBounds(0, 0, width, height); 
	    drawable.draw(canvas); 
	    return bitmap; 
	}

	/**
	 * Crops the centre square and masks it with a circle: a rounded rectangle whose corner radius
	 * is half its side is a circle, and SRC_IN keeps bitmap pixels only where that shape was
	 * drawn. For a 160 by 100 input, roundPx is 50 and clip is 30, so source columns 30 to 130
	 * fill a 100 by 100 output.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
        if (width <= height) {
                // Integer division happens before the float conversion, so an odd side of 111
                // gives a radius of 55.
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

        Bitmap output = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right,(int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Starts fully transparent so the corners outside the circle stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        // The input bitmap is recycled, so callers must not use it afterwards.
        bitmap.recycle();
        return output;
	}
}
}
