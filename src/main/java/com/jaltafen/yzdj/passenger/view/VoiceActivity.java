/*
 * Records a short voice clip from the microphone, Base64-encodes it, and posts it with a chosen
 * car and departure window as a voice reservation. A tap on btnRecord starts the MediaRecorder and
 * the progress ring, and a second tap stops both. The handler passed to rpbRecord then formats the
 * elapsed time, handles the timeout and, when a recording ends, opens AccessDialog. ChooseCarDlg
 * and ChooseTimeDlg fill the shared ReleaseVoiceReservation in rvr, and upload() sends it on a
 * worker thread. The result comes back through a second Handler on the UI thread.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.CarMsg;
import com.jaltafen.yzdj.passenger.bo.ReleaseVoiceReservation;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;
import com.jaltafen.yzdj.passenger.servise.GPSService;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceActivity extends Activity {

	private TextView txvTime;
	private TextView txvRecordContent;
	private TextView txvRecordTitle;
	private TextView txvCartime;
	private RoundProgressBar rpbRecord;
	private Button btnRecord;
	private Handler handler;
	/**
	 * Base64 text of the last finished recording; the handler's length check and upload() both
	 * treat an empty string as a failed recording.
	 */
	private String vContent = "";
	private String vTime = "";
	// true 为正在录音；false 为没在录音
	private boolean isClicked = false;
	private MediaRecorder mRecorder = null;
	private DatePickerDialog dpdlg;
	private AccessDialog adlg;
	private TextView txvCarlic;
	private ProgressDialog pd = null;
	/**
	 * One folder per member id; startRecord creates it on demand because MediaRecorder cannot
	 * write into a missing directory.
	 */
	private final String voiceDir =Environment
	          .getExternalStorageDirectory().getPath()
	          + "/yzdjpassenger/voice/"
	          + Variable.MID;
	/**
	 * The name is fixed, so each new recording overwrites the previous clip before it is encoded.
	 */
	private final String Filename = voiceDir + "/audiorecordtest.3gp";
	/**
	 * Request object shared by the upload button, the car and time dialogs, and the upload thread;
	 * each of them writes part of it.
	 */
	private ReleaseVoiceReservation rvr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calltaxivoice);
		Variable.listac.add(this);
		rvr = new ReleaseVoiceReservation();
		rvr.setOwnerId(Variable.MID);
		rvr.setCity(Variable.city);
		// Car id 0 stays in place until a row in ChooseCarDlg is picked.
		rvr.setCatId(0);
		// Handles messages from rpbRecord (see setHandler below): what 0 carries the elapsed
		// seconds in arg1, what 1 is the timeout, and what 2 is a stop, with the recorded length
		// in arg1.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				// 更新txvTime显示
				if (msg.what == 0) {
					// Examples: t=7 gives "00 : 07", t=45 gives "00 : 45", t=65 gives "01 : 05".
					int t = msg.arg1;
					if (t < 10) {
						txvTime.setText("00 : 0" + t);
					} else if (t < 60) {
						txvTime.setText("00 : " + t);
					} else {
						txvTime.setText("01 : 0" + (t-60));
					}
				} else if (msg.what == 1) {
					// The timeout path resets the title, button image, ring and isClicked the same
					// way a manual stop does, and also releases the recorder.
					Toast.makeText(VoiceActivity.this, "录音超时", Toast.LENGTH_SHORT)
							.show();
					txvRecordTitle.setText("点击开始录音");
					btnRecord.setBackgroundResource(R.drawable.btn_rec);
					stopRecord();
					rpbRecord.stopCartoom();
					isClicked = false;
					txvTime.setText("00 : 00");
				} else if (msg.what == 2) {
					System.out.println(msg.arg1 + "");
					txvTime.setText("00 : 00");
					// Example: arg1=3 only shows the "too short" toast, while arg1=20 goes on to
					// encoding; arg1 of 60 or more does nothing here.
					if (msg.arg1 <= 3) {
						Toast.makeText(VoiceActivity.this, "录音时间太短",
								Toast.LENGTH_SHORT).show();
					} else if (msg.arg1 < 60) {
						// 录音完成后，用于参数加密，返回后弹出页面进行后续操作
						vContent = EncryptionFile();
						if (vContent.equals("")) {
							Toast.makeText(VoiceActivity.this, "录音发生异常，请重试",
									Toast.LENGTH_SHORT).show();
						} else {
							rvr.setContent(vContent);
							// A new dialog is built for every recording, and its build() rebinds
							// txvCarlic and txvCartime to the new layout, so their click listeners
							// must be set after this line.
							adlg = new AccessDialog(VoiceActivity.this);
							adlg.setUploadListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// A departure window is required, and it is set only through
									// ChooseTimeDlg; after a successful upload it is reset to
									// null, so each new order needs a fresh choice.
									if(rvr.getReservationDatetime()!=null)
									upload();
									else 
									Toast.makeText(
											VoiceActivity.this, "请设置出发时间",
											Toast.LENGTH_SHORT).show();
								}

								});
							adlg.show();
							txvCarlic.setOnClickListener(new OnClickListener() {
	
								@Override
								public void onClick(View v) {
									// Variable.lcmsg holds the saved cars; an empty list shows a
									// hint instead of an empty picker.
									if(Variable.lcmsg.size()!=0){
										new ChooseCarDlg(VoiceActivity.this)
													.setCar(Variable.lcmsg).show();
									}
									else{
									Toast.makeText(VoiceActivity.this, "您还没有备选车辆信息，可以前往我的易招界面添加车辆",
										Toast.LENGTH_SHORT).show();
									}
								}
	
							});
							txvCartime.setOnClickListener(new OnClickListener() {
	
								@Override
								public void onClick(View v) {
									new ChooseTimeDlg(VoiceActivity.this).setCar().show();
	
								}
	
							});
						}
					}
				}
			}
		};

		txvTime = (TextView) findViewById(R.id.txv_time);
		txvRecordTitle = (TextView) findViewById(R.id.txv_recordtitle);
		txvRecordContent = (TextView) findViewById(R.id.txv_recordcotent);
		rpbRecord = (RoundProgressBar) findViewById(R.id.rpb_record);
		btnRecord = (Button) findViewById(R.id.btn_record);
		// Without this link the ring's ticks, timeout and stop messages would never reach the
		// handler above.
		rpbRecord.setHandler(handler);
		btnRecord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 当前未开始录音
				if (!isClicked) {
					// 录音机未能启动时不进入录音状态
					if (!startRecord()) {
						// The state stays "not recording" because startRecord has already released
						// the recorder.
						Toast.makeText(VoiceActivity.this, "录音发生异常，请重试",
								Toast.LENGTH_SHORT).show();
						return;
					}
					txvRecordTitle.setText("正在录音...");
					btnRecord.setBackgroundResource(R.drawable.btn_rec1);
					// 60 matches the 60-second bound the handler uses for formatting and for
					// accepting a recording.
					rpbRecord.startCartoom(60);
					isClicked = true;
				}
				// 当前正在录音
				else {
					txvRecordTitle.setText("点击开始录音");
					btnRecord.setBackgroundResource(R.drawable.btn_rec);
					rpbRecord.stopCartoom();
					stopRecord();
					isClicked = false;
				}
			}

		});

		// 设置圆框比按钮略大
		rpbRecord.post(new Runnable() {
			@Override
			public void run() {
				// Posted so that it runs after layout, when btnRecord has a real on-screen size;
				// the ring is made 30 px larger in each direction than the button.
				Rect viewRect = new Rect();
				btnRecord.getGlobalVisibleRect(viewRect);
				LayoutParams lp = rpbRecord.getLayoutParams();
				lp.height = viewRect.height() + 30;
				lp.width = viewRect.width() + 30;
				rpbRecord.setLayoutParams(lp);
			}
		});
		System.out.println("oncreate over");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Both sides come from the button's height so the ring stays square; for example, a 120 px
		// button gives a 150×150 ring.
		LayoutParams lp = rpbRecord.getLayoutParams();
		lp.height = btnRecord.getHeight() + 30;
		lp.width = btnRecord.getHeight() + 30;
		rpbRecord.setLayoutParams(lp);
		System.out.println("height : " + btnRecord.getHeight() + "; width : "
				+ btnRecord.getWidth());
		System.out.println("rpheight : " + rpbRecord.getHeight() + "; rpwidth : "
				+ rpbRecord.getWidth());
	}

	/**
	 * 开始录音
	 * 
	 * @return 录音机未能准备或启动（如存储不可用、无录音权限）时为 false，录音机已释放
	 */
	private boolean startRecord() {
		// The return value is not checked; a missing directory shows up as a prepare() failure
		// below.
		File dir=new File(voiceDir);
		dir.mkdirs();
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setOutputFile(Filename);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// prepare() must come before start(); if either throws, the recorder is released and the
		// field is cleared so stopRecord will not touch it.
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			return false;
		}
		return true;
	}

	/**
	 * 停止录音
	 */
	private void stopRecord() {
		// 录音已在 onStop 中停止时不再重复停止
		if (mRecorder == null) {
			return;
		}
		// Release always follows, so after this method mRecorder is null whether stop succeeded or
		// not.
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 刚开始即停止时没有录到数据，stop 抛出异常；录音机照样释放
			e.printStackTrace();
		}
		mRecorder.release();
		mRecorder = null;
	}

	/**
	 * 录音完成后，将语音转换成Base64编码
	 * 
	 * @return Base64编码的文件，出错时为空字符串
	 */
	public String EncryptionFile() {
		String s = "";
		File file;
		FileInputStream inputFile;
		try {
			file = new File(Filename);
			inputFile = new FileInputStream(file);
			// The buffer is sized to the whole file, and the clip is read in a single call.
			int fileLength = (int) file.length();
			byte[] b = new byte[fileLength];
			inputFile.read(b);
			inputFile.close();
			System.out.println(Base64.encodeToString(b, Base64.DEFAULT));
			s = Base64.encodeToString(b, Base64.DEFAULT);
		} catch (Exception e) {
		}
		// Any exception, for example a missing file, leaves s as "", which callers treat as a
		// recording error.
		return s;
	}

	/**
	 * 录音完成后上传出租车语音预约参数
	 */
	public void upload() {
		// The progress dialog is created once and reused on later submits; it cannot be cancelled,
		// so only the upload handler dismisses it.
		if(pd==null){ 
			pd = new ProgressDialog(this);
			pd.setMessage("正在提交...请稍候");
			pd.setCancelable(false);
			}
		pd.show();
		// Guards against sending an empty clip.
		if (!vContent.equals("")) {
			// 判断网络是否可用
			if (NetCheckTool.isNetworkAvailable(this)) {
				// 回调刷新页面的Handler
				final Handler uploadHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Success closes both dialogs, then shows ResDialog built with the chosen
						// car id.
						if (msg.what == 1) {
							pd.dismiss();
							adlg.dismiss();
							// The clip and departure window are cleared so the same order cannot
							// be submitted twice.
							rvr
							.setContent(null);
							rvr
							.setReservationDatetime(null);
							final ResDialog rd = new ResDialog(
									VoiceActivity.this,rvr.getCatId());
							rd.build()
									.setMode("")
									.setAccount("")
									.setName(
											"友情提示：\n您填写的订单信息不完整，请在发布订单时填写完整的信息，这将有助于您的订单被及时报单")
									.setCancelListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											rd.dismiss();
										}

									}).show();
						} else if (msg.what == 2) {
							pd.dismiss();
							Toast.makeText(VoiceActivity.this, "提交失败，请重试",
									Toast.LENGTH_SHORT).show();
						} else if (msg.what == 3) {
							pd.dismiss();
							Toast.makeText(VoiceActivity.this, "服务器无响应",
									Toast.LENGTH_SHORT).show();
						}
					}
				};
				// The network call runs off the UI thread, and every outcome is posted back as a
				// message: "1" becomes 1 (success), "-1" or any other value becomes 2 (failed), a
				// null or empty Result or unparseable JSON becomes 3 (no response), and any other
				// exception becomes 2.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							System.out.println("vTime:" + vTime);
							String reply = NetService.ResultString(
									VoiceActivity.this, getResources()
											.getString(R.string.ReleaseVoiceReservation),rvr);
							System.out.println("voice result:" + reply);
							String result = null;
							try {
								JSONObject json = new JSONObject(reply);
								// The reply must be a JSON object with a "Result" string; anything
								// else is treated as no response.
								result = json.getString("Result");
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = uploadHandler.obtainMessage(3);
								uploadHandler.sendMessage(msg);
								return;
							}
							if (result == null || result.equals("")) {
								Message msg = uploadHandler.obtainMessage(3);
								uploadHandler.sendMessage(msg);
							} else if (result.equals("-1")) {
								Message msg = uploadHandler.obtainMessage(2);
								uploadHandler.sendMessage(msg);
							} else if (result.equals("1")) {
								Message msg = uploadHandler.obtainMessage(1);
								uploadHandler.sendMessage(msg);
							}
							else {
								Message msg = uploadHandler.obtainMessage(2);
								uploadHandler.sendMessage(msg);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
							// Exceptions from NetService or getResources land here and are shown
							// as a failed submit.
							Message msg = uploadHandler.obtainMessage(2);
							uploadHandler.sendMessage(msg);
						}
					}
				}).start();
			} else {
				// Without a network the request is never sent, and the dialog is hidden again
				// immediately.
				pd.dismiss();
				Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
			}
		} else {
			dpdlg.dismiss();
			Toast.makeText(this, "录音发生异常，请重试发送", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setMessage("是否要退出程序？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						})
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Confirming exit clears the login flag and stops the GPS,
								// location and XMPP services; failures to stop are ignored so that
								// shutdown continues.
								Variable.isLoged = null;
								Intent intent = new Intent(VoiceActivity.this,
										GPSService.class);
								try {
									stopService(intent);
								} catch (Exception e) {
								}
								Intent intent2 = new Intent();
								intent2.setClass(VoiceActivity.this,
										com.baidu.location.f.class);
								try {
									stopService(intent2);
								} catch (Exception e) {
								}
								Intent intent3 = new Intent(VoiceActivity.this,
										XmppService.class);
								try {
									stopService(intent3);
								} catch (Exception e) {
								}
								// finish() is followed by killing the process, which ends every
								// activity and thread of the app, not just this screen.
								finish();
								Process.killProcess(Process.myPid());
								System.exit(0);
							}
						}).show();
	}

	@Override
	protected void onStop() {
		// The recorder is released when the screen is hidden, but isClicked stays true so that
		// onRestart can finish resetting the UI.
		if (isClicked) {
			stopRecord();
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 录音已在 onStop 中停止：回到本页时像按下停止键一样结束这次录音，圆环、标题和状态随之复位
		if (isClicked) {
			// performClick takes the "stop" branch: the ring and title reset, and stopRecord
			// returns early because mRecorder is already null.
			btnRecord.performClick();
		}
	}

	/**
	 * Confirmation dialog shown after a recording, with the car and time fields plus the upload
	 * and cancel buttons.
	 */
	private class AccessDialog extends Dialog {
		private Context context;
		private View dlgView;

		private Button btnUpload, btnCancel;

		public AccessDialog(Context context) {
			super(context);
			this.context = context;
			build();
		}

		/**
		 * The no-title feature is requested before any content view is set, which Android
		 * requires; the content is attached only in show().
		 */
		public AccessDialog build() {
			requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			dlgView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.access, null);
			// These assign the activity's fields, not fields of the dialog, which is why the
			// handler wires their listeners after constructing the dialog.
			txvCarlic = (TextView) dlgView.findViewById(R.id.txv_carlic);
			txvCartime = (TextView) dlgView.findViewById(R.id.txv_time);
			btnUpload = (Button) dlgView.findViewById(R.id.btn_upload);
			btnCancel = (Button) dlgView.findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AccessDialog.this.dismiss();
				}

			});
			return this;
		}

		/**
		 * The upload action belongs to the activity and is injected here, so the dialog itself
		 * never touches rvr.
		 */
		public AccessDialog setUploadListener(View.OnClickListener listener) {
			btnUpload.setOnClickListener(listener);
			return this;
		}

		@Override
		public void show() {
			// The content view is set lazily here, after build() has requested the window feature.
			setContentView(dlgView);
			super.show();
		}
	}

	// 选择车辆对话框
	class ChooseCarDlg extends Dialog {
		private Context context;
		private View dlgView;
		private Button btnCancel;
		private LinearLayout linCar1, linCar2, linCar3, linCar4, linCar5;
		private TextView txvCar1, txvCar2, txvCar3, txvCar4, txvCar5;
		private int cid;
		private String carnum;
		private List<TextView> txvList = new ArrayList<TextView>();
		public List<LinearLayout> linList = new ArrayList<LinearLayout>();

		public ChooseCarDlg(Context context) {
			super(context);
			this.context = context;
			build();
			System.out.println("jj2");
		}

		/**
		 * Collects five row and label pairs into parallel lists so that setCar can address them by
		 * index; any lookup error is only printed.
		 */
		public ChooseCarDlg build() {
			try {
				requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
				dlgView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.choosecardlg, null);
				btnCancel = (Button) dlgView.findViewById(R.id.btn_cancel);
				// 初始化变量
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
				// 按下取消按钮
				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ChooseCarDlg.this.dismiss();
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return this;
		}

		/**
		 * All rows are hidden first, and then one row is shown per car in list order; a row's tag
		 * carries that car's data to the shared click listener.
		 */
		public ChooseCarDlg setCar(List<CarMsg> carmsg) {
			// 起始全部设置为不可见
			for (LinearLayout linearLayout : linList) {
				linearLayout.setVisibility(View.GONE);
			}
			// 设置车牌
			for (int i = 0; i < carmsg.size(); i++) {
				txvList.get(i).setText(carmsg.get(i).getCariNumber());
				linList.get(i).setVisibility(View.VISIBLE);
				// Tag format is "plate|id", for example "ABC123|7".
				String tag = carmsg.get(i).getCariNumber()+"|"+carmsg.get(i).getID();
				cid = carmsg.get(i).getID();
				carnum = carmsg.get(i).getCariNumber();
				linList.get(i).setTag(tag);
				linList.get(i).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("ok:"+v.getTag().toString());
						// 标签格式为 "车牌|车辆ID"
						String[] parts = v.getTag().toString().split("[|]");
						// The split uses "[|]" because a bare "|" is regex alternation; for
						// "ABC123|7" this gives parts[0]="ABC123" and catId 7.
						rvr.setCatId(Integer.parseInt(parts[1]));
						txvCarlic.setText(parts[0]);
						ChooseCarDlg.this.dismiss();
					}

				});
			}
			return this;
		}

		@Override
		public void show() {
			setContentView(dlgView);
			super.show();
		}
	}

	// 选择时间对话框
	class ChooseTimeDlg extends Dialog {
		private Context context;
		private View dlgView;
		private Button btnCancel;
		private LinearLayout linCar1, linCar2, linCar3, linCar4, linCar5;
		private TextView txvCar1, txvCar2, txvCar3, txvCar4, txvCar5;
		private int cid;
		private String carnum;
		private List<TextView> txvList = new ArrayList<TextView>();
		public List<LinearLayout> linList = new ArrayList<LinearLayout>();

		public ChooseTimeDlg(Context context) {
			super(context);
			this.context = context;
			build();
		}

		/**
		 * The same layout pattern as ChooseCarDlg, but only four rows are collected, one per
		 * departure window.
		 */
		public ChooseTimeDlg build() {
			try {
				requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
				dlgView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.timedlg, null);
				btnCancel = (Button) dlgView.findViewById(R.id.btn_cancel);
				// 初始化变量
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
				// 按下取消按钮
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

		/**
		 * Each of the four rows stores a fixed string in rvr and shows the matching label in
		 * txvCartime; linList must already hold four rows from build().
		 */
		public ChooseTimeDlg setCar() {
			linList.get(0).setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// The value sent is the string "30", paired with the label for "within half an
					// hour".
					rvr.setReservationDatetime("30");
					txvCartime.setText("半个小时内");
					ChooseTimeDlg.this.dismiss();
				}
	
			});
			linList.get(1).setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					rvr.setReservationDatetime("60");
					txvCartime.setText("1个小时内");
					ChooseTimeDlg.this.dismiss();
				}
	
			});
			linList.get(2).setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					rvr.setReservationDatetime("120");
					txvCartime.setText("2个小时内");
					ChooseTimeDlg.this.dismiss();
				}
	
			});
			linList.get(3).setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					rvr.setReservationDatetime("240");
					txvCartime.setText("2个小时以上");
					ChooseTimeDlg.this.dismiss();
				}
	
			});
			return this;
		}

		@Override
		public void show() {
			// As in the other dialogs, the view is attached only when shown.
			setContentView(dlgView);
			super.show();
		}
	}
}
