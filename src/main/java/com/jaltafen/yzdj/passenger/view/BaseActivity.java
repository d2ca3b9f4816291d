/*
 * Base screen that listens for a set of broadcast actions only while started: onStart registers a
 * fresh receiver and onStop unregisters it. Actions 4000 and 4001 both stop GPSService, the
 * service class f and XmppService, clear the login flag and show a dialog that leads back to
 * LoginActivity. The dissatisfy action only prints a line.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.baidu.location.f;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.servise.GPSService;

public class BaseActivity extends Activity
{
	/**
	 * Replaced on every onStart, and onStop unregisters that same instance, so the two calls must
	 * stay paired.
	 */
	private XmppReceiver xr = null;  
	@Override
	protected void onStart()
	{
		//注册广播接收器
		xr = new XmppReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ckxd.yizhao.passenger.xmpp");
		filter.addAction("ckxd.yizhao.passenger.xmpp.dissatisfy");
		// Of the registered actions, only dissatisfy, 4000 and 4001 have branches in onReceive;
		// the others arrive and cause nothing.
		filter.addAction("4000");
		filter.addAction("4001");
		filter.addAction("8");
		filter.addAction("NewID");
		filter.addAction("ckxd.yizhao.passenger.xmpp.1002");
		registerReceiver(xr, filter);
		super.onStart();
	}
	@Override
	protected void onStop()
	{
		// Matches the registration in onStart; Android throws IllegalArgumentException when a
		// receiver that is not registered is unregistered.
		unregisterReceiver(xr);
		super.onStop();
	}
    private class XmppReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("ckxd.yizhao.passenger.xmpp.dissatisfy"))
			{
				System.out.println("广播接收器收到了 :");
			}
			else if(intent.getAction().equals("4000"))
			{
				Toast.makeText(context,"异地登陆" , Toast.LENGTH_LONG).show();
				//停止gps服务
				Intent ic = new Intent(BaseActivity.this, GPSService.class);
	     		// Each stop is wrapped on its own so that a failure stopping one service does not
	     		// prevent stopping the next; any error is dropped.
	     		try
	     		{
	     			stopService(ic);
	     		}
	     		catch(Exception e){}
	     		//停止百度定位服务
				Intent intent2=new Intent();
				intent2.setClass(BaseActivity.this, f.class);
				try
				{
					stopService(intent2);
				}
				catch(Exception e){}
				//停止xmpp服务
				Intent intent1=new Intent(BaseActivity.this, XmppService.class);
				try
				{
					stopService(intent1);
				}
				catch(Exception e){}
				// The dialog cannot be cancelled, so only the confirm button closes it. That
				// button clears isLoged and imgHead, opens LoginActivity and finishes the current
				// screen.
				new AlertDialog.Builder(context).setMessage("您的账号在别处登录了，请重新登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{ 
						Variable.isLoged = null;
						Variable.imgHead=null;
				        Intent i=new Intent(BaseActivity.this,LoginActivity.class);
				        startActivity(i);
				        finish();
		         	} 
				}).show();//显示dg
			}
			else if(intent.getAction().equals("4001"))
			{
				Toast.makeText(context,"远程服务器异常" , Toast.LENGTH_LONG).show();
				//停止gps服务
				Intent ic = new Intent(BaseActivity.this, GPSService.class);
				try
				{
					stopService(ic);
				}
				catch(Exception e){}
				//停止百度定位服务
				Intent intent2=new Intent();
				intent2.setClass(BaseActivity.this, f.class);
				try
				{
					stopService(intent2);
				}
				catch(Exception e){}
				//停止xmpp服务
				Intent intent1=new Intent(BaseActivity.this, XmppService.class);
				try
				{
					stopService(intent1);
				}
				catch(Exception e){}
				// Same flow as 4000, except the button clears only isLoged and leaves imgHead set.
				new AlertDialog.Builder(context).setMessage("远程服务器异常，请重新登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{ 
			            Variable.isLoged = null;
			            Intent i=new Intent(BaseActivity.this,LoginActivity.class);
			            startActivity(i);
			            finish();
		          	} 
				}).show();//显示dg
			}
		}
	}
}
