/*
 * Shows a web page whose url and title come from the intent extras, with a 20-second load timeout.
 * A Timer task scheduled right after loadUrl stops loading and posts message 0 to handler, which
 * shows a toast and closes the screen on the main thread. onPageFinished cancels the timer, so
 * that task never runs once any page has finished. When the title equals the service-agreement
 * text, an accept button appears that returns result code 1.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;

import java.util.Timer;
import java.util.TimerTask;

/* 网页内容显示界面
 */
public class CourseActivity extends  BaseActivity{
   private Button btnBack,btnAccept;
   private WebView wvCourse;
   private TextView txvTitle;
   /**
    * Daemon timer, so its thread does not keep the process alive; cancelled in onPageFinished.
    */
   private Timer  timer=new Timer(true);
   private Handler handler=null;
   private String  url=null;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	  try{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.course1);
		
		btnBack=(Button)this.findViewById(R.id.btn_back);
		txvTitle=(TextView)this.findViewById(R.id.txv_title);
		btnAccept=(Button)this.findViewById(R.id.btn_accept);
		wvCourse=(WebView)this.findViewById(R.id.wbv_course);
		wvCourse.getSettings().setSupportZoom(true);
		wvCourse.getSettings().setBuiltInZoomControls(true);
		wvCourse.getSettings().setUseWideViewPort(true);
		wvCourse.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		wvCourse.getSettings().setJavaScriptEnabled(true);//如果不设置WebView则不能使用JS
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==0){
					Toast.makeText(CourseActivity.this, "内容载入超时",Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		};
		if(this.getIntent().getExtras()!=null){
			Bundle bundle=this.getIntent().getExtras();
			url=bundle.getString("url");
			txvTitle.setText(bundle.getString("title"));
			// Only this exact title shows the accept button, which sets result code 1 for the
			// caller and closes.
			if(bundle.getString("title").equals("用户服务协议")){
				btnAccept.setVisibility(View.VISIBLE);
				btnAccept.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CourseActivity.this.setResult(1);
						finish();
					}
				});
			}else{
				btnAccept.setVisibility(View.GONE);
			}
		}else{
			Toast.makeText(this, "发生异常，请重试",Toast.LENGTH_SHORT).show();
			finish();
		}
	 
		if(NetCheckTool.isNetworkAvailable(this)){
		    wvCourse.loadUrl(url);
		    wvCourse.addJavascriptInterface(this, "conn");
		    // 20*1000 ms is 20 s; if no page has finished by then, TimeTask fires.
		    timer.schedule(new TimeTask(),20*1000);
		    wvCourse.setWebViewClient(new WebViewClient(){
		    // A field initializer, so the spinner appears as soon as this client is constructed,
		    // before the first onPageStarted.
		    ProgressDialog  progressDialog  =  ProgressDialog.show(CourseActivity.this,  null,  "正在载入，请稍候...");
			// Links on the same host as the starting url load inside this WebView, and other hosts
			// go to an external viewer through ACTION_VIEW; returning true keeps the WebView from
			// loading the link itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//只在所打开页面的网站内跳转，其他链接交给浏览器打开
				if (Uri.parse(CourseActivity.this.url).getHost().equals(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					progressDialog.show();
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Cancelled on the first finished page, so later in-site navigations have no
					// timeout.
					timer.cancel();
					progressDialog.dismiss();
					
				}
		   });
		}else{
			Toast.makeText(this, "无法连接网络",Toast.LENGTH_SHORT).show();
			finish();
		
		}
		 btnBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
	  }catch(Exception e){
		  e.printStackTrace();
	  }
   }
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Runs on the timer's thread, so the toast and close are routed through handler's message 0.
	 */
	private class TimeTask extends TimerTask{
		@Override
		public void run() {
			try{
			  wvCourse.stopLoading();
			  handler.sendMessage(handler.obtainMessage(0));
			  finish();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows the given string after a fixed message; this activity was registered with the page's
	 * script under the name conn during setup.
	 */
	public void comm(String str){
		Toast.makeText(this, "网页调用成功"+str, Toast.LENGTH_LONG).show();
	}
}
