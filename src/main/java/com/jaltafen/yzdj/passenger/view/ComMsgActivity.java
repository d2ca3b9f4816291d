/*
 * Shows one quote for a release and lets the passenger accept it. onCreate reads the release ID,
 * quote ID, name, phone and price from the launching intent, then comm1 fetches the quote's
 * details and fills the views through writetext. The confirm button opens a CashDialog whose
 * upload action calls comm to send the acceptance; on success the activity returns result code 3
 * and closes. Both requests run on a worker thread that stores the reply in serverResponse and
 * posts message 1 (reply present) or 2 (null reply) to loginHandler1, whose handler updates the
 * UI.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.PriceTableBo;
import com.jaltafen.yzdj.passenger.bo.ReleaseReservation;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComMsgActivity extends BaseActivity {
TextView txv_cname;
TextView txv_successCount;
TextView txv_lbs;
TextView txv_commsg;
TextView txv_dname;
TextView txv_dtaxinumber;
Button btnBack,btn_dtel;
int rid;
int qid;
/**
 * Written by the worker thread before it posts its message and read by loginHandler1 afterwards;
 * comm and comm1 both use this one field.
 */
String serverResponse;
/**
 * Reassigned on each comm or comm1 call; the worker reads this field when it sends, so the message
 * goes to whichever handler is current at that moment.
 */
Handler loginHandler1;
String RID,QID,cname,tel,price;
String city,adress,remark,count,Lat,Lon;
CashDialog cash;
/** 网络连接时使用的视图 */
ProgressDialog myUpdateProDia;
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.commsg);
	myUpdateProDia=new ProgressDialog(this);
	Intent i=getIntent();
	RID=i.getStringExtra("RID");
	QID=i.getStringExtra("QID");
	cname=i.getStringExtra("cname");
	tel=i.getStringExtra("tel");
	price=i.getStringExtra("price");
	txv_cname=(TextView)this.findViewById(R.id.txv_cname);
	txv_successCount=(TextView)this.findViewById(R.id.txv_successCount);
	txv_lbs=(TextView)this.findViewById(R.id.txv_lbs);
	txv_commsg=(TextView)this.findViewById(R.id.txv_commsg);
	txv_dname=(TextView)this.findViewById(R.id.txv_dname);
	txv_dtaxinumber=(TextView)this.findViewById(R.id.txv_dtaxinumber);
	
	btnBack=(Button)this.findViewById(R.id.btn_back);
	btnBack.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View arg0) {
			finish();
		}
	});
	
	btn_dtel=(Button)this.findViewById(R.id.btn_dtel);
	btn_dtel.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			String amountText;
			// When MemberStates is 0 the plain price is shown; any other value shows the price
			// less 10, so price must be an integer string here, e.g. "50" gives ￥40.
			if(Variable.MemberStates==0){
				amountText="￥"+price;
			}
			else{
				amountText="会员特权将为您减免10元报单金额，实际报单金额为￥"+(Integer.parseInt(price)-10);
			}
			cash=new CashDialog(ComMsgActivity.this);
			cash.build().setMode(cname+"的报单？")
			.setAccount(amountText)
			.setName("")
			.setCancelListener(new android.view.View.OnClickListener(){
				@Override
				public void onClick(View v) {
					cash.dismiss();
				}
			   })
			.setUploadListener(new android.view.View.OnClickListener(){
				@Override
				public void onClick(View v) {
					 // RID and QID come straight from the intent extras and must be integer
					 // strings.
					 comm(Integer.parseInt(RID),Integer.parseInt(QID));
					 cash.dismiss();
				}
			   }).show();
		}
	});
	comm1();
}
/**
 * count, adress and remark are only set on comm1's success path, so before that these views get
 * null, which TextView shows as empty.
 */
void writetext(){
	this.txv_cname.setText(cname);
	this.txv_successCount.setText(count);
	this.txv_lbs.setText(adress);
	this.txv_commsg.setText(remark);
	this.txv_dname.setText(cname);
	this.txv_dtaxinumber.setText("报单金额：￥"+price);
}
/**
 * Sends the acceptance for the given release and quote; the IDs are kept in rid and qid so the
 * worker thread can read them.
 */
public void comm(int releaseId,int quoteId){
	rid=releaseId;
	qid=quoteId;
	if(NetCheckTool.isNetworkAvailable(this)){
		ShowDialog();
		 // Created here on the main thread, so handleMessage runs there and may touch views,
		 // toasts and the spinner.
		 loginHandler1=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what==1){
						try {
							JSONObject j =new JSONObject(serverResponse);
							int resultCode=j.getInt("Result");
							if(resultCode==1){
								myUpdateProDia.dismiss();
								Intent  i= new Intent();
								i.setClass(ComMsgActivity.this, PriceActivity.class);
								// Reports result code 3 to the activity that started this one for
								// a result, before closing.
								setResult(3, i);
								finish();		
								Toast.makeText(ComMsgActivity.this, "提交成功",Toast.LENGTH_LONG).show();
								
							}else if(resultCode==0){
								myUpdateProDia.dismiss();
								Toast.makeText(ComMsgActivity.this, "提交失败",Toast.LENGTH_LONG).show();
							}else{
								myUpdateProDia.dismiss();
								Toast.makeText(ComMsgActivity.this, "可能由于您的网络不稳定,提交报单失败",Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not valid JSON is re-sent as message 2, which lands
							// in the else branch below: the spinner is dismissed and the
							// no-response toast is shown.
							sendMessage(obtainMessage(2));
						}
					}else{
						myUpdateProDia.dismiss();
						Toast.makeText(ComMsgActivity.this, "服务器无响应", Toast.LENGTH_LONG).show();
					}
				}
			};
		 new Thread(new Runnable(){
				
				@Override
				public void run() {
					ReleaseReservation m=new ReleaseReservation();
					m.setRID(rid);
			        m.setQID(qid);
					serverResponse=NetService.ResultString(ComMsgActivity.this, ComMsgActivity.this.getResources().getString(R.string.QuoteAccepted), m);
					// A null reply from NetService counts as no response (message 2); any other
					// reply goes on to JSON parsing (message 1).
					if(serverResponse==null){
						System.out.println("22");
						Message message=loginHandler1.obtainMessage(2);
						loginHandler1.sendMessage(message);
					}else if(serverResponse!=null){
						System.out.println("11");
						Message message=loginHandler1.obtainMessage(1);
						loginHandler1.sendMessage(message);
					}
				}
			}).start();
	}else{
		// Without a network no request is made and no handler is created.
		myUpdateProDia.dismiss();
		Toast.makeText(ComMsgActivity.this, "无可用网络", Toast.LENGTH_LONG).show();
	}
	
}
/**
 * The spinner cannot be cancelled with Back, so every handler branch has to dismiss it itself.
 */
private void ShowDialog(){
	myUpdateProDia.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
	myUpdateProDia.setMessage("提交中，请稍等");// 设置提示文字
	myUpdateProDia.setIndeterminate(false);// 设置进度条是否为明确
	myUpdateProDia.setCancelable(false);// 设置进度条是否可以按退回键取消
	myUpdateProDia.show();
}
/**
 * Loads the quote named by QID and runs once from onCreate. The reply's AddInfo field is itself a
 * JSON array in string form, and only its first element is read.
 */
public void comm1(){
	if(NetCheckTool.isNetworkAvailable(this)){
		ShowDialog();
		 loginHandler1=new Handler(){
				@Override
				public  void  handleMessage(Message msg)  {
					if(msg.what==1){
						try {
							JSONObject j =new JSONObject(serverResponse);
							int resultCode=j.getInt("Result");
							if(resultCode==1){
								String addInfo=j.getString("AddInfo");
								JSONArray jar=new JSONArray(addInfo);
								JSONObject info=jar.getJSONObject(0);
								PriceTableBo resc=new PriceTableBo();
								resc.setRID(Integer.parseInt(RID));
								resc.setQID(info.getInt("ID"));
								resc.setCName(info.getString("CName"));
								resc.setTel(info.getString("Tel"));
								resc.setPrice(info.getInt("Price"));
								resc.setCityName(info.getString("CityName"));
								resc.setRemarks(info.getString("Remarks"));
								resc.setLat(info.getString("Lat"));
								resc.setLon(info.getString("Lon"));
								resc.setSuccessCount(info.getInt("SuccessCount"));
								city=info.getString("CityName");
								adress=info.getString("CompanyAddress");
								remark=info.getString("Remarks");
								// SuccessCount arrives as an integer and is turned into text for
								// display.
								count=info.getInt("SuccessCount")+"";
								writetext();
				                myUpdateProDia.dismiss();
							}else if(resultCode==0){
								myUpdateProDia.dismiss();
							}else{
								myUpdateProDia.dismiss();
								Toast.makeText(ComMsgActivity.this, "可能由于您的网络不稳定,取消预约失败",Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {

							e.printStackTrace();
							// Same fallback as in comm: message 2 reaches the no-response branch.
							sendMessage(obtainMessage(2));
						}
					}else{
						myUpdateProDia.dismiss();
						Toast.makeText(ComMsgActivity.this, "服务器无响应", Toast.LENGTH_LONG).show();
					}
				}
			};
		 new Thread(new Runnable(){
				
				@Override
				public void run() {
					ReleaseReservation m=new ReleaseReservation();
					System.out.println("QID:"+QID);
					m.setQID(Integer.parseInt(QID));
					serverResponse=NetService.ResultString(ComMsgActivity.this, ComMsgActivity.this.getResources().getString(R.string.GetQuoteByQID), m);
			
					if(serverResponse==null){
						System.out.println("22");
						Message message=loginHandler1.obtainMessage(2);
						loginHandler1.sendMessage(message);
					}else if(serverResponse!=null){
						System.out.println("11");
						Message message=loginHandler1.obtainMessage(1);
						loginHandler1.sendMessage(message);
					}
				}
			}).start();
	}else{
		myUpdateProDia.dismiss();
		Toast.makeText(ComMsgActivity.this, "无可用网络", Toast.LENGTH_LONG).show();
	}
	
}
}
