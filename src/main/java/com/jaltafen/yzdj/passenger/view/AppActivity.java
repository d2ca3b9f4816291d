/*
 * Splash screen that decides where the app goes at launch. When storage is mounted and the network
 * is up, onStart runs a version check on a worker thread and reports the outcome to updateHandler.
 * updateHandler either opens the update screen for a result or calls nextactivity, and
 * onActivityResult also resumes with nextactivity. nextactivity waits out a short progress count,
 * posts the saved credentials if auto-login is on, and hands the reply to handler2 on the main
 * thread. handler2 stores the profile, restarts XmppService and opens the main screen, or
 * otherwise sends the user to LoginActivity.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.CarMsg;
import com.jaltafen.yzdj.passenger.bo.CheckVersion;
import com.jaltafen.yzdj.passenger.bo.PassengerLogIn;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;
import com.jaltafen.yzdj.passenger.utils.IntentUtils;
import com.jaltafen.yzdj.passenger.xmpp.jaltafen.yz.test.xmpp.config.OrderMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Activity
{ 
	/**
	 * Counts from 0 to 100 inside the nextactivity thread, one step per 5 ms sleep, so the login
	 * request starts no sooner than about half a second after the thread begins.
	 */
	int progress = 0; // 进度条当前的长度 
	private Message mes = new Message(); 
	/**
	 * Raw server reply shared across threads. The version-check thread writes it and updateHandler
	 * passes it on as updateinfo. The login thread then overwrites it, and handler2 replaces it
	 * again with the AddInfo string before parsing.
	 */
	private String resultText=null;
	private Handler updateHandler=null;
	String text,keyText,carmsg;
	Handler loginHandler1;
	private LinearLayout example;
	
	/**
	 * The config preferences hold AUTOLOGIN with the saved username and userpwd, and the user
	 * preferences receive the parsed profile.
	 */
	private SharedPreferences loginInfo;//account
	private SharedPreferences userInfo;
	private SharedPreferences.Editor userEditor;
	private SharedPreferences.Editor loginEditor;

	
	/**
	 * Receives one empty message per progress step, and its handleMessage only defers to the
	 * Handler default.
	 */
	private Handler handler; 
	/**
	 * Set by onRestart so that onStart on a return to this screen does not launch the version
	 * check a second time.
	 */
	private boolean restarted = false;


	/**
	 * Built during field initialisation on the main thread, so its messages run there and may
	 * touch the UI. what 1 carries a finished login attempt, and what 2 means storage is missing
	 * and leads to LoginActivity.
	 */
	private Handler handler2 = new Handler() 
	{ 

		@Override 
		public void handleMessage(Message msg)
		{ 
			switch (msg.what)
			{
				case 1:
				{
					
					loginInfo=getSharedPreferences("config",Context.MODE_PRIVATE);
					userInfo=getSharedPreferences("user",Context.MODE_PRIVATE);
					userEditor=userInfo.edit();
				
					String loginvar = loginInfo.getString("AUTOLOGIN", "FALSE");
					System.out.println("AUTOLOGIN:"+loginInfo.getString("AUTOLOGIN", "FALSE"));
					// Starts at 10 so any failure to read Result leaves it unequal to 1. For
					// example, a reply lacking Result throws at getInt, keeps 10 and ends in the
					// LoginActivity branch.
					int state=10;
					IntentUtils iu=new IntentUtils();
					if (loginvar.equals("TRUE"))
					{
						System.out.println("logon：" + resultText);
						JSONObject InitInfo = null;

						if (resultText != null && !resultText.equals(""))
						{
							try
							{	
								InitInfo = new JSONObject(resultText);
								state=InitInfo.getInt("Result");
								resultText=InitInfo.getString("AddInfo");
								carmsg=InitInfo.getString("AddInfo2");
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						
							if (state == 1)//登陆成功
							{
								try
								{
									// AddInfo is a JSON array string, and only its first element
									// is read as the profile.
									JSONArray ja = new JSONArray(resultText);
									JSONObject insideObj = ja.getJSONObject(0);
									
									
									userEditor.putString("M_ID", String.valueOf(insideObj.getInt("ID")));
									Variable.MID = insideObj.getInt("ID");
									
									userEditor.putString("M_Account", insideObj.getString("Account"));
									Variable.account=insideObj.getString("Account");
										
									userEditor.putString("M_Realname",insideObj.getString("RealName"));
									Variable.RealName = insideObj.getString("RealName");
									userEditor.putString("M_Mobile",insideObj.getString("Account"));

									userEditor.putString("Icon",insideObj.getString("Icon"));
									Variable.headPath = insideObj.getString("Icon");
									userEditor.putString("M_Sex", String.valueOf(insideObj.getInt("Sex")));
									Variable.Sex = insideObj.getInt("Sex");
									
									Variable.key=insideObj.getString("AddInfo1");	
										
									
									// Cleared before refilling so that a repeated login does not
									// append the same cars twice.
									Variable.lcmsg.clear();
				
									if(!carmsg.equals(""))
									{
										JSONArray carArray = new JSONArray(carmsg);
										for (int i = 0; i < carArray.length(); i++)
										{
											JSONObject arrayObj = carArray.getJSONObject(i);
											CarMsg c=new CarMsg();
											c.setID(arrayObj.getInt("ID"));
											c.setCariNumber(arrayObj.getString("CariNumber"));
											c.setModels(arrayObj.getString("models"));
											c.setInsurance(arrayObj.getInt("Insurance"));
											// InsuranceStar and InsuranceEnd are themselves JSON
											// strings. Their Year and Month are joined with a
											// hyphen and no padding, so a month of 3 stays 3.
											JSONObject insuranceDate=new JSONObject(arrayObj.getString("InsuranceStar"));
											c.setInsuranceStar(insuranceDate.getString("Year") + "-" + insuranceDate.getString("Month"));
											insuranceDate=new JSONObject(arrayObj.getString("InsuranceEnd"));
											c.setInsuranceEnd(insuranceDate.getString("Year") + "-" + insuranceDate.getString("Month"));
										
											Variable.lcmsg.add(c);
										}
									}
									// Runs only after the whole profile and car list have parsed.
									// An exception before this point leaves the stored user
									// preferences unchanged, though Variable fields set earlier
									// keep their new values.
									userEditor.commit();
								}
								catch (Exception e)
								{
									e.printStackTrace();
									System.out.println("登录返回数据解析异常in AppActivity");
									iu.intent(AppActivity.this, LoginActivity.class);
									// Leaves the switch so the service start and screen change
									// below do not run after a parse error.
									break;
								}
							
								System.out.println("");
								// Built from the account just committed to the user preferences
								// plus a fixed suffix, and set before XmppService is started
								// below.
								OrderMsg.m_account=userInfo.getString("M_Account",null) + "_612e05ad490543ce_979f5caa";
								System.out.println(OrderMsg.m_account);
								Intent intent=new Intent(AppActivity.this,XmppService.class);
								System.out.println("开启XMPP");
								try
								{
									// Stopping first makes the service start afresh for this
									// account; a failure to stop is printed and ignored.
									stopService(intent);
								}
								catch(Exception e){e.printStackTrace();}
								startService(intent);
													
								
								Variable.isLoged="true";
								System.out.println("登录成功");				
								Toast.makeText(AppActivity.this,"登录成功" , Toast.LENGTH_LONG).show();									

								iu = new IntentUtils();
								Intent ic = new Intent();
								ic.setClass(AppActivity.this, YzDjPassengerActivity.class);
								startActivity(ic);
								finish();
								System.out.println("开始跳转");
							}
							else
							{								
								iu.intent(AppActivity.this, LoginActivity.class);
							}
						}
						else
						{
							iu.intent(AppActivity.this, LoginActivity.class);
						}
					}
					else
					{
						iu.intent(AppActivity.this, LoginActivity.class);
					}
						
					break;
				
				}
				case 2:
				{
					IntentUtils i = new IntentUtils();
					i.intent(AppActivity.this, LoginActivity.class);
					break;
				}
				
			}
		
		}
		
	}; 	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		System.out.println("启动页面");
		setContentView(R.layout.applog);
		example=(LinearLayout)findViewById(R.id.test);

		handler = new Handler() 
		    { 
		        
		     @Override
		    public void handleMessage(Message msg)
		    { 
		         super.handleMessage(msg); 
		    }         
		 }; 
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Measures the visible part of R.id.test, writes that size into its LayoutParams and
		// publishes them as Variable.lp. This runs on every focus change, including focus loss,
		// and a view partly off-screen yields only its visible size.
		Rect imageRect = new Rect();
		example.getGlobalVisibleRect(imageRect);
		ViewGroup.LayoutParams lp=example.getLayoutParams();
		lp.height=imageRect.height();//这里就是view的高
		lp.width=imageRect.width();//这里就是view的宽
		Variable.lp=lp;	
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		if(restarted)
		{
			// 重新显示：已启动的流程仍在进行，从更新页返回时由onActivityResult继续
		}
		else if(existSDCard())
		{
			// The version check runs only while storage is mounted. Without storage, nextactivity
			// finds it still missing and sends what 2, which opens LoginActivity.
			checkVersion();
		}
		else
		{
			nextactivity();
		}
	}
	/**
	 * push到下一个页面
	 */
	private void nextactivity()
	{
		Thread thread = new Thread()
		{ 
			
			@Override 
			public synchronized void run()
			{ 
				try 
				{ 
					while (progress < 100) 
					{ 
						Message msg = new Message(); 
						handler.sendMessage(msg);  
						progress++; 
						
						sleep(5);

						if (progress == 20)
						{System.out.println("20%");}
						if (progress == 40)
						{System.out.println("40%");}
					} 
					// Obtained from handler2 so that sendMessage delivers it to the main thread,
					// where the parsing and screen changes happen.
					mes = handler2.obtainMessage();
	                if(existSDCard())
	                {
	                         loginInfo=getSharedPreferences("config",Context.MODE_PRIVATE);
	                         // Credentials are posted only when AUTOLOGIN is TRUE. Otherwise
	                         // resultText keeps the version-check reply, but handler2 reads the
	                         // same flag and goes to LoginActivity without parsing that reply.
	                         if (loginInfo.getString("AUTOLOGIN", "FALSE").equals("TRUE"))
	                         {
	                             PassengerLogIn p = new PassengerLogIn();
	                             p.setAccount(loginInfo.getString("username", ""));
	                             p.setPwd(loginInfo.getString("userpwd", ""));
	                             System.out.println(p.getAccount() + "a&p" + "***");
	                             resultText=NetService.ResultString(AppActivity.this, getResources().getString(R.string.OwnerLogin),p);
	                         }
	                         mes.what=1; 
	                         handler2.sendMessage(mes); 
	                }
	                else
	                {
	                    mes.what=2;
	                    handler2.sendMessage(mes);
	                }

				} 
				catch (Exception e)
				{ 
					e.printStackTrace(); 
				}
			} 
		};
		thread.start();   // 启动线程 
		progress = 0;
	}
	private boolean existSDCard()
	{
		return(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
	}
	@Override
	protected void onRestart()
	{
		super.onRestart();
		restarted = true;
	}
	// 启动页上屏蔽返回键
	@Override
	public void onBackPressed()
	{
	}
	/**
	 * Reads versionName from the package manager for the version check. If the lookup throws, the
	 * currentVersion string resource is returned instead.
	 */
	public String getVersion() 
	{
		String versionName = null;    		
        try
		{    			
		    PackageManager manager = AppActivity.this.getPackageManager();
		    PackageInfo info = manager.getPackageInfo(AppActivity.this.getPackageName(), 0);

		    versionName = info.versionName;   
		}
		catch (Exception e)
		{
			e.printStackTrace();					            
		    versionName = getResources().getString(R.string.currentVersion);
		} 
		return versionName; 
	}
	private void checkVersion()
	{	
		if(NetCheckTool.isNetworkAvailable(this))
		{
			// Created on the main thread. what 1 opens UpdateAtStartActivity for a result with
			// request code 0 and passes the raw reply as updateinfo. what 2 (no update) and what 3
			// (unknown or failed check) both continue to nextactivity.
			updateHandler=new Handler()
			{

				@Override
				public void handleMessage(Message msg)
				{
					if(msg.what==1)//有更新
					{
						Intent intent=new Intent();
						intent.putExtra("updateinfo", resultText);
						intent.setClass(AppActivity.this, UpdateAtStartActivity.class);
						startActivityForResult(intent, 0);
					}
					else if(msg.what==2)
					{
						nextactivity();
					}
					else if(msg.what==3)
					{
						nextactivity();
					}
				}	
			};					
			new Thread(new Runnable()
			{									
				@Override
				public void run()
				{							
					CheckVersion cv = new CheckVersion();
					cv.setCurrentVersion(getVersion());
				    System.out.println("版本号："+cv.getCurrentVersion());
				    resultText = NetService.ResultString(AppActivity.this, getResources().getString(R.string.VersionCheck),cv);								     
				    System.out.println("更新信息："+resultText);	

				    if (resultText != null && !resultText.equals(""))
				    {
				    	String state=null;
						try
						{
							JSONObject  InitInfo=new JSONObject(resultText);
							state = InitInfo.getString("Result");							
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}						
						// Result is compared as a string: "0" sends 2 and "1" sends 1. Any other
						// value, a missing Result, unparseable JSON or an empty reply sends 3, so
						// the splash always moves on; for example, Result "5" yields 3 and then
						// nextactivity.
						if(state!=null&&!state.equals(""))
						{
							if(state.equals("0"))
							{
								Message msg=AppActivity.this.updateHandler.obtainMessage(2);
								AppActivity.this.updateHandler.sendMessage(msg);
							}
							else if(state.equals("1"))
							{
							   Message msg=AppActivity.this.updateHandler.obtainMessage(1);
							   AppActivity.this.updateHandler.sendMessage(msg);
							}
							else
							{
								Message msg=AppActivity.this.updateHandler.obtainMessage(3);
								AppActivity.this.updateHandler.sendMessage(msg);
							}
						}
						else
						{
							Message msg=AppActivity.this.updateHandler.obtainMessage(3);
							AppActivity.this.updateHandler.sendMessage(msg);
						}
			     	}
					else
					{
						Message msg=AppActivity.this.updateHandler.obtainMessage(3);
						AppActivity.this.updateHandler.sendMessage(msg);					
				    } 	  					    
				}
			}).start();
		}
		else
		{
			nextactivity();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, including a cancelled update screen, continues into the login step.
		nextactivity();
	}

}
