/*
 * Collects a plate number, the last four characters of an identification number and a plate type,
 * and submits them to the server. The submit button checks the plate with isCarNo and requires
 * exactly four characters before calling upload. upload runs a worker thread that posts an IllBo
 * through NetService, reads the Result field and sends a code to a main-thread Handler. The
 * plate-type dropdown is a PopupWindow built once in onWindowFocusChanged, because the parent
 * layout's width is only known after layout. Its two choices set lictype to 1 or 2.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.IllBo;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class IllegalEgantActivity extends Activity {
	EditText edt_carnum;
	private TextView txv_lictype;
	EditText edt_num;
	private ImageButton imbDropdown;
	private TextView txvLictype;
	private TextView txvBluelic, txvYellowlic;
	private PopupWindow popup;
	private LinearLayout linParent;
	private Button btnBack;
	private TextView txv_num;
	ProgressDialog progressDialog;
	/**
	 * Sent as the request type: 1 by default or after the first choice, 2 after the second.
	 */
	private int lictype = 1;
	/**
	 * Width of linParent once measured; it is used as the popup's width so the dropdown lines up
	 * with its parent row.
	 */
	private int ddwidth = 0;
	/**
	 * Focus changes repeat, and this flag limits the popup setup and listener wiring to the first
	 * one.
	 */
	private boolean isinited = false;
	Button btn_newrey;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.illegalegant);
		edt_carnum = (EditText) findViewById(R.id.edt_carnum);
		txv_lictype = (TextView) findViewById(R.id.txv_lictype);
		edt_num = (EditText) findViewById(R.id.edt_num);
		imbDropdown = (ImageButton) findViewById(R.id.imb_dropdown);
		// Uses the same view id as txv_lictype, so both fields refer to one TextView.
		txvLictype = (TextView) findViewById(R.id.txv_lictype);
		linParent = (LinearLayout) findViewById(R.id.lin_dropdn_parent);
		btnBack = (Button) findViewById(R.id.btn_back);
		btn_newrey = (Button) findViewById(R.id.btn_newrey);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		btn_newrey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCarNo(edt_carnum.getText().toString().trim())) {
					// Only the trimmed length is checked, so any four characters pass.
					if(edt_num.getText().toString().trim().length()==4){
						upload();
					}else{
						Toast.makeText(IllegalEgantActivity.this,"请输入识别号后4位",Toast.LENGTH_SHORT).show();
					}
					
				} else {
					Toast.makeText(IllegalEgantActivity.this, "请输入正确车牌号",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	private boolean isCarNo(String carNo) {
		boolean flag = false;
		try {
			Pattern p = Pattern.compile("[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$");
			Matcher m = p.matcher(carNo);
			flag = m.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!isinited) {
			// getWidth returns 0 before layout, so the measurement waits for the first focus
			// change instead of onCreate.
			ddwidth = linParent.getWidth();
			View v = getLayoutInflater().inflate(R.layout.lictype, null);
			txvBluelic = (TextView) v.findViewById(R.id.txv_bluelic);
			txvYellowlic = (TextView) v.findViewById(R.id.txv_yellowlic);
			// A focusable popup takes touches itself; together with the settings below, a touch
			// outside it dismisses it.
			popup = new PopupWindow(v, ddwidth, LayoutParams.WRAP_CONTENT, true);
			popup.setOutsideTouchable(true);
			// A background drawable is set because outside-touch dismissal depends on the popup
			// having one on older platforms.
			popup.setBackgroundDrawable(new BitmapDrawable());
			imbDropdown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.showAsDropDown(linParent, 0, 0);
				}
			});
			txvBluelic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					txvLictype.setText(txvBluelic.getText().toString());
					lictype = 1;
					popup.dismiss();
				}
			});
			txvYellowlic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					txvLictype.setText(txvYellowlic.getText().toString());
					lictype = 2;
					popup.dismiss();
				}
			});
			isinited = true;
		}
	}

	public void upload() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("提交中...");
		progressDialog.show();
		// Codes match the feedback screen: 1 success, 2 result "0", 3 failure, 4 no response.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					progressDialog.dismiss();
					// The inputs are cleared only on success, so a failed submit keeps them for a
					// retry.
					edt_carnum.setText("");
					edt_num.setText("");
					new AlertDialog.Builder(IllegalEgantActivity.this).setMessage("您已经成功提交材料，随后将有客服人员与你进行电话联系，请保持手机信号畅通，以便我们及时的办理您违章处理。")
			        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int whichButton) {
			            	
			            }
			        }).show();
					Toast.makeText(IllegalEgantActivity.this, "提交成功",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 2) {
					// Code 2 only dismisses the dialog and shows no message.
					progressDialog.dismiss();
				} else if (msg.what == 3) {
					progressDialog.dismiss();
					Toast.makeText(IllegalEgantActivity.this, "提交失败，请重试",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 4) {
					progressDialog.dismiss();
					Toast.makeText(IllegalEgantActivity.this, "服务器无响应",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					IllBo illBo=new IllBo();
					illBo.setCatNumber(edt_carnum.getText().toString().trim());
					illBo.setOwnerId(Variable.MID);
					illBo.setLcense(edt_num.getText().toString().trim());
					// lictype is read when the worker runs, so the value is whatever the dropdown
					// last set.
					illBo.setType(lictype);
					String responseJson = NetService.ResultString(
							IllegalEgantActivity.this,
							getResources().getString(R.string.AddViolation), illBo);
					System.out.println(responseJson);
					if (null != responseJson && !responseJson.equals("")) {
						String response = null;
						try {
							JSONObject jsonObject = new JSONObject(responseJson);
							response = jsonObject.getString("Result");
						} catch (JSONException e) {
							// A parse failure or a missing Result leaves response null, so it
							// falls to code 4 here, while the feedback screen sends 3 in that
							// case.
							e.printStackTrace();
						}
						// -1 and unknown values map to 3, 0 maps to 2, and 1 maps to 1. For
						// example, {"Result":"1"} clears the form and shows the confirmation
						// dialog.
						if (null != response && !response.equals("")) {
							if (response.equals("-1")) {
								handler.sendMessage(handler.obtainMessage(3));
							} else if (response.equals("0")) {
								handler.sendMessage(handler.obtainMessage(2));
							} else if (response.equals("1")) {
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
