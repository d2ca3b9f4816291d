/*
 * Shows a list of Resbo reservations as rows: a row's state picks between a driver view with a
 * call button and a quote view with a cancel button, and its type picks between a voice clip and a
 * route. Voice rows decode the item's Base64 content into a .3gp file under external storage when
 * it is missing, then play that path through PlayUtils. Cancelling confirms with a dialog, then
 * comm sends the reservation id from a worker thread and hands the reply to loginHandler1 on the
 * UI thread through the shared fields responseText and reservation. On a Result of 1 the item is
 * removed from the backing list and the list is redrawn.
 */
package com.jaltafen.yzdj.passenger.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.ReleaseReservation;
import com.jaltafen.yzdj.passenger.bo.Resbo;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;
import com.jaltafen.yzdj.passenger.utils.PlayUtils;
import com.jaltafen.yzdj.passenger.view.PriceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter{ 

	Context context;
	/**
	 * The caller's list reference is stored as is, so comm's removal of a cancelled item changes
	 * the caller's list too.
	 */
	List<Resbo> list;
	/**
	 * Set by comm and read by both the worker thread and the handler; a second cancel started
	 * before the first reply arrives replaces it.
	 */
	Resbo reservation;
	/**
	 * Created once in the constructor and reused for every cancel request.
	 */
	ProgressDialog myUpdateProDia;
	/**
	 * Folder for decoded voice clips, built from Variable.MID when the adapter is constructed;
	 * each clip inside it is named RID<bdid>.3gp.
	 */
	private String file = Environment.getExternalStorageDirectory().getPath()
			+ "/yzdjpassenger/voice/"+ Variable.MID;
	public OrderAdapter(Context context, List<Resbo> list) {
		super();
		myUpdateProDia=new ProgressDialog(context);

		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Rows read the list by position directly rather than through getItem or getItemId.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Holds a row's child views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	public final class AppItem{
		public TextView txv_time,txv_start,txv_end,txv_name,txv_name1,txv_want,txv_sum;
		public LinearLayout lin_name,lin_way,lin_sum;
		public Button btn_tel,btn_cancel,btn_play;
 	}
	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		AppItem appItem;
		// Only a new row is inflated; a recycled row keeps its last item's settings, so each
		// branch below must set every visibility, text, background and listener it relies on.
		if(arg1==null){
			appItem= new AppItem();
			arg1 =LayoutInflater.from(context).inflate(R.layout.listitem_orderhall_normal, null); 
			appItem.btn_tel=(Button) arg1.findViewById(R.id.btn_tel);
			appItem.btn_cancel=(Button) arg1.findViewById(R.id.btn_cancel);
			appItem.txv_time=(TextView) arg1.findViewById(R.id.txv_time);
			appItem.txv_start=(TextView) arg1.findViewById(R.id.txv_start);
			appItem.txv_end=(TextView) arg1.findViewById(R.id.txv_end);
			appItem.txv_name=(TextView) arg1.findViewById(R.id.txv_name);
			appItem.txv_name1=(TextView) arg1.findViewById(R.id.txv_name1);
			appItem.btn_play=(Button) arg1.findViewById(R.id.btn_play);
			appItem.lin_way=(LinearLayout) arg1.findViewById(R.id.lin_way);
			appItem.txv_sum=(TextView) arg1.findViewById(R.id.txv_sum);
			appItem.lin_sum=(LinearLayout) arg1.findViewById(R.id.lin_sum);
			appItem.txv_want=(TextView) arg1.findViewById(R.id.txv_want);
		    arg1.setTag(appItem);
		}else{
			appItem = (AppItem) arg1.getTag();
		}
		// Type 1 is a voice row: the route block is hidden and the play button shown; any other
		// type shows the route.
		if(list.get(position).getType()==1){
			appItem.lin_way.setVisibility(View.GONE);
			appItem.btn_play.setVisibility(View.VISIBLE);
			appItem.btn_play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				
		if (initDownPath(file+"/RID"+list.get(position).getBdid()+".3gp")) {
          voice(file+"/RID"+list.get(position).getBdid()+".3gp",list.get(position).getContent());   
		}
		// Stops any clip already playing before starting this one.
		PlayUtils.stopPlaying();
		PlayUtils.onPlay(context,file+"/RID"+list.get(position).getBdid()+".3gp");
				}
			});
		}else{
			appItem.btn_play.setVisibility(View.GONE);
			appItem.lin_way.setVisibility(View.VISIBLE);
		}
		// State 1 shows the price, driver name and call button; any other state shows the quote
		// count, a tappable price area and the cancel button.
		if(list.get(position).getState()==1){
			appItem.btn_cancel.setVisibility(View.GONE);
			appItem.btn_tel.setVisibility(View.VISIBLE);
			// Opaque white replaces the price drawable a recycled cancel row may carry.
			appItem.txv_name.setBackgroundColor(Color.WHITE);
			appItem.lin_sum.setVisibility(View.GONE);
			appItem.txv_name.setText("￥"+list.get(position).getDpriece());
			appItem.txv_name1.setText(""+list.get(position).getDriverName());
			// A recycled cancel row's price listener would open another reservation's quotes.
			appItem.txv_name.setOnClickListener(null);
			appItem.btn_tel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					System.out.println("司机电话："+list.get(position).getTel());
					// ACTION_CALL dials at once instead of opening the dialer, which on Android
					// requires the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+list.get(position).getTel()));  
					context.startActivity(intent);  
				}
			});
		}else{
			appItem.btn_tel.setVisibility(View.GONE);
			appItem.btn_cancel.setVisibility(View.VISIBLE);
			// Clears the price and driver name a recycled state-1 row may still show.
			appItem.txv_name.setText("");
			appItem.txv_name1.setText("");
			appItem.txv_name.setBackgroundResource(R.drawable.btn_price_xml);
			appItem.lin_sum.setVisibility(View.VISIBLE);
			appItem.txv_sum.setText(list.get(position).getQuoteCount()+"");
			// Opens PriceActivity for this reservation, passing its id, time, route, content and
			// want as string extras.
			appItem.txv_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent i=new Intent();
					i.putExtra("RID", list.get(position).getBdid()+"");
					i.putExtra("time", list.get(position).getTime()+"");
					i.putExtra("start", list.get(position).getStartway()+"");
					i.putExtra("end", list.get(position).getEndway()+"");
					i.putExtra("content", list.get(position).getContent()+"");
					i.putExtra("want", list.get(position).getWant()+"");
					i.setClass(context, PriceActivity.class);
					context.startActivity(i);
				}
			});
			appItem.btn_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The dialog cannot be dismissed with Back, so it closes only through one of
					// its two buttons; the negative button does nothing else.
					new AlertDialog.Builder(context)
					.setMessage("是否要取消预约？")
					.setNegativeButton("取消",

							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {

								}

							}).setCancelable(false)
					.setPositiveButton("确定",

							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int whichButton) {

									comm(list.get(position));

								}

							}).show();
				}
			});
		}
		// Time, want and route are set for every row, whatever its state.
		appItem.txv_time.setText(list.get(position).getTime());
		appItem.txv_want.setText(list.get(position).getWant());
		appItem.txv_start.setText(list.get(position).getStartway());
		appItem.txv_end.setText(list.get(position).getEndway());
		return arg1;
	}	
	String responseText;
	/**
	 * Cancels bo on the server when a network is available, showing a progress dialog until the
	 * reply is handled; without a network it only shows a toast.
	 */
	public void  comm(Resbo bo){
		// Kept in a field so the handler removes the same object the request was sent for.
		reservation=bo;
		// Casts context to Activity, so the adapter must be built with an Activity.
		if (NetCheckTool.isNetworkAvailable((Activity) context)) {
			ShowDialog();
			// handler must exist before the worker thread may post to it
        loginHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 1 means some text came back; 2 means NetService returned null.
			if (msg.what == 1) {

				try {
					JSONObject jsonobj= new JSONObject(responseText);
					// Result 1 removes the item and refreshes; 0 reports a refused cancel; any
					// other number reports an unstable network. Text that is not JSON, or lacks
					// Result, throws JSONException and ends in the no-response toast.
					int result=jsonobj.getInt("Result");
					if(result==1){
						myUpdateProDia.dismiss();
						// List.remove(Object) removes the first element equal to reservation, then
						// notifyDataSetChanged redraws the rows.
						list.remove(reservation);
						notifyDataSetChanged();
						Toast.makeText(context, "取消成功", Toast.LENGTH_LONG).show();
					}else if(result==0){
						myUpdateProDia.dismiss();
						Toast.makeText(context, "取消失败", Toast.LENGTH_LONG).show();
					}
					else{
						myUpdateProDia.dismiss();
						Toast.makeText(context, "可能由于您的网络不稳定,取消预约失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					myUpdateProDia.dismiss();
					Toast.makeText(context, "服务器无响应", Toast.LENGTH_LONG).show();
				}

			} else {
				myUpdateProDia.dismiss();
				Toast.makeText(context, "服务器无响应", Toast.LENGTH_LONG).show();
			}
		}

	};
			// The network call runs off the UI thread; its result reaches the UI only through
			// loginHandler1.
			new Thread(new  Runnable() {
				
				@Override
				public void run() {
					ReleaseReservation m=new ReleaseReservation();
					
					// Only RID is filled in; every other field of the request keeps its default
					// value.
					m.setRID(reservation.getBdid());
					// The request name comes from the CancelReservation string resource.
					responseText=NetService.ResultString((Activity) context, ((Activity) context).getResources().getString(R.string.CancelReservation),m);
					// A null reply posts what 2 and any other reply posts what 1, so the handler
					// decides success only by parsing.
					if(responseText==null){		
						System.out.println("22");
						Message message = loginHandler1.obtainMessage(2);
						loginHandler1.sendMessage(message);
					
						}
					else if(responseText!=null){
						System.out.println("11");
						Message message = loginHandler1.obtainMessage(1);
						loginHandler1.sendMessage(message);
			
					}
				
				}
			}).
			start();
	}else{
		myUpdateProDia.dismiss();
		Toast.makeText(context, "无可用网络", Toast.LENGTH_LONG).show();
	}
	}
	/**
	 * Replaced on each comm call, so the worker thread posts to whichever handler exists when it
	 * sends.
	 */
	Handler loginHandler1;
	/**
	 * Non-cancelable spinner, so only the handler's dismiss calls close it.
	 */
	private void ShowDialog() {

		myUpdateProDia.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		myUpdateProDia.setMessage("提交中，请稍等");// 设置提示信息
		myUpdateProDia.setIndeterminate(false);
		myUpdateProDia.setCancelable(false);// 设置是否可以通过点击Back键取消
		myUpdateProDia.show();

	}
	/**
	 * Overwrites name with the Base64-decoded bytes. If the parent folder is missing, opening the
	 * file throws an IOException, which is only printed; a write that fails partway removes the
	 * partial file, so a later tap decodes it again. Malformed Base64 makes Base64.decode
	 * throw IllegalArgumentException, which is not caught here.
	 */
	public void voice(String name ,String base){ 
File    voiceFile=new File(name);
	   
byte[] Buf = null;
	Buf = Base64.decode(base, Base64.DEFAULT);
	try (FileOutputStream fos = new FileOutputStream(voiceFile)) { 
	     for(int i=0;i<Buf.length;i++){ 
	    	 fos.write(Buf[i]); 
	     } 
	 
	} catch (IOException e) { 
	e.printStackTrace(); 
	voiceFile.delete();
	} 
  } 
	/**
	 * SD卡已挂载且文件不存在时返回true
	 * 
	 */

	public  static boolean initDownPath(String name) {

		// SD卡是否已挂载
		boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// If storage is not mounted, this returns false and no clip is written.
		if (flag) {
			// 具体文件路径
			
			File file = new File(name);
			// 如果文件不存在则返回true
			if (file.exists() == false) {

				// An existing file returns false, so a clip already on disk is played without
				// being decoded again.
				return true;
			}

		}
		return false;
	}
}
