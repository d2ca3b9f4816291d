/*
 * Runs the passenger sign-up screen: it checks a phone number, name, password pair, optional
 * recommender number and SMS code, then submits them through NetService and shows the outcome.
 * Requesting a code goes from onClick to sendCode on a worker thread, then to getValiHandler. On
 * success sendCode has already stored valiCodeID, and getValiHandler starts a countdown thread
 * that feeds timerHandler until the code button is usable again. Registering goes from onClick to
 * a worker thread, then to regHandler, which closes the progress dialog and finishes the activity
 * on success. Confirm is refused while valiCodeID is still -1 or the agreement toggle is off, so a
 * code must be requested first.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.GetValiCode;
import com.jaltafen.yzdj.passenger.bo.OwnerReg;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all five clickable views registered in onCreate; onClick tells
 * them apart by view ID.
 */
public class RegistorActivity extends Activity implements OnClickListener
{
	private Button btnGetVerifyCode;
	private Button btnConfirm;
	private Button btnBack;
	private TextView txvAgree;
	private TextView txvUserAgreement;
	/**
	 * State of the agreement toggle: tapping txvAgree flips it, and onActivityResult can only set
	 * it to true. Registration is refused while it is false.
	 */
	private Boolean isChecked = false;
	private EditText edtMobileNumber;
	private EditText edtFirstPwd;
	private EditText edtSecondPwd;
	private EditText edtValiCode;
	private EditText edtName;
	private EditText edtRecommend;
	/**
	 * ID the server returned with the last sent verification code, which is sent back with the
	 * registration. -1 means none has been received yet, and Confirm is blocked in that state. The
	 * sendCode worker thread writes it.
	 */
	int valiCodeID = -1;
	/**
	 * Progress dialog shown while a registration request runs; a new one is created for each
	 * submit, and regHandler dismisses it whatever the outcome.
	 */
	private ProgressDialog pd = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registor);

		btnGetVerifyCode = (Button) findViewById(R.id.btn_getverifycode);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnBack = (Button) findViewById(R.id.btn_back);

		txvAgree = (TextView) findViewById(R.id.txv_agree);
		txvUserAgreement = (TextView) findViewById(R.id.txv_useragreement);
		edtMobileNumber = (EditText) findViewById(R.id.edt_phonenum);
		edtName = (EditText) findViewById(R.id.edt_name);
		edtFirstPwd = (EditText) findViewById(R.id.edt_firstpwd);
		edtSecondPwd = (EditText) findViewById(R.id.edt_secondpwd);
		edtValiCode = (EditText) findViewById(R.id.edt_verifycode);
		edtRecommend = (EditText) findViewById(R.id.edt_recommend);

		btnGetVerifyCode.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		txvAgree.setOnClickListener(this);
		txvUserAgreement.setOnClickListener(this);

		// Each of the six input fields gets the same listener pattern: its hint switches to the
		// hintsel colour while the field has focus and back to hintunsel when focus leaves.
		edtMobileNumber.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					edtMobileNumber.setHintTextColor(getResources().getColor(R.color.hintsel));
				}
				else
				{
					edtMobileNumber.setHintTextColor(getResources().getColor(R.color.hintunsel));
				}
			}
		});

		edtName.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					edtName.setHintTextColor(getResources().getColor(R.color.hintsel));
				}
				else
				{
					edtName.setHintTextColor(getResources().getColor(R.color.hintunsel));
				}
			}
		});

		edtFirstPwd.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					edtFirstPwd.setHintTextColor(getResources().getColor(R.color.hintsel));
				}
				else
				{
					edtFirstPwd.setHintTextColor(getResources().getColor(R.color.hintunsel));
				}
			}
		});

		edtSecondPwd.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					edtSecondPwd.setHintTextColor(getResources().getColor(R.color.hintsel));
				}
				else
				{
					edtSecondPwd.setHintTextColor(getResources().getColor(R.color.hintunsel));
				}
			}
		});

		edtRecommend.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					edtRecommend.setHintTextColor(getResources().getColor(R.color.hintsel));
				}
				else
				{
					edtRecommend.setHintTextColor(getResources().getColor(R.color.hintunsel));
				}
			}
		});

		edtValiCode.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					edtValiCode.setHintTextColor(getResources().getColor(R.color.hintsel));
				}
				else
				{
					edtValiCode.setHintTextColor(getResources().getColor(R.color.hintunsel));
				}
			}
		});

		// The handlers must exist before any worker thread posts to them. Creating them here, on
		// the main thread, ties them to the main looper, so their handleMessage code may update
		// views and show toasts.
		initHandler();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			exit();
			break;
		case R.id.btn_getverifycode:
			// Requesting a code runs the same checks as Confirm, up to the password match, so a
			// code is only sent once the phone, name and passwords are valid. The recommender,
			// code field and agreement are checked only on Confirm.
			if (NetCheckTool.isNetworkAvailable(RegistorActivity.this))
			{

				if (isMobileNO(edtMobileNumber.getText().toString().trim()))
				{
					if (!isName(edtName.getText().toString().trim()))
					{
						Toast.makeText(RegistorActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
					}

					else if (edtFirstPwd.getText().toString().trim().equals(""))
					{
						Toast.makeText(RegistorActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
					}
					else if (!edtFirstPwd.getText().toString().trim().equals(edtSecondPwd.getText().toString().trim()))
					{
						Toast.makeText(RegistorActivity.this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// 发送验证码
						btnGetVerifyCode.setClickable(false);
						btnGetVerifyCode.setBackgroundResource(R.drawable.btn_blue_sel);
						btnGetVerifyCode.setText("正在获取...");
						// sendCode returns at once. The button stays unclickable until
						// timerHandler counts down to 0 or getValiHandler handles message 4.
						sendCode();
					}
				}
				else
				{
					Toast.makeText(RegistorActivity.this, "请先填写正确的手机号", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(RegistorActivity.this, "无可用连接\n请检查网络", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.txv_agree:
			// Each tap flips the flag and swaps the checkbox icon and text colour to match.
			if (!isChecked)
			{
				txvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked, 0, 0, 0);
				txvAgree.setTextColor(getResources().getColor(R.color.checked));
				isChecked = true;
			}
			else
			{
				txvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checking, 0, 0, 0);
				txvAgree.setTextColor(getResources().getColor(R.color.checking));
				isChecked = false;
			}
			break;
		case R.id.txv_useragreement:
			Intent resultIntent = new Intent();
			resultIntent.putExtra("title", "用户服务协议");
			resultIntent.putExtra("url", "http://app.example/help/agreement.html");
			resultIntent.setClass(RegistorActivity.this, CourseActivity.class);
			// The agreement screen's result is read in onActivityResult, which looks only at the
			// result code, not at this request code 0.
			startActivityForResult(resultIntent, 0);
			break;
		case R.id.btn_confirm:
			if (NetCheckTool.isNetworkAvailable(RegistorActivity.this))
			{
				if (isMobileNO(edtMobileNumber.getText().toString().trim()))
				{
					if (!isName(edtName.getText().toString().trim()))
					{
						Toast.makeText(RegistorActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
					}
					else if (edtFirstPwd.getText().toString().trim().equals(""))
					{
						Toast.makeText(RegistorActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
					}
					else if (!edtFirstPwd.getText().toString().trim().equals(edtSecondPwd.getText().toString().trim()))
					{
						Toast.makeText(RegistorActivity.this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
					}
					else if (!edtRecommend.getText().toString().trim().equals("") && !isMobileNO(edtRecommend.getText().toString().trim()))
					{
						Toast.makeText(RegistorActivity.this, "请输入格式正确的推荐人账号", Toast.LENGTH_SHORT).show();
					}
					else if (edtRecommend.getText().toString().trim().equals(edtMobileNumber.getText().toString().trim()))
					{
						Toast.makeText(RegistorActivity.this, "推荐人账号不能与被注册的账号相同", Toast.LENGTH_SHORT).show();
					}
					else if (edtValiCode.getText().toString().trim().equals(""))
					{
						Toast.makeText(RegistorActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
					}
					else if (!isChecked)
					{
						Toast.makeText(RegistorActivity.this, "请阅读”用户服务协议“并勾选”同意“", Toast.LENGTH_SHORT).show();
					}
					else if (valiCodeID == -1)
					{
						Toast.makeText(RegistorActivity.this, "验证码错误\n请重试发送", Toast.LENGTH_SHORT).show();
					}
					else
					{
						pd = new ProgressDialog(RegistorActivity.this);
						pd.setMessage("正在注册，请稍候...");
						// The dialog is not cancelable, so the form stays blocked until regHandler
						// dismisses it.
						pd.setCancelable(false);
						pd.show();

						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								// Bundles the values the checks above accepted, plus valiCodeID
								// from the last successful code request; a blank recommender is
								// sent as an empty string.
								OwnerReg ownerReg = new OwnerReg();
								ownerReg.setAccount(edtMobileNumber.getText().toString().trim());
								ownerReg.setRealName(edtName.getText().toString().trim());
								ownerReg.setValiCode(edtValiCode.getText().toString().trim());
								ownerReg.setPwd(edtFirstPwd.getText().toString().trim());
								ownerReg.setValiCodeId(valiCodeID);
								ownerReg.setRecommended(edtRecommend.getText().toString().trim());

								System.out.println("账户名" + ownerReg.getAccount());
								System.out.println("真实姓名" + ownerReg.getRealName());
								System.out.println("验证码" + ownerReg.getValiCode());
								System.out.println("验证码ID" + ownerReg.getValiCodeId());
								System.out.println("推荐人账号" + ownerReg.getRecommended());

								// Performs the request named by the OwnerReg string resource; the
								// reply is read as JSON with a Result field.
								String jsonResult = NetService.ResultString(RegistorActivity.this, getResources().getString(R.string.OwnerReg),
										ownerReg);
								System.out.println("返回值:" + jsonResult);

								String result = null;
								try
								{
									JSONObject json = new JSONObject(jsonResult);
									result = json.getString("Result");
								}
								catch (Exception e1)
								{
									e1.printStackTrace();
								}

								// A JSON parse failure, or no reply at all, leaves result null, so an
								// unparseable reply is reported the same way as "-2" or a code not
								// listed below: as no server response (message 4).
								if (result == null || result.equals("") || result.equals("-2"))
								{
									Message regOvertime = regHandler.obtainMessage(4);
									regHandler.sendMessage(regOvertime);
								}
								else if (result.equals("-1"))
								{
									Message registorError = regHandler.obtainMessage(3);
									regHandler.sendMessage(registorError);
								}
								else if (result.equals("0"))
								{
									Message isRegistored = regHandler.obtainMessage(2);
									regHandler.sendMessage(isRegistored);
								}
								else if (result.equals("1"))
								{
									Message registorSuccess = regHandler.obtainMessage(1);
									regHandler.sendMessage(registorSuccess);
								}
								else
								{
									Message regOvertime = regHandler.obtainMessage(4);
									regHandler.sendMessage(regOvertime);
								}
							}
						}).start();

					}
				}
				else
				{
					Toast.makeText(RegistorActivity.this, "请填写正确的手机号", Toast.LENGTH_LONG).show();
				}

			}
			else
			{
				Toast.makeText(RegistorActivity.this, "无可用连接\n请检查网络", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}

	}

	// 获取移动端IMEI手机唯一标识符
	public String mobileInfo()
	{
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		return TelephonyMgr.getDeviceId().toString();
	}

	/**
	 * 验证手机号码
	 */
	public boolean isMobileNO(String mobiles)
	{
		// Accepts exactly 11 digits: a prefix of 13x, 147, 15x or 18x, where the third digit may
		// be any digit but 4, then eight more. Example: 13812345678 matches, while 15412345678 and
		// the ten-digit 1381234567 do not.
		String telRegex = "^((13[0-9])|(14[7])|(15[^4,\\D])|(18[^4,\\D]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		
		System.out.println(m.matches() + "---");
		return m.matches();
	}
	
	/**
	 * 验证姓名
	 */
	public static boolean isName(String name)
	{
		boolean flag = false;
		try
		{
			// 为汉字或字母
			Pattern pattern = Pattern.compile("(([\u4e00-\u9fa5]{2,7})|([a-zA-Z]{3,10}))");
			// The whole name must match one of two forms: 2 to 7 characters in U+4E00–U+9FA5, or 3
			// to 10 ASCII letters. Mixed scripts, spaces and empty input fail. Example: "Tom"
			// matches and "Al" does not.
			Matcher matcher = pattern.matcher(name);
			flag = matcher.matches();
		}
		catch (Exception e)
		{
		}
		return flag;
	}

	/**
	 * Requests an SMS code for the entered number on a worker thread and reports the outcome to
	 * getValiHandler. Message 1 means sent, with valiCodeID updated, and 2 means Result "-1".
	 * Message 3 covers an empty, missing or unknown Result, including a reply that is not JSON.
	 * Message 4 means anything else was thrown.
	 */
	public void sendCode()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					GetValiCode validCodeRequest = new GetValiCode();
					validCodeRequest.setMobileNumber(edtMobileNumber.getText().toString().trim());
					System.out.println(validCodeRequest.getMobileNumber() + "");

					String jsonResult = NetService.ResultString(RegistorActivity.this, getResources().getString(R.string.GetValiCode),
							validCodeRequest);

					String result = null;
					JSONObject json = null;
					try
					{
						json = new JSONObject(jsonResult);
						result = json.getString("Result");
					}
					catch (JSONException e1)
					{
						e1.printStackTrace();
					}

					if (result == null || result.equals(""))
					{
						Message validCodeError = getValiHandler.obtainMessage(3);
						getValiHandler.sendMessage(validCodeError);
					}
					else
					{
						if (result.equals("-1"))
						{
							Message isRegistored = getValiHandler.obtainMessage(2);
							getValiHandler.sendMessage(isRegistored);
						}
						else if (result.equals("1"))
						{
							try
							{
								// An empty or non-numeric NewID leaves valiCodeID unchanged, but
								// message 1 is still sent, so the countdown starts either way.
								if (!json.getString("NewID").equals(""))
								{
									valiCodeID = Integer.parseInt(json.getString("NewID"));
								}
							}
							catch (NumberFormatException ne)
							{
								ne.printStackTrace();
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							System.out.println("验证码返回值" + valiCodeID);
							Message validCodeSuccess = getValiHandler.obtainMessage(1);
							getValiHandler.sendMessage(validCodeSuccess);
						}
						else
						{
							Message validCodeError = getValiHandler.obtainMessage(3);
							getValiHandler.sendMessage(validCodeError);
						}
					}

				}
				catch (Exception e)
				{
					// Exceptions not caught above, such as from the request itself, end up here;
					// message 4 restores the button at once, with no countdown.
					Message validCodeOvertime = getValiHandler.obtainMessage(4);
					getValiHandler.sendMessage(validCodeOvertime);
				}
			}
		}).start();
	}

	/**
	 * Created in initHandler. Worker threads post plain result codes to them through
	 * obtainMessage(what), without attaching any data.
	 */
	Handler regHandler;
	Handler getValiHandler;
	Handler timerHandler;

	public void initHandler()
	{
		// Each of what 1 to 4 dismisses pd. Only success (1) closes the screen; the other codes
		// leave the form filled in for another try.
		regHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 1)
				{
					pd.dismiss();
					Toast.makeText(RegistorActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					finish();
				}
				else if (msg.what == 2)
				{
					pd.dismiss();
					Toast.makeText(RegistorActivity.this, "该账号已被注册，请更换账号注册", Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == 3)
				{
					pd.dismiss();
					Toast.makeText(RegistorActivity.this, "验证码错误，请重新获取验证码", Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == 4)
				{
					pd.dismiss();
					Toast.makeText(RegistorActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
				}
			}
		};

		// msg.what carries the seconds left, for example 60 down to 0 after a successful send.
		// Each tick shows the remaining time, and 0 restores the button's text, clickability and
		// background.
		timerHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				btnGetVerifyCode.setText(msg.what + "秒后可重发");
				if (msg.what == 0)
				{
					btnGetVerifyCode.setText("发送验证码");
					btnGetVerifyCode.setClickable(true);
					btnGetVerifyCode.setBackgroundResource(R.drawable.btn_blue_unsel);
				}
			}
		};

		getValiHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 1)
				{
					Toast.makeText(RegistorActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// Posts 61 messages, from 60 down to 0, one per second, so the button
							// is usable again about 60 seconds after a successful send.
							for (int i = 60; i >= 0; i--)
							{
								Message counting = timerHandler.obtainMessage(i);
								timerHandler.sendMessage(counting);
								try
								{
									Thread.sleep(1000);
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
							}
						}
					}).start();
				}
				else if (msg.what == 2)
				{
					// The messages built in sendCode carry no data, so errinfo is absent and the
					// generic failure toast appears; a non-empty errinfo would be shown instead.
					Bundle data = msg.getData();
					String errorMsg = data.getString("errinfo");
					if (errorMsg == null || errorMsg.equals(""))
					{
						Toast.makeText(RegistorActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(RegistorActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}

					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// Failures use a shorter lockout of six ticks, 5 down to 0, before the
							// button can be tapped again.
							for (int i = 5; i >= 0; i--)
							{
								Message counting = timerHandler.obtainMessage(i);
								timerHandler.sendMessage(counting);
								try
								{
									Thread.sleep(1000);
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
							}
						}
					}).start();
				}
				else if (msg.what == 3)
				{
					Toast.makeText(RegistorActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							for (int i = 5; i >= 0; i--)
							{
								Message counting = timerHandler.obtainMessage(i);
								timerHandler.sendMessage(counting);
								try
								{
									Thread.sleep(1000);
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
							}
						}
					}).start();

				}
				else if (msg.what == 4)
				{
					System.out.println("验证码获取超时");
					// Unlike the other outcomes, a thrown exception restores the button
					// immediately, with the btn_register background rather than btn_blue_unsel.
					btnGetVerifyCode.setText("发送验证码");
					btnGetVerifyCode.setClickable(true);
					btnGetVerifyCode.setBackgroundResource(R.drawable.btn_register);

				}
			}
		};
	}

	/**
	 * Asks for confirmation before leaving. Only the positive button finishes the activity; the
	 * negative one just closes the dialog.
	 */
	private void exit()
	{
		new AlertDialog.Builder(this).setTitle("确认").setMessage("您确定放弃注册？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
						finish();
					}
				}).show();
	}

	/**
	 * Sends the system back key through the same confirmation as the on-screen back button.
	 */
	public void onBackPressed()
	{
		exit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_FIRST_USER ticks the agreement box, and this path never unticks it; any
		// other result leaves the toggle as it was.
		if (resultCode == RESULT_FIRST_USER)
		{
			txvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked, 0, 0, 0);
			txvAgree.setTextColor(getResources().getColor(R.color.checked));
			isChecked = true;
		}
	}
}
