/*
 * Binds a list of Resbo order records to rows of the hismyorder layout and handles each row's
 * buttons. getView fills a cached AppItem holder per row. Type-1 rows get a play button: it writes
 * the Base64 voice content to a .3gp file under file if none exists, then hands the path to
 * PlayUtils. State-1 rows get a dial button and a delete button that asks for confirmation and
 * then calls comm. comm shows a spinner, posts the row's id to the DelHistoryReservation endpoint
 * on a worker thread, and passes the outcome to a Handler that removes the row on success;
 * serverResponse, loginHandler1 and currentOrder carry state between these three.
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HisOrderAdapter extends BaseAdapter {

	Context context;
	/**
	 * Written by comm's worker thread and read by the handler only after the worker has posted
	 * message 1.
	 */
	String  serverResponse;
	Handler loginHandler1;
	ProgressDialog myUpdateProDia;
	/**
	 * The row comm is deleting. The worker reads its id, and a success removes it from list by
	 * equals.
	 */
	Resbo currentOrder;
	public HisOrderAdapter(Context cc, List<Resbo> l) {
		// Built once and reused by every comm call, so only one spinner exists per adapter.
		myUpdateProDia=new ProgressDialog(cc);
		context = cc;
		list = l;
	}
	List<Resbo> list;

	/**
	 * Computed once when the adapter is built, so a later change to Variable.MID does not move
	 * this folder; voice files are named RID<bdid>.3gp inside it.
	 */
	private String file = Environment.getExternalStorageDirectory().getPath()+"/yzdjpassenger/voice/"+Variable.MID;
	@Override
	public int getCount() {
		// The count follows list live, so code that changes list must call notifyDataSetChanged
		// before the next layout.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are read straight from list by position, so these two methods expose no item object
		// or id.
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
		// Inflate and look up views only for a fresh row; a recycled row reuses the AppItem stored
		// in its tag.
		if (convertView == null) {
			app = new AppItem();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hismyorder, null);
			app.btn_tel = (Button) convertView.findViewById(R.id.btn_tel);
			app.btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);
			app.txv_time = (TextView) convertView.findViewById(R.id.txv_time);
			app.txv_start = (TextView) convertView
					.findViewById(R.id.txv_start);
			app.txv_end = (TextView) convertView.findViewById(R.id.txv_end);
			app.txv_name = (TextView) convertView.findViewById(R.id.txv_name);
			app.txv_name1 = (TextView) convertView.findViewById(R.id.txv_name1);
			app.btn_play=(Button) convertView.findViewById(R.id.btn_play);
			app.lin_way=(LinearLayout) convertView.findViewById(R.id.lin_way);
			app.txv_want = (TextView) convertView.findViewById(R.id.txv_want);
			convertView.setTag(app);
		} else {
			app = (AppItem) convertView.getTag();
		}

		// Type-1 rows carry recorded voice: the route block is hidden and the play button shown.
		// Other rows hide the play button, so a listener left by a recycled row can't be tapped.
		if(list.get(position).getType()==1)
		{
			app.lin_way.setVisibility(View.GONE);
			app.btn_play.setVisibility(View.VISIBLE);
			app.btn_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// For bdid 42 the path is file + "/RID42.3gp". initDownPath is true only while
					// external storage is mounted and nothing exists at that path yet, so the
					// content is written once and later taps play the saved file.
					if (initDownPath(file+"/RID"+list.get(position).getBdid()+".3gp"))
					{
					voice(file+"/RID"+list.get(position).getBdid()+".3gp", list.get(position).getContent());
					}
					// Any playback already running is stopped before the new file is started.
					PlayUtils.stopPlaying();
					PlayUtils.onPlay(context, file+"/RID"+list.get(position).getBdid()+".3gp");
					
				}
			});
		}
		else
		{
		   app.lin_way.setVisibility(View.VISIBLE);
	       app.btn_play.setVisibility(View.GONE);
		}
		// Only state-1 rows get the price text and the call and delete listeners; other rows clear
		// what a recycled state-1 row left.
		if (list.get(position).getState() == 1) {
			app.txv_name.setBackgroundColor(Color.WHITE);
			app.txv_name.setText("成交价:￥" + list.get(position).getDpriece());
		    app.txv_name1.setText(list.get(position).getDriverName());
		    
			app.btn_tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("司机电话："+list.get(position).getTel());
					// ACTION_CALL dials at once without showing the dialer, and the platform
					// requires the CALL_PHONE permission for it.
					Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ list.get(position).getTel()));
					context.startActivity(i);
				}
			});
			app.btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
							.setMessage("是否要删除预约？")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
										}
									})
							.setCancelable(false)
							// 是否可以按返回键取消
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// The delete request goes out only after the user
											// confirms; the negative button does nothing and the
											// dialog can't be dismissed with back.
											comm(list.get(position));
										}
									}).show();
				}
			});
		} else {
			app.txv_name.setText("");
			app.txv_name1.setText("");
			app.btn_tel.setOnClickListener(null);
			app.btn_cancel.setOnClickListener(null);
		}
		// These four texts are set on every row, whatever its type or state.
		app.txv_time.setText(list.get(position).getTime());
		app.txv_want.setText(list.get(position).getWant());
		app.txv_start.setText(list.get(position).getStartway());
		app.txv_end.setText(list.get(position).getEndway());

		return convertView;
	}


	/**
	 * Sends a delete request for bo and updates the list when the reply arrives. Call it on a
	 * thread with a Looper, normally the UI thread, because the Handler is created here. context
	 * must be an Activity, since it is cast for the network check and for the resources.
	 */
	public void comm(Resbo bo) {
		currentOrder=bo;
		if (NetCheckTool.isNetworkAvailable((Activity) context)) {
			ShowDialog();
			// Created on the thread that calls comm, so handleMessage runs there and may touch the
			// list and views. It must exist before the worker thread may post to it.
			loginHandler1 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						try {
							// Both Result and AddInfo must be present. A missing key, or text that
							// isn't JSON, throws and ends in the same no-response toast as a null
							// reply.
							JSONObject j = new JSONObject(serverResponse);
							int result = j.getInt("Result");
							String addInfo = j.getString("AddInfo");

							// Result 1 removes the row and redraws the list; 0 shows the server's
							// AddInfo text; any other code shows a generic failure toast. Every
							// branch dismisses the spinner.
							if (result == 1) {
								myUpdateProDia.dismiss();
								list.remove(currentOrder);
								notifyDataSetChanged();
								Toast.makeText(context, "取消成功",
										Toast.LENGTH_LONG).show();
							} else if (result == 0) {
								myUpdateProDia.dismiss();
								Toast.makeText(context, addInfo + "",
										Toast.LENGTH_LONG).show();
							} else {
								myUpdateProDia.dismiss();
								Toast.makeText(context, "可能由于您的网络不稳定,取消预约失败",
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
					// The worker reads currentOrder when it runs, so it sends the id of whichever
					// row comm stored last.
					m.setRID(currentOrder.getBdid());
					serverResponse = NetService.ResultString(
							(Activity) context,
							((Activity) context).getResources().getString(
									R.string.DelHistoryReservation), m);
					// The message carries no payload. Parsing and the result check happen later on
					// the handler's thread.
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
	 * Decodes the Base64 string and writes it to path, replacing any file already there. Write
	 * errors are printed and the partial file removed, so a later tap writes it again.
	 */
	public void voice(String path,String content)
	{
		    File f = new File(path);
			// Base64.decode throws IllegalArgumentException on malformed input. That happens
			// before the file is opened and is not caught by the IOException handler.
			byte[] b = Base64.decode(content, Base64.DEFAULT);
			try (OutputStream out = new FileOutputStream(f)) {
				for (int i = 0; i < b.length; i++) {
					out.write(b[i]);
				}
			} catch (IOException e) {
				e.printStackTrace();
				f.delete();
			}
	}
	public static boolean initDownPath(String file){ 
		  
        // Returns true only when external storage is mounted and nothing exists at file yet. A
        // missing card or an existing file both give false, which skips the write.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  

                File path = new File(file);    
                if(!path.exists()){ 
                	return true;
                }
                else
                	return false;

              

        }else
        	return false;
		
	}
	 /**
	  * View holder kept in each row's tag, so getView skips findViewById on recycled rows.
	  */
	 public final class AppItem {
		 public Button    btn_tel;
		 public Button    btn_cancel;
		 public TextView  txv_start;
		 public TextView  txv_end;
		 public TextView  txv_want;
		 public TextView  txv_time;
		 public TextView  txv_name;
		 public TextView  txv_name1;
		 public LinearLayout lin_way;
		 public Button    btn_play;
	 }
}
