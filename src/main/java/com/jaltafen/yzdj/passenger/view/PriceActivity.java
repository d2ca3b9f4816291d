/*
 * Shows the quotes received for one reservation, identified by the RID extra, together with its
 * route, time and requirement text. When both the start and end extras are empty, the reservation
 * is treated as a voice message. Its play button then writes the Base64 content to a .3gp file
 * under external storage, unless that file already exists, and plays the file with PlayUtils. comm
 * fetches the quote list on a worker thread; the Handler turns it into PriceTableBo rows for
 * NearTaxiAdapter. A child result with code 3 closes this screen and makes the order list reopen
 * on the history tab.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.adapter.NearTaxiAdapter;
import com.jaltafen.yzdj.passenger.bo.PriceTableBo;
import com.jaltafen.yzdj.passenger.bo.ReleaseReservation;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;
import com.jaltafen.yzdj.passenger.utils.PlayUtils;
import com.jaltafen.yzdj.passenger.view.MyListView.OnRefreshListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceActivity extends BaseActivity {
	TextView txv_time, txv_start, txv_end, txv_want;
	MyListView lsv_price;
	Button btn_play, btn_back;
	LinearLayout lin_way;
	String RID, start, end, time, content, want;
	/**
	 * One folder per Variable.MID, fixed when the activity is built; for RID "15" the voice file
	 * is file + "/RID15.3gp".
	 */
	private String file = Environment.getExternalStorageDirectory().getPath()
			+ "/yzdjpassenger/voice/" + Variable.MID;
	List<PriceTableBo> lst_resbo;
	String serverResponse;
	Handler loginHandler1;
	ProgressDialog myUpdateProDia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pricetable);
		myUpdateProDia = new ProgressDialog(PriceActivity.this);
		lst_resbo = new ArrayList<PriceTableBo>();
		Intent i = getIntent();
		RID = i.getStringExtra("RID");
		start = i.getStringExtra("start");
		end = i.getStringExtra("end");
		time = i.getStringExtra("time");
		content = i.getStringExtra("content");
		want = i.getStringExtra("want");
		txv_time = (TextView) findViewById(R.id.txv_time);
		txv_start = (TextView) findViewById(R.id.txv_start);
		txv_end = (TextView) findViewById(R.id.txv_end);
		lsv_price = (MyListView) findViewById(R.id.lsv_price);
		btn_play = (Button) findViewById(R.id.btn_play);
		lin_way = (LinearLayout) findViewById(R.id.lin_way);
		btn_back = (Button) findViewById(R.id.btn_back);
		txv_want = (TextView) findViewById(R.id.txv_want);
		// The start and end extras must be present, since equals on a null string throws; two
		// empty strings select the voice layout.
		if (start.equals("") && end.equals("")) {
			lin_way.setVisibility(View.GONE);
			btn_play.setVisibility(View.VISIBLE);
			btn_play.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The file is written only when storage is mounted and it does not exist yet,
					// so later taps replay the saved copy.
					if (initDownPath(file + "/RID" + RID + ".3gp")) {
						voice(file + "/RID" + RID + ".3gp", content);
					}
					// Any current playback is stopped first, so repeated taps restart the clip
					// instead of overlapping it.
					PlayUtils.stopPlaying();
					PlayUtils.onPlay(PriceActivity.this, file + "/RID" + RID
							+ ".3gp");
				}
			});
		} else {
			lin_way.setVisibility(View.VISIBLE);
			btn_play.setVisibility(View.GONE);
			// Concatenating with "" turns a missing extra into the text "null" rather than
			// throwing.
			txv_start.setText(start + "");
			txv_end.setText(end + "");
		}
		txv_time.setText(time + "");
		txv_want.setText(want + " ");
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lsv_price.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				comm();
				lsv_price.onRefreshComplete();

			}
		});
		comm();
	}

	public void comm() {
		// The list is emptied before the network check, so it is empty even when no request is
		// sent.
		lst_resbo.clear();
		if (NetCheckTool.isNetworkAvailable(PriceActivity.this)) {
			ShowDialog();
			// Assigned before the worker starts, so the worker always finds a handler to post to.
			loginHandler1 = new Handler() {
				public void handleMessage(Message message) {
					if (message.what == 1) {
						try {
							JSONObject result = new JSONObject(serverResponse);
							int resultCode = result.getInt("Result");
							if (resultCode == 1) {
								String addInfo = result.getString("AddInfo");
								JSONArray array = new JSONArray(addInfo);
								for (int i = 0; i < array.length(); i++) {
									JSONObject item = array.getJSONObject(i);
									// 添加到列表
									PriceTableBo resc = new PriceTableBo();
									// Every row carries this screen's reservation id, which must
									// be a decimal string for parseInt to succeed.
									resc.setRID(Integer.parseInt(RID));
									resc.setQID(item.getInt("ID"));
									resc.setCName(item.getString("CName"));
									resc.setTel(item.getString("Tel"));
									resc.setPrice(item.getInt("Price"));
									resc.setState(item.getInt("State"));
									lst_resbo.add(resc);
								}
								NearTaxiAdapter adapter = new NearTaxiAdapter(
										PriceActivity.this, lst_resbo);
								lsv_price.setAdapter(adapter);
								myUpdateProDia.dismiss();
							} else if (resultCode == 0) {
								myUpdateProDia.dismiss();
							} else {
								myUpdateProDia.dismiss();
								Toast.makeText(PriceActivity.this,
										"可能由于您的网络不稳定,取消预约失败",
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							myUpdateProDia.dismiss();
						}
					} else {
						myUpdateProDia.dismiss();
						Toast.makeText(PriceActivity.this, "服务器无响应",
								Toast.LENGTH_LONG).show();
					}
				}
			};
			new Thread(new Runnable() {
				public void run() {
					ReleaseReservation m = new ReleaseReservation();
					m.setRID(Integer.parseInt(RID));
					serverResponse = NetService.ResultString(
							PriceActivity.this,
							getResources().getString(
									R.string.GetQuoteListByRID), m);
					if (serverResponse == null) {
						System.out.println("22");
						Message message = loginHandler1
								.obtainMessage(2);
						loginHandler1.sendMessage(message);
					} else if (serverResponse != null) {
						System.out.println("11");
						Message message = loginHandler1
								.obtainMessage(1);
						loginHandler1.sendMessage(message);
					}
				}
			}).start();
		} else {
			myUpdateProDia.dismiss();
			Toast.makeText(PriceActivity.this, "无可用网络", Toast.LENGTH_LONG)
					.show();
		}
	}

	private void ShowDialog() {
		myUpdateProDia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myUpdateProDia.setMessage("提交中，请稍等");
		myUpdateProDia.setIndeterminate(false);
		myUpdateProDia.setCancelable(false);
		myUpdateProDia.show();
	}

	public void voice(String path, String s) {
		File outFile = new File(path);
		byte[] data = Base64.decode(s, Base64.DEFAULT);
		OutputStream out;
		try {
			out = new FileOutputStream(outFile);
			for (int i = 0; i < data.length; i++) {
				out.write(data[i]);
			}
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when external storage is mounted and the file is missing; a present file
	 * or unmounted storage gives false.
	 */
	public static boolean initDownPath(String path) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 判断sdcard是否可用
			File file = new File(path);
			if (!file.exists()) { // 文件不存就获取数据
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only to a non-null result intent with code 3; any other result keeps this screen
		// open.
		if (data != null) {
			if (resultCode == 3) {
				finish();
				MyOrderFromActivity.currentTab = 2;
			}
		}
	}
}
