package com.jaltafen.yzdj.passenger.view;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.ReleaseReservation;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;
import com.jaltafen.yzdj.passenger.servise.GPSService;
import com.jaltafen.yzdj.passenger.utils.UEHandler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class YzDjPassengerActivity extends ActivityGroup {
	
	LinearLayout lin_page;
	
	Button btn_main;//主页
	Button btn_myyz;//我的驿召
	Button btn_orderform;//代客下单
	Button btn_myorderform;//我的订单
	Button btn_voice;//会员专区
	
	//语音文件的存放路径
	private String file = Environment.getExternalStorageDirectory().getPath()+"/yzdjpassenger/voice/"+Variable.MID;
	
	
	MKSearch mSearch;//搜索
	
	LinearLayout lin_sum;//用于存储未读消息总数的线性布局
	TextView txv_sumorange;//未读消息总数
	
	SelOrderDialg cash;//选择下单方式的对话框
	
	String currentTab;//记录当前显示的模块的字符串。用于防止重复点击同一模块按钮时所显示内容重复加载
	String  memberstates = "0";//会员状态
	
	private UEHandler ueHandler;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yzdjpassenger);
        ueHandler = new UEHandler(this);  
        Thread.setDefaultUncaughtExceptionHandler(ueHandler);
        btn_main = (Button) findViewById(R.id.btn_main);
        btn_myyz = (Button) findViewById(R.id.btn_myyz);
        btn_orderform = (Button)findViewById(R.id.btn_orderform);
        btn_myorderform = (Button)findViewById(R.id.btn_myorderform);
        btn_voice = (Button)findViewById(R.id.btn_voice);
        
        lin_page = (LinearLayout) findViewById(R.id.lin_page);
        
        lin_sum = (LinearLayout)findViewById(R.id.lin_sum);
        txv_sumorange = (TextView)findViewById(R.id.txv_sumorange);
        
        addlitener();
        
        currentTab = "abc";//记录当前显示的模块的字符串。用于防止重复点击同一模块按钮时所显示内容重复加载
        btn_main.performClick();
        
        //创建会员语音文件的存放路径
        File voiceDir = new File(file);
        voiceDir.mkdirs();
        
    }
	
	//添加监听
	public void addlitener(){
		
		btn_main.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!currentTab.equals("A")){
					comm();
					lin_page.removeAllViews();
					getLocalActivityManager().removeAllActivities();
					View av = getLocalActivityManager().startActivity(
							"A",
							new Intent(YzDjPassengerActivity.this, MainActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();
					av.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					lin_page.addView(av);
					currentTab = "A";
					btn_main.setBackgroundResource(R.drawable.btn_main_sel);
					btn_myyz.setBackgroundResource(R.drawable.btn_myyz_nosel);
					btn_orderform.setBackgroundResource(R.drawable.btn_orderform_unsel);
					btn_myorderform.setBackgroundResource(R.drawable.btn_myorderform_nosel);
					btn_voice.setBackgroundResource(R.drawable.btn_member_unsel);
				}
			}
			
		});
		
		btn_myyz.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!currentTab.equals("B")){
					comm();
					lin_page.removeAllViews();
					getLocalActivityManager().removeAllActivities();
					View av = getLocalActivityManager().startActivity(
							"B",
							new Intent(YzDjPassengerActivity.this, MydataActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();
					av.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					lin_page.addView(av);
					currentTab = "B";
					
					btn_main.setBackgroundResource(R.drawable.btn_main_nosel);
					btn_myyz.setBackgroundResource(R.drawable.btn_myyz_sel);
					btn_orderform.setBackgroundResource(R.drawable.btn_orderform_unsel);
					btn_myorderform.setBackgroundResource(R.drawable.btn_myorderform_nosel);
					btn_voice.setBackgroundResource(R.drawable.btn_member_unsel);
				}
			}
		});
		
		btn_orderform.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					cash= new SelOrderDialg(YzDjPassengerActivity.this);				
					cash.build().setOrderListener(
							new View.OnClickListener() {
								public void onClick(View v) {
										comm();
										lin_page.removeAllViews();
										getLocalActivityManager().removeAllActivities();
										View av = getLocalActivityManager().startActivity(
												"C",
												new Intent(YzDjPassengerActivity.this, OrderFormActivity.class)
														.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
												.getDecorView();
										av.setLayoutParams(new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.FILL_PARENT,
												ViewGroup.LayoutParams.FILL_PARENT));
										lin_page.addView(av);
										currentTab = "C";
										btn_main.setBackgroundResource(R.drawable.btn_main_nosel);
										btn_myyz.setBackgroundResource(R.drawable.btn_myyz_nosel);
										btn_orderform.setBackgroundResource(R.drawable.btn_orderform_sel);
										btn_myorderform.setBackgroundResource(R.drawable.btn_myorderform_nosel);
										btn_voice.setBackgroundResource(R.drawable.btn_member_unsel);
										cash.dismiss();
								}
							}).setVoiceOrderListener(
									
									new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											comm();
											lin_page.removeAllViews();
											getLocalActivityManager().removeAllActivities();
											View av = getLocalActivityManager().startActivity(
													"C",
													new Intent(YzDjPassengerActivity.this, VoiceActivity.class)
															.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
													.getDecorView();
											av.setLayoutParams(new ViewGroup.LayoutParams(
													ViewGroup.LayoutParams.FILL_PARENT,
													ViewGroup.LayoutParams.FILL_PARENT));
											lin_page.addView(av);
											currentTab = "C";
											btn_main.setBackgroundResource(R.drawable.btn_main_nosel);
											btn_myyz.setBackgroundResource(R.drawable.btn_myyz_nosel);
											btn_orderform.setBackgroundResource(R.drawable.btn_orderform_sel);
											btn_myorderform.setBackgroundResource(R.drawable.btn_myorderform_nosel);
											btn_voice.setBackgroundResource(R.drawable.btn_member_unsel);
											cash.dismiss();
											
										}
									}).show();
			}
			
		});
		
		btn_myorderform.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!currentTab.equals("D")){
					comm();
					lin_page.removeAllViews();
					getLocalActivityManager().removeAllActivities();
					View av = getLocalActivityManager().startActivity(
							"D",
							new Intent(YzDjPassengerActivity.this, MyOrderFromActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();
					av.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					lin_page.addView(av);
					currentTab = "D";
					btn_main.setBackgroundResource(R.drawable.btn_main_nosel);
					btn_myyz.setBackgroundResource(R.drawable.btn_myyz_nosel);
					btn_orderform.setBackgroundResource(R.drawable.btn_orderform_unsel);
					btn_myorderform.setBackgroundResource(R.drawable.btn_myorderform_sel);
					btn_voice.setBackgroundResource(R.drawable.btn_member_unsel);
				}
			}
		});
		
		btn_voice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!currentTab.equals("E")){
					comm();
					lin_page.removeAllViews();
					getLocalActivityManager().removeAllActivities();
					
					if(memberstates.equals("1")||memberstates.equals("2")||memberstates.equals("3")){
						View av = getLocalActivityManager().startActivity(
								"E",
								new Intent(YzDjPassengerActivity.this, MemberActivity.class)
										.putExtra("memberstates", memberstates)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView();
						av.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						lin_page.addView(av);
					}else {
						
						View av = getLocalActivityManager().startActivity(
								"E",
								new Intent(YzDjPassengerActivity.this, MemberAreaActivity1.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView();
						av.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						lin_page.addView(av);
					}
					currentTab = "E";
					
					
					btn_main.setBackgroundResource(R.drawable.btn_main_nosel);
					btn_myyz.setBackgroundResource(R.drawable.btn_myyz_nosel);
					btn_orderform.setBackgroundResource(R.drawable.btn_orderform_unsel);
					btn_myorderform.setBackgroundResource(R.drawable.btn_myorderform_nosel);
					btn_voice.setBackgroundResource(R.drawable.btn_member_sel);
				}
			}
		});
		

	}
	
	
	//初始化搜索，打印模糊查询返回的建议结果
	private void serch(){
		mSearch = new MKSearch();
		mSearch.init(DemoApplication.getInstance().mBMapManager,
						new MKSearchListener() {
					
					@Override
					public void onGetPoiDetailSearchResult(int type, int error) {
					}
					
					@Override
					public void onGetPoiResult(MKPoiResult res, int type, int error) {
					}
					
					@Override
					public void onGetDrivingRouteResult(
							MKDrivingRouteResult res, int error) {
					}
					
					@Override
					public void onGetTransitRouteResult(
							MKTransitRouteResult res, int error) {
					}
					
					@Override
					public void onGetWalkingRouteResult(
							MKWalkingRouteResult res, int error) {
					}
					
					@Override
					public void onGetAddrResult(MKAddrInfo res, int error) {
					}

					
					@Override
					public void onGetBusDetailResult(MKBusLineResult result,
							int iError) {
					}

					@Override
					public void onGetSuggestionResult(
							MKSuggestionResult res, int arg1) {
						int nSize = res.getSuggestionNum();
						System.out.println("执行模糊查询返回："+nSize);
						if (nSize > 0) {
							String[] mStrSuggestions = new String[nSize];
							for (int i = 0; i < nSize; i++) {
								mStrSuggestions[i] = res.getSuggestion(i).key;
								System.out.println("res," + i + " "
										+ res.getSuggestion(i).city + " "
										+ res.getSuggestion(i).key);
							}
						}
					}
				});
	}
	
	//按返回键提示是否退出
	public void onBackPressed() {
		
		new AlertDialog.Builder(this)
		.setMessage("退出程序后将无法收到公司报单通知，是否要退出程序？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				
			}
		})
		.setCancelable(false)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Variable.isLoged = null;
				Intent ic = new Intent(YzDjPassengerActivity.this,
						GPSService.class);
        		try {
        			stopService(ic);
        		} catch (Exception e) {
        		}
        		Intent intent2 = new Intent();
        		intent2.setClass(YzDjPassengerActivity.this, com.baidu.location.f.class);
        		
        		try {
        			stopService(intent2);
        		} catch (Exception e) {
        		}
        		Intent intent1 = new Intent(YzDjPassengerActivity.this,
						XmppService.class);
        		try {
        			stopService(intent1);
        		} catch (Exception e) {
        		}
				YzDjPassengerActivity.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				
			}
		}).show();
	}
	
	//定义广播接收器
	XmppReceiver dataReceiver;
	
	//在OnStart中注册广播接收器
	protected void onStart() {
		dataReceiver = new XmppReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ckxd.yizhao.passenger.xmpp");
		filter.addAction("ckxd.yizhao.passenger.xmpp.dissatisfy");
		filter.addAction("4000");
		filter.addAction("4001");
		filter.addAction("8");
		filter.addAction("NewID");
		filter.addAction("RefreshOrder");
		filter.addAction("ckxd.yizhao.passenger.xmpp.1002");
		registerReceiver(dataReceiver, filter);
		super.onStart();
	}
	
	//用于接收消息推送以及信息更新的广播接收器
	public class XmppReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ckxd.yizhao.passenger.xmpp.dissatisfy")) {
				System.out.println("广播接收器收到了 :");
			} else if (intent.getAction().equals("4000")) {//异地登陆
				Toast.makeText(context, "异地登陆", Toast.LENGTH_LONG).show();
				Intent ic = new Intent(YzDjPassengerActivity.this,
						GPSService.class);
        		try {
        			stopService(ic);
        		} catch (Exception e) {
        		}
        		Intent intent2 = new Intent();
        		intent2.setClass(YzDjPassengerActivity.this, com.baidu.location.f.class);
        		
        		try {
        			stopService(intent2);
        		} catch (Exception e) {
        		}
        		Intent intent1 = new Intent(YzDjPassengerActivity.this,
						XmppService.class);
        		try {
        			stopService(intent1);
        		} catch (Exception e) {
        		}
				
				new AlertDialog.Builder(context)
						.setMessage("您的账号在别处登录了，请重新登录")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										
										Variable.isLoged = null;
										Variable.imgHead = null;
										Intent i =new Intent(YzDjPassengerActivity.this,LoginActivity.class);
										YzDjPassengerActivity.this.startActivity(i);
										YzDjPassengerActivity.this.finish();
									}
								}).show();
			} else if (intent.getAction().equals("4001")) {//远程服务器异常
				Toast.makeText(context, "远程服务器异常", Toast.LENGTH_LONG).show();
				Intent ic = new Intent(YzDjPassengerActivity.this,
						GPSService.class);
        		try {
        			stopService(ic);
        		} catch (Exception e) {
        		}
        		Intent intent2 = new Intent();
        		intent2.setClass(YzDjPassengerActivity.this, com.baidu.location.f.class);
        		
        		try {
        			stopService(intent2);
        		} catch (Exception e) {
        		}
        		Intent intent1 = new Intent(YzDjPassengerActivity.this,
						XmppService.class);
        		try {
        			stopService(intent1);
        		} catch (Exception e) {
        		}
				
				new AlertDialog.Builder(context)
						.setMessage("远程服务器异常，请重新登录")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										
										Variable.isLoged = null;
										Intent i =new Intent(YzDjPassengerActivity.this,LoginActivity.class);
										YzDjPassengerActivity.this.startActivity(i);
										YzDjPassengerActivity.this.finish();
									}
								}).show();
			} else if (intent.getAction().equals("NewID")) {
				String text = intent.getExtras().getString("msg");
				if (text != null) {
					if (text.equals("0")) {
						lin_sum.setVisibility(View.GONE);
					} else {
						lin_sum.setVisibility(View.VISIBLE);
						txv_sumorange.setText(text + "");
					}
				}
			} else if (intent.getAction().equals("RefreshOrder")) {
				btn_myorderform.performClick();
			}

		}

	}
	
	//在OnStop中注销广播接收器
	protected void onStop() {
		System.out.println("main onstop");

		unregisterReceiver(dataReceiver);
		super.onStop();
	}
	
	public void comm() {
		if (NetCheckTool.isNetworkAvailable(YzDjPassengerActivity.this)) {
			loginHandler1 = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						try {
							JSONObject j = new JSONObject((String) msg.obj);
							int result = j.getInt("Result");
							String addinfo = j.getString("AddInfo");
							memberstates = j.getString("AddInfo2");
							Variable.MemberStates = Integer.parseInt(memberstates);
							Variable.cardstate = j.getInt("NewID");
							if (result == 1) {
								if (addinfo.equals("0")) {
									lin_sum.setVisibility(View.GONE);
								} else {
									lin_sum.setVisibility(View.VISIBLE);
									txv_sumorange.setText(addinfo + "");
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
			new Thread(new Runnable() {
				public void run() {
					ReleaseReservation m = new ReleaseReservation();
					m.setOwnerId(Variable.MID);

					serverResult = null;

					// 各次调用的应答随消息带给handler，不经共享字段
					String reply = NetService.ResultString(
							YzDjPassengerActivity.this,
							getResources().getString(
									R.string.GetrRservationHaveQuote), m);
					serverResult = reply;
					if (reply == null) {
						System.out.println("22");
						Message message = loginHandler1.obtainMessage(2);
						loginHandler1.sendMessage(message);
					} else if (reply != null) {
						System.out.println("11");
						Message message = loginHandler1.obtainMessage(1, reply);
						loginHandler1.sendMessage(message);
					}

				}
			}).start();
		}
	}
	
	String serverResult;
	Handler loginHandler1;
}
