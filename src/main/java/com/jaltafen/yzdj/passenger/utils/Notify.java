/*
 * Posts a status bar notification that carries the app name as its title, shows the given text and
 * is dismissed when tapped.
 */
package com.jaltafen.yzdj.passenger.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.jaltafen.yzdj.passenger.R;

/*
 * 推送消息的状态栏通知
 */
public class Notify {

	/*
	 * @param desc 通知内容
	 * @param module 推送模块，作通知编号
	 */
	public static void sendno(Context context, String desc, String module) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(desc)
				.setTicker(desc)
				.setAutoCancel(true)
				.build();
		// The module string is parsed as the notification ID, so a newer message for the same
		// module replaces the older one. A non-numeric module throws NumberFormatException.
		manager.notify(Integer.parseInt(module), notification);
	}
}
