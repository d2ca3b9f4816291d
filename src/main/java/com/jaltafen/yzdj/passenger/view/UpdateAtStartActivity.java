/*
 * Shows update details passed in by the caller and lets the user either download the new version
 * or leave the screen. onCreate parses the JSON in the updateinfo extra for its Url, NewVersion,
 * DateTime and AddInfo fields. Every button path ends in exit(), so the caller receives RESULT_OK.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAtStartActivity extends Activity implements View.OnClickListener {

	private Button btnDownload, btnCancel;
	private TextView txvUpdateContent;
	private String updateInfo = null, newVersion = null;
	private String url = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updateonstart);
		btnDownload = (Button) findViewById(R.id.btn_download);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		txvUpdateContent = (TextView) findViewById(R.id.txv_updateContent);
		btnDownload.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// The starting intent must carry extras that include an updateinfo string. If that JSON
		// fails to parse, the screen closes at once through exit().
		updateInfo = this.getIntent().getExtras().getString("updateinfo");
		JSONObject j;
		try {
			j = new JSONObject(updateInfo);
			url = j.getString("Url");
			txvUpdateContent.setText("检测到新版本(" + j.getString("NewVersion")
					+ ")\n更新时间：" + j.getString("DateTime") + "\n更新内容："
					+ "\n" + j.getString("AddInfo"));
			newVersion = j.getString("NewVersion");
		} catch (JSONException e) {
			e.printStackTrace();
			exit();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			exit();
			break;
		case R.id.btn_download:
			new AlertDialog.Builder(this)
					.setTitle("确定下载更新？")
					.setMessage("新版本：" + newVersion)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									exit();
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (ExistSDCard()) {
										dialog.dismiss();
										Intent in = new Intent(
												UpdateAtStartActivity.this,
												DownFile.class);
										in.putExtra("url", url);
										startService(in);
									} else {
										Toast
												.makeText(
														UpdateAtStartActivity.this,
														"本机没有安装SD卡无法执行此操作",
														Toast.LENGTH_LONG).show();
									}
									// Runs whether or not storage was mounted, so after
									// confirmation the screen closes even when only the toast was
									// shown.
									exit();
								}
							}).show();
			break;
		}
	}

	private boolean ExistSDCard() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	private void exit() {

		// Every exit reports RESULT_OK, so the caller cannot tell a cancel, a download or a bad
		// payload apart.
		setResult(RESULT_OK);
		finish();
	}
}
