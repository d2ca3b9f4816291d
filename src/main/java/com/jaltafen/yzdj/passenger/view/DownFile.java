/*
 * Downloads an installer package inside a started service, shows its progress in an ongoing
 * status-bar notification, and then opens the package installer. onStart posts the notification
 * and starts a background AsyncTask. The task writes the response body to a file and keeps a
 * percentage in the shared field count. A main-thread Handler reads count every 500 ms to redraw
 * the notification. The task reports its outcome only through count: 100 means finished and 200
 * means failed, and the poller then either opens the installer or shows an error, cancels the
 * notification and stops the service.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 版本更新service，用来下载安装包，并在通知中心显示下载进度
 */
public class DownFile extends Service {
	/**
	 * Holds the "url" extra from the last onStart; the download task gets it as params[0].
	 */
	private String downLoadUrl = "";
	private static String TAG = "DownFile";
	
	
	/**
	 * Set by the background task and read on the main thread when the installer is opened, so the
	 * poller must read it only after count reaches 100.
	 */
	private File downloadFile;
	private NotificationManager downloadNM;
	private Notification downloadNotification = null;

	// handler用来定时更新进度条和关闭服务，
	// 使用handler的postDelayed(runnable,time)方法，
	// 这样就每隔500毫秒执行了一次runnable.
	private Handler uphandler;
	private Runnable progressUpdater;

	private Context mContext;
	/**
	 * Written by the download thread and read by the poller: 0 to 99 while downloading, 100 when
	 * done, 200 on failure. It starts at 0 for each new service instance.
	 */
	private int count;

	@Override
	public IBinder onBind(Intent intent) {// 重写父类的onBind
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		System.out.println("onCreate");
	}

	// 启动service时执行的方法
	@Override
	public void onStart(Intent intent, int startId) {
		// Each start call posts the notification under the same id and starts another poller and
		// download task, all sharing count and downloadFile.
		super.onStart(intent, startId);
		// 进程被杀后系统重启服务时intent为空：没有要下载的地址
		if (intent == null) {
			stopSelf();
			return;
		}
		downLoadUrl = intent.getStringExtra("url");
		System.out.println(downLoadUrl);
		showNF();
		updateAsyncTask updateTask = new updateAsyncTask();
		updateTask.execute(downLoadUrl);
	}

	// 销毁时执行的方法
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
	}

	// 使进度条显示在通知中心
	public void showNF() {
		// 建立系统服务
		downloadNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 建立一个Notification的实例downloadNotification
		downloadNotification = new Notification(R.drawable.ic_launcher, getString(R.string.app_name)+"下载中...",
				System.currentTimeMillis());
		downloadNotification.contentView = new RemoteViews(getPackageName(),
				R.layout.nf);
		// 设定视图中的控件初始状态,分别是：进度条最大值，当前进度值，是否显示进度条,内容
		downloadNotification.contentView.setProgressBar(R.id.nf_probar, 100, 0,
				false);
		downloadNotification.contentView.setTextViewText(R.id.nf_name, getString(R.string.app_name));
		downloadNotification.contentView.setTextViewText(R.id.nf_tv_probar, "0%");
		// Notification.FLAG_AUTO_CANCEL 清除标识,
		// Notification.FLAG_ONGOING_EVENT 是通知正在进行的意思
		downloadNotification.flags = Notification.FLAG_ONGOING_EVENT;
		/**
		 * 点击进度条时执行的意图，这里设为空，然后发送即可
		 */
		Intent it = new Intent();
		// 下面的flag这个属性，是为了防止重复创建activity而添加的
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, it, 0);// 需要设置一条意图
		downloadNotification.contentIntent = contentIntent;
		// 将消息发送到状态栏里显示
		downloadNM.notify(8000, downloadNotification);

		// 启用handler来更新进度条
		upDateProgressBar();

	}

	/**
	 * The Handler binds to the looper of the calling thread, here the main thread via onStart. The
	 * runnable posts itself again every 500 ms until count leaves the 0 to 99 range.
	 */
	public void upDateProgressBar() {
		uphandler = new Handler();
		progressUpdater = new Runnable() {
			@Override
			public void run() {
				System.out.println("目前的Count为" + count);
				// Every value from 100 up, other than 200, takes the install branch. For example,
				// count 57 redraws the bar at 57% and posts again, while count 100 opens the
				// installer.
				if (count < 100) {
					// 休眠500毫秒后给进度条重新设置进度
					downloadNotification.contentView.setProgressBar(
							R.id.nf_probar, 100, count, false);
					downloadNotification.contentView.setTextViewText(
							R.id.nf_tv_probar, count + "%");

					downloadNM.notify(8000, downloadNotification);

					uphandler.postDelayed(progressUpdater, 500);

				} else if (count == 200) {
					// 如果进度为200就是服务器异常
					downloadNM.cancel(8000);
					Toast.makeText(mContext, "服务器文件异常，更新失败",
							Toast.LENGTH_LONG).show();
					// Polling ends here because this path does not post the runnable again.
					stopService(new Intent(mContext, DownFile.class));
				} else {
					// 最后结果为100则直接退出，开启安装界面进行安装
					downloadNotification.contentView.setProgressBar(
							R.id.nf_probar, 100, 100, false);
					downloadNotification.contentView.setTextViewText(
							R.id.nf_tv_probar, "100%");
					downloadNM.notify(8000, downloadNotification);
					Toast.makeText(DownFile.this, "成功", Toast.LENGTH_SHORT)
							.show();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setDataAndType(Uri.fromFile(downloadFile),
							"application/vnd.android.package-archive");
					// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
					// Service context, not from an Activity.
					mContext.startActivity(i);

					downloadNM.cancel(8000);
					stopService(new Intent(mContext, DownFile.class));

				}
			}

		};
		// 500毫秒后开始执行
		uphandler.postDelayed(progressUpdater, 500);
	}

	/**
	 * The Boolean result is never used; the poller learns the outcome only through count.
	 */
	class updateAsyncTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				System.out.println("???????????????????");
				FileUtils fileutil = new FileUtils();
				// 创建文件以及存储的内存卡
				downloadFile = fileutil.creatSDFile("abcabc.apk");
				downloadFile.createNewFile();
				System.out.println("创建成功");
				System.out.println(downloadFile.getPath());

				// The connect timeout set below is 180000 ms (3 × 60 × 1000) and covers only
				// connecting; no read timeout is set, so a stalled read is not ended by it.
				URL u = new URL(params[0]);
				// 开启连接
				HttpURLConnection conn = (HttpURLConnection) u.openConnection();
				// 设置连接超时
				conn.setConnectTimeout(3 * 60 * 1000);
				// 获取文件总大小
				int contentlength = conn.getContentLength();
				// getContentLength gives -1 when the server sends no length, and the formula below
				// then holds the bar at 0.
				System.out.println("总长度" + contentlength);

				// 读写出错时也关闭两个流
				try (InputStream is = conn.getInputStream();
						FileOutputStream out = new FileOutputStream(downloadFile)) {

					// 已读到的数据总量
					int x = 0;
					byte[] arr = new byte[1024];
					while (true) {
						int current = is.read(arr);
						if (current == -1) {
							break;
						}
						out.write(arr, 0, current);
						x += current;
						// Multiplying as a long keeps x * 100 from overflowing int on files over
						// about 21 MB. For example, 524288 of 1048576 bytes gives 50.
						count = contentlength > 0 ? (int) (x * 100L / contentlength) : 0;
						out.flush();

					}
				}
				// 读完即下载完成（服务器未给出文件长度时进度无法算到100）
				count = 100;
				return null;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// 200 makes the poller show the failure toast and stop the service without opening
				// the installer.
				count = 200;
			} catch (IOException e) {
				e.printStackTrace();
				count = 200;
			}
			return null;
		}

	}

}
