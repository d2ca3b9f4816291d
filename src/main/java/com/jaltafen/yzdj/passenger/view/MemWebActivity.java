/*
 * Shows a web page whose address and title come from the launching intent's extras, with a
 * 20-second load timeout that closes the screen unless the first page finishes loading. The page's
 * script can reach the activity as "conn" and call call() to dial a number or pay() to start a
 * payment. When the title is the membership title, contactKey() fetches partner and key values
 * from the server on a worker thread and stores them in PartnerConfig's static fields. pay() needs
 * those fields: it builds a quoted key=value order string, signs it and hands it to
 * MobileSecurePayer, whose result comes back on mHandler.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;
import com.jaltafen.yzdj.passenger.pay.BaseHelper;
import com.jaltafen.yzdj.passenger.pay.MobileSecurePayer;
import com.jaltafen.yzdj.passenger.pay.PartnerConfig;
import com.jaltafen.yzdj.passenger.pay.ResultChecker;
import com.jaltafen.yzdj.passenger.pay.Rsa;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MemWebActivity extends Activity {
	
	private Button btnBack,btnAccept;
	private TextView txvTitle;
	private WebView wvCourse;
	
	private ProgressDialog mProgress = null;
	/**
	 * Daemon timer used for a single timeout; once onPageFinished cancels it, no timeout guards
	 * later navigations.
	 */
	private Timer timer = new Timer(true);
	private Handler handler = null;
	private String url = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.violation_queries);
        
        mProgress = new ProgressDialog(MemWebActivity.this);
		btnBack = (Button)findViewById(R.id.btn_back);
		txvTitle = (TextView)findViewById(R.id.txv_title);
		wvCourse = (WebView)findViewById(R.id.wbv_course);
		wvCourse.getSettings().setSupportZoom(true);  
        wvCourse.getSettings().setBuiltInZoomControls(true);  
        wvCourse.getSettings().setUseWideViewPort(true);
        // Starts zoomed out to 25 percent so a wide-viewport page fits the screen.
        wvCourse.setInitialScale(25);
        wvCourse.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE); 
        wvCourse.getSettings().setJavaScriptEnabled(true);
        // Runs on the main thread, so TimeTask, which fires on the timer thread, sends message 0
        // here to show the timeout toast.
        handler = new Handler(){
        	public void handleMessage(Message msg){
        		if (msg.what==0){
        			Toast.makeText(MemWebActivity.this, "内容载入超时", Toast.LENGTH_SHORT).show();
        			MemWebActivity.this.finish();
        		}
        	}
        };
        System.out.println("hh1");
        Bundle bundle = getIntent().getExtras();
        // Kept in a field so shouldOverrideUrlLoading can compare link hosts against the starting
        // page.
        url = bundle.getString("url");
        System.out.println("hh2.5:"+url);
        txvTitle.setText(bundle.getString("title"));
        System.out.println("hh2");
        if(NetCheckTool.isNetworkAvailable(this)){
        	wvCourse.loadUrl(url);
			// Exposes this activity to page script under the name "conn"; only methods marked
			// @JavascriptInterface, call and pay, are reachable.
			wvCourse.addJavascriptInterface(this, "conn");
        	 timer.schedule( new TimeTask(), 1000 * 20);
			wvCourse.setWebViewClient(new WebViewClient() {
				// The loading dialog appears as soon as this client is built, even before the
				// first onPageStarted.
				ProgressDialog progressDialog = ProgressDialog.show(
						MemWebActivity.this, null, "正在载入，请稍候...");

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 只在本应用服务器的页面内跳转，其他链接交给浏览器打开
					if (Uri.parse(MemWebActivity.this.url).getHost().equals(Uri.parse(url).getHost())) {
						view.loadUrl(url);
					} else {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					return true;
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon){
					super.onPageStarted(view, url, favicon);
					progressDialog.show();
				}
				
				@Override
				public void onPageFinished(WebView view, String url){
					super.onPageFinished(view, url);
			        wvCourse.setInitialScale(100);
			        wvCourse.setInitialScale(25);
					// Stops the 20-second timeout once a page has loaded.
					timer.cancel();
					progressDialog.dismiss();
				}
			});
        }else{
        	Toast.makeText(this, "无法连接网络", Toast.LENGTH_SHORT).show();
        	finish();
        }
        // Only the membership page loads the payment keys that pay() later checks with
        // checkInfo().
        if (bundle.getString("title").equals("开通会员")){
        	contactKey();
        }
        btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MemWebActivity.this.finish();
			}
		});
	}
	
    public void onBackPressed(){
		this.finish();
    }
    private Handler loginHandler11 = null;
    public void contactKey(){
    	if (NetCheckTool.isNetworkAvailable(this)) {
			loginHandler11 = new Handler() {
				public void handleMessage(Message msg) {
					// Message 1 means keyInfo was filled; its four JSON fields are copied into
					// PartnerConfig, which checkInfo(), getOrderInfo() and sign() read.
					if (msg.what == 1) {
						try {
							JSONObject oj = new JSONObject(keyInfo);
							byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }; // 盐
										
							PartnerConfig.PARTNER = oj.getString("PARTNER");
							PartnerConfig.SELLER = oj.getString("SELLER");
							PartnerConfig.RSA_PRIVATE = oj.getString("RSA_PRIVATE");
							PartnerConfig.RSA_ALIPAY_PUBLIC = oj.getString("RSA_ALIPAY_PUBLIC");
						} catch (Exception e) {
							e.printStackTrace();

						}
					} else {
						// Reached on message 2, sent when the server returned nothing.
						Toast.makeText(MemWebActivity.this, "服务器无响应", 1).show();
					}
				}

			};
			new Thread(new Runnable() {
				public void run() {
					Object miNews = new Object();
					// Blocking network call kept off the main thread; the result is passed through
					// the keyInfo field and read by the handler after the message arrives.
					keyInfo = NetService.ResultString(
									MemWebActivity.this,
									getResources().getString(
											R.string.GetAlipayKey), miNews);
					if (keyInfo == null) {
						System.out.println("22");
						Message loginMessage = loginHandler11.obtainMessage(2);
						loginHandler11.sendMessage(loginMessage);
					} else if (keyInfo != null) {
						System.out.println("11");
						Message loginMessage = loginHandler11.obtainMessage(1);
						loginHandler11.sendMessage(loginMessage);
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "无可用网络", 1).show();
		}
    }
    
    
	private class TimeTask extends TimerTask {
		public void run() {
			try{
				// Runs on the timer thread after 20 seconds unless the timer was cancelled first.
				wvCourse.stopLoading();
				handler.sendMessage(handler.obtainMessage(0));
				MemWebActivity.this.finish();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	String keyInfo;
	@JavascriptInterface
	public void call(String tel){
    	System.out.println("webcall方法");
    	Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ tel ));
   	    startActivity(intent);
    }
	 
	@Override
	public void onDestroy(){
		super.onDestroy();
		try{
			mProgress.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
		/**
		 * Nulls the field after dismissing, so a second call does nothing.
		 */
		void closeProgress() {
			try {
				if (mProgress != null) {
					mProgress.dismiss();
					mProgress = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		 @Override
		    public boolean onKeyDown(int keyCode, KeyEvent event) {
			 	// Back finishes the activity and consumes the key; every other key returns false.
			 	boolean flag=false;
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					finish();
					flag = true;
				}
				return flag;
			}
		 /**
		  * Receives the payment result from MobileSecurePayer as message 1, with the raw result
		  * string in msg.obj.
		  */
		 private Handler mHandler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						String strRet;

						strRet = (String) msg.obj;

						switch (msg.what) {
						case 1: {
							   closeProgress();
							   try {
								   String tradeStatus;
									   String resultStatus = "resultStatus={";

								      //获取resultStatus=的开始位置
									    int imemoStart = strRet.indexOf("resultStatus=");

								      //真实有用数据的开始位置，加上resultStatus={的长度
								      imemoStart += resultStatus.length();

								      //真实有用数据的结束位置
								      int imemoEnd = strRet.indexOf("};memo=");

								      //获取支付状态码
								      tradeStatus = strRet.substring(imemoStart, imemoEnd);

								      // checkSign returning 1 means the signature failed; any
								      // other value goes on to the status check.
								      ResultChecker resultChecker = new ResultChecker(strRet);
								      int retVal = resultChecker.checkSign();
								      //验签失败
								      if (retVal == 1){
								    	  BaseHelper.showDialog(MemWebActivity.this, "提示", getResources().getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
								      }
								      //验签成功。验签成功后再判断交易状态码
								      else{
								    	  if(tradeStatus.equals("9000"))//判断交易状态码，只有9000表示交易成功
									      {
									    	 String showText = "支付成功。交易状态码：" + tradeStatus;
									         BaseHelper.showDialog(MemWebActivity.this, "提示", showText,R.drawable.infoicon);
									      }
									      else
									      {
									    	  //判断resultStatus 为非“9000”则代表支付失败
									         BaseHelper.showDialog(MemWebActivity.this, "提示", "支付失败。交易状态码:" + tradeStatus,R.drawable.infoicon);
										   }
								      }
								      
								} catch (Exception e) {
									e.printStackTrace();
									// If either marker is missing, an index is -1 and substring
									// throws, so the raw result is shown as-is.
									BaseHelper.showDialog(MemWebActivity.this, "提示", strRet,R.drawable.infoicon);
								}
								break;
							}
						default:
							break;
						}

						super.handleMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		 String orderInfo;
		@JavascriptInterface
		public void pay(String addd,String typeSS){
			
			System.out.println("调用到WEBPAY");
			if (!checkInfo()) {
				BaseHelper.showDialog(MemWebActivity.this, "提示", "缺少partner或者seller",R.drawable.infoicon);
				return;
			}else{

			try {
							// 生成订单信息
						  if(typeSS.equals("2")){
							  orderInfo = getOrderInfo(addd, "100");
						  }else if(typeSS.equals("3")){
							  orderInfo = getOrderInfo(addd, "200");
						  }

							String sign_type = getSignType();
							// Only orderInfo is signed; the sign_type part is appended after
							// signing.
							String strsign = sign(sign_type, orderInfo);
							Log.v("sign:", strsign);

							// encode签名
							strsign = URLEncoder.encode(strsign);

							// 完整的符合支付宝参数规范的订单信息
							String info = orderInfo + "&sign=" + "\"" + strsign
									+ "\"" + "&"+getSignType();

							// The final string is orderInfo&sign="<encoded>"&sign_type="RSA".
							Log.v("orderInfo:", info);
							String[] strings = info.split("&");
							for (int i = 0; i < strings.length; i++) {
								Log.i("payclient", "订单内容：" + strings[i]);
							}
							// Index 2 is out_trade_no because getOrderInfo always writes partner,
							// seller, then out_trade_no; the quotes are stripped to leave the bare
							// order number.
							String orderSn2 = strings[2].replace("out_trade_no=",
									"").replace("\"", "");
							// 调用pay方法进行支付
							MobileSecurePayer msp = new  MobileSecurePayer();
							// The outcome arrives later on mHandler with what 1; bRet only reports
							// whether the request was handed off.
							boolean bRet = msp.pay(info, mHandler,
									1, this);

							if (bRet) {
								// 显示“正在支付”进度条
								closeProgress();
								// Replaces any open progress dialog with a "paying" dialog, which
								// is closed again when mHandler gets the result.
								mProgress = BaseHelper.showProgress(MemWebActivity.this,null,"正在支付", false, true);
							}
					}catch (Exception e) {
						Toast.makeText(MemWebActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
					}
			}
		}
		
		/**
		 * 创建订单信息
		 * 
		 * @param dingdan
		 *            商户订单号
		 * @param num
		 *            商品金额
		 * @return 订单信息
		 */
		String getOrderInfo(String dingdan , String num) {
			// 签约合作者身份ID
			String orderInfo = "partner=" + "\"" + PartnerConfig.PARTNER + "\"";

			// 签约卖家支付宝账号
			orderInfo += "&seller=" + "\"" + PartnerConfig.SELLER + "\"";

			// 商户网站唯一订单号
			orderInfo += "&out_trade_no=" + "\"" + dingdan
					+ "\"";

			// 商品名称
			orderInfo += "&subject=" + "\"开通会员\"";

			// 商品详情
			orderInfo += "&body=" + "\"开通金额\"";

			// 商品金额
			orderInfo += "&total_fee=" + "\"" + num + ".00" + "\"";
			// 服务器异步通知页面路径
			orderInfo += "&notify_url="
					+ "\"" + getResources().getString(R.string.address)+"Alipay_app_return.aspx"+"\"";

			// With num "100", total_fee becomes "100.00", and notify_url is the address string
			// resource followed by Alipay_app_return.aspx; every value is wrapped in double
			// quotes.
			return orderInfo;
		}

		/**
		 * sign the orderInfo. 对订单信息进行签名
		 * 
		 * @param signType
		 *            签名方式
		 * @param content
		 *            待签名订单信息
		 * @return 签名
		 */
		String sign(String signType, String content) {
			// The signType argument has no effect; the content is always signed with the RSA
			// private key from PartnerConfig.
			return Rsa.sign(content, PartnerConfig.RSA_PRIVATE);
		}

		/**
		 * get the sign type we use.
		 * 
		 */
		String getSignType() {
			return "sign_type=" + "\"" + "RSA" + "\"";
		}
		String getCharset() {

			return "charset=" + "\"" + "utf-8" + "\"";
		}

		/**
		 * check whether partner and seller are configured.
		 */
		private boolean checkInfo() {
			String partner = PartnerConfig.PARTNER;
			String seller = PartnerConfig.SELLER;
			// A null or empty partner or seller means contactKey has not filled PartnerConfig yet.
			if (partner == null || partner.length() <= 0
					|| seller == null || seller.length() <= 0)
				return false;

			return true;
		}
		
		
		/**
		 * Turns a dialog cancel into a back-key press on the given activity; for this activity
		 * that finishes it.
		 */
		static class AlixOnCancelListener implements
		DialogInterface.OnCancelListener {
	Activity mcontext;

	AlixOnCancelListener(Activity context) {
		mcontext = context;
	}

	public void onCancel(DialogInterface dialogInterface) {
		mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
}
}
