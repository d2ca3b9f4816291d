/*
 * Shows the about screen and sends taps on its four text items and its back button to one click
 * handler. That handler opens the update or feedback screen, loads a help page inside
 * CourseActivity, passes share text to the system chooser, or closes the screen.
 */
package com.jaltafen.yzdj.passenger.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.R;

public class AboutActivity0 extends BaseActivity implements View.OnClickListener
{
	private Button btnBack;
	private TextView txvUpdate;//检查更新
	private TextView txvFeedback;//意见反馈
	private TextView txvHelp;//帮助中心
	private TextView txvShare;//分享
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about0);
		this.btnBack = (Button) findViewById(R.id.btn_back);
		this.txvUpdate = (TextView) findViewById(R.id.txv_update);
		this.txvFeedback = (TextView) findViewById(R.id.txv_feedback);
		this.txvHelp=(TextView) findViewById(R.id.txv_help);
		this.txvShare=(TextView) findViewById(R.id.txv_share);
		this.btnBack = (Button) findViewById(R.id.btn_back);
		// All five views use this activity as their listener, and onClick tells them apart by view
		// id.
		this.txvUpdate.setOnClickListener(this);
		this.txvFeedback.setOnClickListener(this);
		this.txvHelp.setOnClickListener(this);
		this.txvShare.setOnClickListener(this);
		this.btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		case R.id.txv_update:
			intent=new Intent(this,UpdateActivity.class);
			this.startActivity(intent);
			break;
		case R.id.txv_feedback:		
			intent=new Intent(this,FeedbackActivity.class);
			this.startActivity(intent);
			break;
		case R.id.txv_help:
			intent=new Intent();
			intent.putExtra("title","FAQ");
			// The address string resource is joined to the path with no separator added, so it
			// must end in a slash for the help path to land under it.
			intent.putExtra("url",getResources().getString(R.string.address)+"help/0FAQ.html");
			intent.setClass(AboutActivity0.this,CourseActivity.class);
			this.startActivity(intent);
			break;
		case R.id.txv_share:
			 Intent intent2 = new Intent(Intent.ACTION_SEND);  
             intent2.setType("image/*");  
             intent2.putExtra(Intent.EXTRA_SUBJECT, "Share");  
             intent2.putExtra(Intent.EXTRA_TEXT,"还不知道易招代驾是什么？还没用过易招代驾的贴心服务？你的大部分好友都已经安装了易招代驾哦，不要在需要代驾的时候才追悔莫及。快来看看朋友们都推崇的易招代驾到底是什么吧。详情点击：http://www.app.example/。 ");  
             intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
             startActivity(Intent.createChooser(intent2, getTitle())); 
			break;
		}	
	}
}
