/*
 * Lets the user type a suggestion and send it to the server. onClick checks for a network and for
 * non-blank text before calling upload. upload shows a progress dialog, then builds a FeedBack
 * object on a worker thread and posts it through NetService. It maps the JSON Result field to a
 * message code that a main-thread Handler turns into a toast: 1 closes the screen, 2 reports the
 * text is too long, 3 reports failure, 4 reports no response.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.FeedBack;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements
		View.OnClickListener {
	private SharedPreferences spMID;
	private Button btnBack, btnUpload;
	private EditText edtSuggestion;
	private ProgressDialog progressDialog;
	int intBack;
	/**
	 * A new Handler is created on every upload, before the worker starts, so it exists when the
	 * worker sends to it.
	 */
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		Variable.listac.add(this);
		spMID = getSharedPreferences("user", Context.MODE_PRIVATE);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnUpload = (Button) findViewById(R.id.btn_upload);
		edtSuggestion = (EditText) findViewById(R.id.edt_suggestion);
		btnUpload.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_upload:
			if (NetCheckTool.isNetworkAvailable(this)) {
				// Trimming makes whitespace-only input count as empty, so such input never reaches
				// upload.
				if (!edtSuggestion.getText().toString().trim().equals("")) {
					upload();
				} else {
					Toast.makeText(this, "请输入您的建议", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "无法连接服务器，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	public void upload() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("提交中...");
		progressDialog.show();
		// Built on the main thread so handleMessage can dismiss the dialog and show toasts; every
		// code path dismisses the dialog before giving feedback.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					progressDialog.dismiss();
					Toast.makeText(FeedbackActivity.this, "提交成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else if (msg.what == 2) {
					progressDialog.dismiss();
					Toast.makeText(FeedbackActivity.this, "反馈字数超过限制，请控制在200字内",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 3) {
					progressDialog.dismiss();
					Toast.makeText(FeedbackActivity.this, "提交失败，请重试",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 4) {
					progressDialog.dismiss();
					Toast.makeText(FeedbackActivity.this, "服务器无响应",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FeedBack fb = new FeedBack();
					// The trimmed text is sent, matching the emptiness check in onClick.
					String fbContent = edtSuggestion.getText().toString().trim();
					fb.setOwnerId(Variable.MID);
					fb.setContent(fbContent);
					fb.setAccount(Variable.account);
					String responseJson = NetService.ResultString(
							FeedbackActivity.this,
							getResources().getString(R.string.AddFeedback), fb);
					 System.out.println(responseJson);
					// A null or empty body maps to code 4, "no response".
					if (null != responseJson && !responseJson.equals("")) {
						String resultCode = null;
						try {
							JSONObject jsonObject = new JSONObject(responseJson);
							// getString throws JSONException when Result is missing, and the catch
							// below turns that into code 3.
							resultCode = jsonObject.getString("Result");
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(3));
							return;
						}
						// -1 and any unknown value map to 3, 0 maps to 2, and 1 maps to 1. For
						// example, {"Result":"0"} shows the over-length message and keeps the
						// screen open.
						if (null != resultCode && !resultCode.equals("")) {
							if (resultCode.equals("-1")) {
								handler.sendMessage(handler.obtainMessage(3));
							} else if (resultCode.equals("0")) {
								handler.sendMessage(handler.obtainMessage(2));
							} else if (resultCode.equals("1")) {
								handler.sendMessage(handler.obtainMessage(1));
							} else {
								handler.sendMessage(handler.obtainMessage(3));
							}
						} else {
							handler.sendMessage(handler.obtainMessage(4));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(4));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
}
