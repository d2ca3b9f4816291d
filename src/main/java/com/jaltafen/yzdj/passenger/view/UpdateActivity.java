/*
 * Asks the server whether a newer app version exists and offers to download it. onCreate registers
 * the activity in Variable.listac and calls checkVersion, which shows a progress dialog and runs
 * the request on a background thread. That thread stores the raw reply in versionInfo and posts a
 * code to updateHandler: 1 for a new version, 2 for up to date, 3 for no usable reply. The handler
 * updates the screen on the main thread. After the user confirms, the download button hands url to
 * the DownFile service.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.CheckVersion;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack, btnDownload;
	private ProgressDialog progressDialog;
	private TextView txvUpdateInfo;
	/**
	 * Holds the raw JSON reply after the background request. The handler then overwrites it with
	 * only the NewVersion value, which the download confirmation shows.
	 */
	private String versionInfo = null;
	private Handler updateHandler;
	/**
	 * Download address taken from the reply's Url field; it stays empty if parsing fails before
	 * that field is read.
	 */
	private String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update);
		Variable.listac.add(UpdateActivity.this);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnDownload = (Button) findViewById(R.id.btn_download);
		txvUpdateInfo = (TextView) findViewById(R.id.txv_updateContent);
		btnBack.setOnClickListener(this);
		btnDownload.setOnClickListener(this);
		checkVersion();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_download:
			new AlertDialog.Builder(this)
					.setTitle("确定下载更新？")
					.setMessage("新版本：" + versionInfo)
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
									// If external storage is not mounted, the service is not
									// started and only a toast is shown.
									if (ExistSDCard()) {
										dialog.dismiss();
										Intent in = new Intent(
												UpdateActivity.this,
												DownFile.class);
										in.putExtra("url", url);
										startService(in);
									} else {
										Toast
												.makeText(
														UpdateActivity.this,
														"本机没有安装SD卡无法执行此操作",
														Toast.LENGTH_LONG).show();
									}
								}
							}).show();
			break;
		}
	}

	/**
	 * Reads this package's versionName from PackageManager and returns "0" if the lookup throws.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}

	private void checkVersion() {
		if (NetCheckTool.isNetworkAvailable(this)) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在检测更新，请稍候...");
			progressDialog.show();
			// Created on the main thread, so handleMessage runs there and may touch views; the
			// worker thread only posts codes.
			updateHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						progressDialog.dismiss();
						JSONObject j;
						try {
							// Reparses versionInfo on the main thread. A missing field skips the
							// remaining assignments, and the download button is made visible after
							// the try block whether or not parsing succeeded.
							j = new JSONObject(versionInfo);
							url = j.getString("Url");
							txvUpdateInfo.setText("检测到新版本("
									+ j.getString("NewVersion") + ")\n更新时间："
									+ j.getString("DateTime") + "\n更新内容："
									+ "\n" + j.getString("AddInfo"));
							versionInfo = j.getString("NewVersion");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						btnDownload.setVisibility(View.VISIBLE);
					} else if (msg.what == 2) {
						progressDialog.dismiss();
						txvUpdateInfo.setGravity(Gravity.CENTER);
						txvUpdateInfo.setText("当前已经是最新版本");
					} else if (msg.what == 3) {
						progressDialog.dismiss();
						Toast.makeText(UpdateActivity.this, "服务器无响应，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			new Thread(new Runnable() {
				public void run() {
					// Stays null when the reply is not JSON or has no Result field, which routes
					// the request to code 3.
					String state = null;
					CheckVersion cv = new CheckVersion();
					cv.setCurrentVersion(getVersion());
					System.out.println("版本号：" + cv.getCurrentVersion());
					versionInfo = NetService.ResultString(UpdateActivity.this,
							getResources().getString(R.string.VersionCheck), cv);
					System.out.println("更新信息：" + versionInfo);
					if (versionInfo != null && !versionInfo.equals("")) {
						try {
							JSONObject obj = new JSONObject(versionInfo);
							state = obj.getString("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (state != null && !state.equals("")) {
							// Result "0" maps to code 2 (up to date) and "1" maps to code 1 (new
							// version). Any other non-empty value posts no message.
							if (state.equals("0")) {
								Message msg = updateHandler.obtainMessage(2);
								updateHandler.sendMessage(msg);
							} else if (state.equals("1")) {
								Message msg = updateHandler.obtainMessage(1);
								updateHandler.sendMessage(msg);
							}
						} else {
							Message msg = updateHandler.obtainMessage(3);
							updateHandler.sendMessage(msg);
						}
					} else {
						Message msg = updateHandler.obtainMessage(3);
						updateHandler.sendMessage(msg);
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "无法连接服务器，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean ExistSDCard() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

}
