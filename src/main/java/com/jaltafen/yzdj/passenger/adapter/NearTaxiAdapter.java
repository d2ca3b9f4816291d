/*
 * Binds a list of PriceTableBo quotes to rows that show the quoter's name and quoted amount, and
 * lets the user open a quote or accept it. Tapping a row starts ComMsgActivity for a result,
 * passing the quote's fields as strings. The button opens a CashDialog showing the amount, and
 * confirming calls comm with the quote's RID and QID. comm shows a spinner, posts both ids to the
 * QuoteAccepted endpoint on a worker thread, and passes the reply to a Handler that reports the
 * outcome; rid, qid, serverResponse and loginHandler1 carry state between these three.
 */
package com.jaltafen.yzdj.passenger.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.PriceTableBo;
import com.jaltafen.yzdj.passenger.bo.ReleaseReservation;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;
import com.jaltafen.yzdj.passenger.view.CashDialog;
import com.jaltafen.yzdj.passenger.view.ComMsgActivity;
import com.jaltafen.yzdj.passenger.view.MyOrderFromActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearTaxiAdapter extends BaseAdapter {
	 Context context;
	 ProgressDialog   myUpdateProDia;
	 String serverResponse;
	 Handler loginHandler1;
	/**
	 * Copied from comm's arguments so the worker thread can read them. A second comm before that
	 * thread runs replaces both values.
	 */
	int qid;
	int rid;
	/**
	 * The latest dialog the button built. Its cancel and confirm listeners dismiss whichever
	 * dialog this field holds when they are tapped.
	 */
	CashDialog cash;
	 public NearTaxiAdapter(Context cc,List<PriceTableBo> l)
	 {
		 // cc must be an Activity, because it is later cast to start activities, run the network
		 // check and read resources.
		 myUpdateProDia=new ProgressDialog(cc);
		 context=cc;
		 list=l;
	 }

	 
     List<PriceTableBo> list;
	@Override
	public int getCount() {
		 return  list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		AppItem app = null;
		if (convertView == null) {
			app = new AppItem();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dir_msg_listadp, null);
			app.lin_neardir=(LinearLayout) convertView.findViewById(R.id.lin_neardir);
			app.btn_dtel=(Button)convertView.findViewById(R.id.btn_dtel);
			app.txv_dname=(TextView)convertView.findViewById(R.id.txv_dname);
			app.txv_dtaxinumber=(TextView)convertView.findViewById(R.id.txv_dtaxinumber);
			convertView.setTag(app);
		} else {
			app = (AppItem) convertView.getTag();
		}

			// Each bind sets both listeners again, so a recycled row never keeps the previous
			// position's handlers.
			app.txv_dname.setText(list.get(position).getCName()+"");
			app.txv_dtaxinumber.setText("报单金额：￥"+list.get(position).getPrice());
			app.lin_neardir.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Intent i=new Intent();
					// RID and QID are sent as strings, not ints. Request code 2 identifies this
					// launch in the host Activity's result callback.
					i.putExtra("RID",list.get(position).getRID()+"");
					i.putExtra("QID",list.get(position).getQID()+"");
					i.putExtra("cname",list.get(position).getCName()+"");
					i.putExtra("price",list.get(position).getPrice()+"");
					i.putExtra("tel",list.get(position).getTel()+"");
					i.setClass(context, ComMsgActivity.class);
					((Activity) context).startActivityForResult(i, 2);
					
				}
			});
			  app.btn_dtel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String account;
						// MemberStates 0 shows the full price. Any other value shows the price
						// minus 10, so a price of 50 reads ￥40. The text is only displayed: comm
						// sends RID and QID, not an amount.
						if(Variable.MemberStates==0)
						{
							account="￥"+list.get(position).getPrice();
						}
						else
						{
							account="会员特权将为您减免10元报单金额，实际报单金额为￥"+(list.get(position).getPrice()-10);
						}
						 cash = new CashDialog(context);
							cash.build()
								.setMode(list.get(position).getCName()+"的报单？")
								.setAccount(account)
								.setName("")
								.setCancelListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										cash.dismiss();
									}
								})
								.setUploadListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The request starts before this dialog closes; comm shows
										// its own spinner.
										comm(list.get(position).getRID(),list.get(position).getQID());
										cash.dismiss();
									}
								})
								.show();
					}
				});
		return convertView;
	}
	/**
	 * Accepts the quote identified by RID and QID. Call it on a Looper thread, normally the UI
	 * thread, because the Handler is created here.
	 */
	public void comm(int RID,int QID)
	{
		this.rid=RID;
		this.qid=QID;
		if (NetCheckTool.isNetworkAvailable((Activity) context)) {
			ShowDialog();
			// handler must exist before the worker thread may post to it
			loginHandler1 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						try {
							// The reply must be valid JSON with a Result key, or the catch shows
							// the no-response toast. Result 0 and unknown codes show failure
							// toasts and leave the Activity open.
							JSONObject j = new JSONObject(serverResponse);
							int result = j.getInt("Result");

							// On success it sets MyOrderFromActivity.currentTab to 2 and finishes the
							// host Activity. The toast uses the same context after finish().
							if (result == 1) {
								myUpdateProDia.dismiss();
								notifyDataSetChanged();
								MyOrderFromActivity.currentTab=2;
								((Activity)context).finish();
								Toast.makeText(context, "提交成功",
										Toast.LENGTH_LONG).show();
							} else if (result == 0) {
								myUpdateProDia.dismiss();
								Toast.makeText(context,  "提交失败",
										Toast.LENGTH_LONG).show();
							} else {
								myUpdateProDia.dismiss();
								Toast.makeText(context, "可能由于您的网络不稳定,提交报单失败",
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							myUpdateProDia.dismiss();
							Toast.makeText(context, "服务器无响应", Toast.LENGTH_LONG).show();
						}
					} else {
						// Message 2 means the worker received a null response.
						myUpdateProDia.dismiss();
						Toast.makeText(context, "服务器无响应", Toast.LENGTH_LONG).show();
					}
				}
			};
			new Thread(new Runnable() {

				@Override
				public void run() {
					ReleaseReservation m = new ReleaseReservation();
					m.setRID(rid);
					m.setQID(qid);
					
					serverResponse = NetService.ResultString(
							(Activity) context,
							((Activity) context).getResources().getString(
									R.string.QuoteAccepted), m);
					// Neither message carries data; the handler reads serverResponse from the
					// field.
					if (serverResponse == null) {
						System.out.println("22");
						Message message = loginHandler1.obtainMessage(2);
						loginHandler1.sendMessage(message);
					} else if (serverResponse != null) {
						System.out.println("11");
						Message message = loginHandler1.obtainMessage(1);
						loginHandler1.sendMessage(message);
					}
				}
			}).start();
		} else {
			// With no network no request is made; the user only gets a toast.
			myUpdateProDia.dismiss();
			Toast.makeText(context, "无可用网络", Toast.LENGTH_LONG).show();
		}
	}
	private void ShowDialog() {
		// Back can't close this spinner; only the handler's branches dismiss it.
		myUpdateProDia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myUpdateProDia.setMessage("提交中，请稍等");
		myUpdateProDia.setIndeterminate(false);
		myUpdateProDia.setCancelable(false);
		myUpdateProDia.show();
	}
	 
	 /**
	  * View holder stored in each row's tag so recycled rows skip findViewById.
	  */
	 public final class AppItem {
		 public Button    btn_dtel;
		 public LinearLayout    lin_neardir;
		 public TextView  txv_dname;
		 public TextView  txv_dtaxinumber;
		 public TextView  txv_distance;
	 }
}
