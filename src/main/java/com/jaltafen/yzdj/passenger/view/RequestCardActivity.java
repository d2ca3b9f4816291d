/*
 * Runs a form for applying for a fuel card. On start it asks the server for earlier applications
 * and shows the reason for any rejected one. The user then enters a name, phone and address and
 * attaches two photos, one of the vehicle licence and one of the ID card. Each photo comes from
 * the camera or the gallery, passes through a 4:3 crop activity, is saved as a JPEG under a
 * per-user directory in the app's private files, and is shown as a thumbnail. The field type
 * records which photo is being set, and the request, crop and result steps all read it. On submit,
 * a worker thread uploads both images, posts the form and reports back through a Handler on the
 * main thread.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.AddCard;
import com.jaltafen.yzdj.passenger.bo.ReleaseReservation;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;
import com.jaltafen.yzdj.passenger.net.NetService;
import com.common.webinfo.sokethttp.FormFile;
import com.common.webinfo.sokethttp.SocketHttpRequester;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请油卡页面
 */
public class RequestCardActivity extends BaseActivity implements View.OnClickListener{
	private Button btnBack,btnRequest;
	private EditText edtName,edtMobile,edtAddress;
	private LinearLayout linImglic,linImgid;
	private TextView txvImglic,txvImgid;
	private Drawable drLic,drID;
	private SharedPreferences sharedPrefrences;
	private SharedPreferences.Editor editor;
	
	/**
	 * Holds the raw reply of the application-history query. The worker thread in comm writes it,
	 * and loginHandler1 parses it on the main thread after message 1 arrives.
	 */
	String responseText;
	int sum;
	private Handler loginHandler1;
	/**
	 * The spinner shown while the history query in comm runs. It is dismissed on every result path
	 * that the handler takes.
	 */
	private ProgressDialog myUpdateProDia;
	
	private final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private final int PHOTO_REQUEST_CUT = 3;// 裁剪结果
	private int type=1;//0：行驶证，1：身份证
	private int flagLic=-1;//行驶证标记：是否已选取照片   0：已选取，-1：未选取
	private int flagID=-1;//身份证标记：是否已选取照片   0：已选取，-1：未选取

	private File tmpFile = null;// 存储拍照后的图片
	private File tmpFile2 = null;// 存储裁剪后的图片
	private Handler imageHandler = null;//使用线程展示图片的Handler
	private Handler rHandler = null;//提交申请的Handler
	private final CharSequence[] items = new CharSequence[] { "选择相册图片",
			"打开相机拍照" };
	
	/**
	 * Built in onCreate from the private files directory and Variable.MID, so each user id gets
	 * its own folder. license.jpg and id.jpg are written here by setPicToView and read back by
	 * request.
	 */
	private String headPath;// 上传图片的存储目录
	
	/**
	 * Each builder is created once, on the first tap of its photo area, and reused afterwards. Its
	 * item listener reads the tmpFile field at the moment of the click, so it always targets the
	 * file made by the latest tap.
	 */
	private AlertDialog.Builder builder1 = null;
	private AlertDialog.Builder builder2 = null;
	
	private ProgressDialog pd=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// headPath must be set before the directory setup below and before any photo is saved.
		headPath = getFilesDir().getPath() + "/yzdjpassenger/image/" + Variable.MID;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.requestcard);
		
		myUpdateProDia = new ProgressDialog(this);
		
		btnBack=(Button)findViewById(R.id.btn_back);
		btnRequest=(Button)findViewById(R.id.btn_request);
		linImglic=(LinearLayout)findViewById(R.id.lin_imglic);
		txvImglic=(TextView)findViewById(R.id.txv_imglic);
		linImgid=(LinearLayout)findViewById(R.id.lin_imgid);
		txvImgid=(TextView)findViewById(R.id.txv_imgid);
		edtName=(EditText)findViewById(R.id.edt_name);
		edtMobile=(EditText)findViewById(R.id.edt_mobile);
		edtAddress=(EditText)findViewById(R.id.edt_address);

		sharedPrefrences = getSharedPreferences("user", Context.MODE_PRIVATE);
		editor = sharedPrefrences.edit();
		
		btnBack.setOnClickListener(this);
		btnRequest.setOnClickListener(this);

		linImglic.setOnClickListener(this);
		txvImglic.setOnClickListener(this);
		linImgid.setOnClickListener(this);
		txvImgid.setOnClickListener(this);
		edtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edtName.setHintTextColor(getResources().getColor(R.color.hintsel));
				}else {
					edtName.setHintTextColor(getResources().getColor(R.color.hintunsel));
				}
			}
		});
		edtMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edtMobile.setHintTextColor(getResources().getColor(R.color.hintsel));
				}else {
					edtMobile.setHintTextColor(getResources().getColor(R.color.hintunsel));
				}
			}
		});
		edtAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edtAddress.setHintTextColor(getResources().getColor(R.color.hintsel));
				}else {
					edtAddress.setHintTextColor(getResources().getColor(R.color.hintunsel));
				}
			}
		});
		
		// The Handler is created on the main thread, so handleMessage runs there even when the
		// message is sent from a background thread. Message 0 redraws the licence thumbnail and
		// message 1 redraws the ID thumbnail.
		imageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what==0) {//行驶证
					if (drLic!=null){
						System.out.println("行驶证不空");
						// The view's width and height are pinned to its current visible size
						// before the background is replaced. This keeps the thumbnail inside the
						// existing box instead of letting the view take the bitmap's own size.
						Rect rect = new Rect();
						txvImglic.getGlobalVisibleRect(rect);
						ViewGroup.LayoutParams params = txvImglic.getLayoutParams();
						params.height = rect.height();
						params.width = rect.width();
						txvImglic.setBackgroundDrawable(drLic);
						txvImglic.setLayoutParams(params);
					}
				}else if (msg.what==1) {//身份证
					if (drID!=null){
						System.out.println("身份证不空");
						Rect rect = new Rect();
						txvImgid.getGlobalVisibleRect(rect);
						ViewGroup.LayoutParams params = txvImgid.getLayoutParams();
						params.height = rect.height();
						params.width = rect.width();
						txvImgid.setBackgroundDrawable(drID);
						txvImgid.setLayoutParams(params);
					}
				}
				
			}
		};
		
		// Deleting any saved licence and ID images means a new session starts with no photos on
		// disk. Together with flagLic and flagID starting at -1, this makes the user pick both
		// photos again before submitting.
		try {
			//先判断文件夹是否存在，如果未创建，就先创建文件夹
			File file = new File(headPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			//删除已存在的行驶证和身份证文件
			File flic = new File(headPath + "/license.jpg");
			File fid = new File(headPath + "/id.jpg");
			if (flic.exists()) {
				flic.delete();
			}
			if (fid.exists()) {
				fid.delete();
			}
		} catch (Exception e) {
			Log.e("申请油卡", "文件初始化错误in line198");
			e.printStackTrace();
		}

		// The history query starts immediately, so the progress dialog is shown as soon as the
		// page opens.
		comm();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.lin_imglic:
		case R.id.txv_imglic:
			// type has to be set before getPhotoFileName runs on the next lines, because the
			// file-name prefix depends on it. It also tells setPicToView, later, which target file
			// to write.
			type=0;
			// Leftover camera and crop files from an earlier attempt are removed. Then a fresh
			// camera target is named with the current time.
			if (tmpFile!=null) {
				System.out.println("拍照前删除：" + tmpFile.delete());
			}
			if (tmpFile2!=null) {
				System.out.println("拍照前删除2：" + tmpFile2.delete());
			}
			tmpFile=null;
			tmpFile = new File(Environment.getExternalStorageDirectory() + "/yzdjpassenger/" + getPhotoFileName());
			if (builder1==null) {
				builder1 = new AlertDialog.Builder(RequestCardActivity.this)
				.setTitle("设置行驶证")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						// Choosing the gallery returns the picked image's Uri in the result
						// intent. Choosing the camera makes it write the full photo to tmpFile
						// instead, so that result carries no image data.
						if (items[i].equals("选择相册图片")) {
							dialog.dismiss();
							// 从相册中选择
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
						} else if (items[i].equals("打开相机拍照")) {
							dialog.dismiss();
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 指定调用相机拍照后照片的储存路径
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(tmpFile));
							startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			builder1.create();
			builder1.show();
			break;
		case R.id.lin_imgid:
		case R.id.txv_imgid:
			// Same flow as the licence branch, with type 1. The ID photo ends up in id.jpg.
			type=1;
			if (tmpFile!=null) {
				System.out.println("拍照前删除：" + tmpFile.delete());
			}
			if (tmpFile2!=null) {
				System.out.println("拍照前删除2：" + tmpFile2.delete());
			}
			tmpFile=null;
			tmpFile = new File(Environment.getExternalStorageDirectory() + "/yzdjpassenger/" + getPhotoFileName());
			if (builder2==null) {
				builder2 = new AlertDialog.Builder(RequestCardActivity.this)
				.setTitle("设置身份证")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						if (items[i].equals("选择相册图片")) {
							dialog.dismiss();
							// 从相册中选择
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
						} else if (items[i].equals("打开相机拍照")) {
							dialog.dismiss();
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 指定调用相机拍照后照片的储存路径
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(tmpFile));
							startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			
			builder2.create();
			builder2.show();
			break;
		case R.id.btn_request:
			// The checks run in a fixed order: network, name present, name format, mobile present,
			// mobile format, address, licence photo, ID photo. Only the first one that fails shows
			// its toast, and request runs only when all of them pass.
			if (NetCheckTool.isNetworkAvailable(this)) {
				//提交申请
				if (!edtName.getText().toString().equals("")) {
					if (isName(edtName.getText().toString())) {
						if (!edtMobile.getText().toString().equals("")) {
							if (isMobileNO(edtMobile.getText().toString())) {
								if (!edtAddress.getText().toString().equals("")) {
									if (flagLic!=-1) {
										if (flagID!=-1) {
											request();
										}else {
											Toast.makeText(this, "请选择身份证照片", Toast.LENGTH_SHORT).show();
										}
									}else {
										Toast.makeText(this, "请选择行驶证照片", Toast.LENGTH_SHORT).show();
									}
								}else {
									Toast.makeText(this, "请输入您的收件地址", Toast.LENGTH_SHORT).show();
								}
							}else {
								Toast.makeText(this, "请输入格式正确的手机号", Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(this, "无法连接服务器\n请检查网络连接", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 验证name是否可用
	 */
	public boolean isName(String name) {
		// Accepts either 2 to 7 characters from the CJK ideograph range or 3 to 10 Latin letters,
		// as the whole string. Mixed scripts, spaces and digits are rejected. For example, a
		// 2-character Chinese name passes, while "Al" fails because it has only two letters.
		boolean flag = false;
		try {
			Pattern p = Pattern
					.compile("(([\u4e00-\u9fa5]{2,7})|([a-zA-Z]{3,10}))");
			Matcher m = p.matcher(name);
			flag = m.matches();
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * 验证手机号是否可用
	 */
	public boolean isMobileNO(String number) {
		// Matches exactly 11 digits. The first three must be 13x, 147, 15x with x not 4, or 18x
		// with x not 4. The class [^4,\\D] allows any digit except 4. For example, 13812345678
		// matches, but 15412345678 and 1381234567 do not.
		String num = "^((13[0-9])|(14[7])|(15[^4,\\D])|(18[^4,\\D]))\\d{8}$";
		Pattern p = Pattern.compile(num);
		Matcher m = p.matcher(number);
		System.out.println(m.matches() + "---");
		return m.matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("onActivityResult", "请求码：" + requestCode);
		// The three request codes form one chain. The camera or the gallery hands a Uri to
		// startPhotoZoom, and the crop result is then decoded from tmpFile2 by setPicToView.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			try{
				// A cancelled camera wrote no photo, and then no crop is started.
				if (resultCode == RESULT_OK)
					startPhotoZoom(Uri.fromFile(tmpFile));
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			try{
				// A gallery pick that was cancelled returns no intent, so no crop is started.
				if (data != null)
					startPhotoZoom(data.getData());
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PHOTO_REQUEST_CUT:
			try{
				// tmpFile2 is set in startPhotoZoom just before the crop starts. The crop result
				// is read from that file rather than from the intent, because the crop intent asks
				// for no returned data.
				if (tmpFile2!=null) {
					setPicToView(Uri.fromFile(tmpFile2));
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 需要在onDestroy方法重写这句话，免得当页面被回收时无法删除临时变量
	 */
	@Override
	protected void onDestroy() {
		// The temporary camera and crop files are removed here as well, so they do not stay in
		// external storage after the page closes.
		System.out.println("申请油卡ondestroy");
		if (tmpFile != null) {
			System.out.println("退出删除状态：" + tmpFile.delete());
		}
		if (tmpFile2 != null) {
			System.out.println("退出删除状态2：" + tmpFile2.delete());
		}
		super.onDestroy();
	}
	/**
	 * 重写返回按键，删除图片
	 */
	@Override
    public void onBackPressed() {
		if (tmpFile != null) {
			System.out.println("按返回键删除状态：" + tmpFile.delete());
		}
		if (tmpFile2 != null) {
			System.out.println("按返回键删除状态2：" + tmpFile2.delete());
		}
		super.onBackPressed();
    }
	
	private void request() {
		// The result Handler is created lazily and reused on later submits. Message 1 closes the
		// page. Messages 2, 3 and 4 keep it open so the user can read the toast or try again.
		if (rHandler==null) {
			rHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						pd.dismiss();
						Toast.makeText(RequestCardActivity.this, "申请提交成功", Toast.LENGTH_SHORT).show();
						finish();
					} else if (msg.what == 2) {
						pd.dismiss();
						Toast.makeText(RequestCardActivity.this, "您已提交过申请\n请等待客服审核", Toast.LENGTH_SHORT).show();
					} else if (msg.what == 3) {
						pd.dismiss();
						Toast.makeText(RequestCardActivity.this, "申请提交失败，请重试", Toast.LENGTH_SHORT).show();
					} else if (msg.what==4){
						pd.dismiss();
						Toast.makeText(RequestCardActivity.this, "服务器无响应", Toast.LENGTH_SHORT).show();
					}
				}
			};
		}
		if (pd==null) {
			pd = new ProgressDialog(RequestCardActivity.this);
			pd.setMessage("正在提交申请，请稍候...");
			// The progress dialog cannot be cancelled, so the user cannot leave it open over a
			// submit that is still running.
			pd.setCancelable(false);
		}
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// These paths must match the ones setPicToView writes, license.jpg and id.jpg
					// under headPath.
					File f1 = new File(headPath + "/license.jpg");
					File f2 = new File(headPath + "/id.jpg");
					HashMap<String, String> map = new HashMap<String, String>();
					// Both uploads send the same single form field: the user id under the key ID.
					map.put("ID", String.valueOf(Variable.MID));
					FormFile license = new FormFile("license.jpg", f1, "imgs",
							"image/jpeg");
					FormFile id = new FormFile("id.jpg", f2, "imgs",
							"image/jpeg");
					AddCard ac=new AddCard();
					ac.setOwnerId(Variable.MID);
					ac.setOwnerName(edtName.getText().toString());
					ac.setTel(edtMobile.getText().toString());
					ac.setAddress(edtAddress.getText().toString());
					// The two image uploads run one after the other before the form is posted.
					// Only the reply to the third call decides which message is sent. An exception
					// thrown by any of the three calls ends in message 3.
					SocketHttpRequester.post(
							getResources().getString(R.string.licAddress), map,
							license);
					SocketHttpRequester.post(
							getResources().getString(R.string.idAddress), map,
							id);
					String reString = NetService.ResultString(RequestCardActivity.this,getResources().getString(R.string.AddCardapplication),ac);
					
					// A null or empty reply counts as no response from the server, which is
					// message 4.
					if (reString != null && !reString.equals("")) {
						try {
							JSONObject json = new JSONObject(reString);
							String result = json.getString("Result");
							// Result "1" maps to message 1, "0" (already applied) to 2, and "-1" or
							// any other value to 3. An unreadable reply or an empty reply maps to 4.
							if (result.equals("1")) {
								// 提交申请成功
								rHandler.sendMessage(rHandler.obtainMessage(1));
							} else if (result.equals("0")) {
								// 提交过申请，等待客服审核
								rHandler.sendMessage(rHandler.obtainMessage(2));
							} else {
								// 提交申请失败，请重试
								rHandler.sendMessage(rHandler.obtainMessage(3));
							}
						} catch (JSONException je) {
							je.printStackTrace();
							rHandler.sendMessage(rHandler.obtainMessage(4));
						}
					} else {
						rHandler.sendMessage(rHandler.obtainMessage(4));
					}
				} catch (Exception e) {
					e.printStackTrace();
					rHandler.sendMessage(rHandler.obtainMessage(3));
				}
			}
		}).start();
	}
	

	/**
	 * 裁剪图片方法实现,使用URI方式
	 */
	private void startPhotoZoom(Uri uri2) {
		// Any earlier crop output is deleted and a new time-stamped target is made. The crop
		// activity then writes its JPEG into tmpFile2, which onActivityResult reads for
		// PHOTO_REQUEST_CUT.
		if (tmpFile2!=null) {
			System.out.println("裁剪前删除：" + tmpFile2.delete());
		}
		tmpFile2=null;
		tmpFile2 = new File(Environment.getExternalStorageDirectory() + "/yzdjpassenger/" + getPhotoFileName());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri2, "image/*");
		System.out.println("uri2:"+uri2);
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		// A 4:3 aspect ratio with a 640 by 480 output gives every saved image the same size,
		// before zoomBitmap shrinks the thumbnail.
		intent.putExtra("aspectY", 3);
		// outputX,outputY 是剪裁图片的宽高。自己设定
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 480);
        intent.putExtra("scale", true);  
        intent.putExtra("scaleUpIfNeeded", true);  
		// With return-data set to false, the cropped image is not placed in the result intent. It
		// is written only to EXTRA_OUTPUT.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tmpFile2));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
        intent.putExtra("noFaceDetection", true);  
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void setPicToView(Uri uri) {
		Log.d("油卡申请","URI裁剪");
			try{
				if (uri!=null) {
					// decodeUriAsBitmap returns null when the file cannot be opened or decoded. In
					// that case nothing is saved and neither flag changes.
					Bitmap photo = decodeUriAsBitmap(uri);
					if (photo != null) {
						try {
							// 判断文件夹是否存在，如果未创建，就先创建
							File file = new File(headPath);
							if (!file.exists()) {
								file.mkdirs();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if (type==0) {//行驶证
							if (tmpFile!=null || tmpFile.exists()) {
								System.out.println("行驶证裁剪完成删除返回："+ tmpFile.delete());
							}
							if (tmpFile2!=null || tmpFile.exists()) {
								System.out.println("删除裁剪行驶证临时文件返回:" + tmpFile2.delete());
							}
							// The full-size crop is written as a JPEG at quality 100 before
							// zoomBitmap is called. zoomBitmap recycles the bitmap it is given, so
							// compressing afterwards would act on a recycled bitmap.
							String fileName = headPath + "/license.jpg";
							FileOutputStream out = new FileOutputStream(fileName);
							photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
							try {
								out.flush();
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							photo = zoomBitmap(photo);
							
							drLic=new BitmapDrawable(photo);
							// The message is sent from a short-lived thread, so imageHandler
							// handles it later on the main thread, after this result callback has
							// returned.
							new Thread(new Runnable() {
								@Override
								public void run() {
									imageHandler.sendMessage(imageHandler.obtainMessage(0));
								}
							}).start();
							// Marks the licence photo as chosen. The submit checks in onClick read
							// this flag.
							flagLic=0;
							
						}else if (type==1) {//身份证
							if (tmpFile!=null || tmpFile.exists()) {
								System.out.println("身份证裁剪完成删除返回："+ tmpFile.delete());
							}
							if (tmpFile2!=null || tmpFile.exists()) {
								System.out.println("删除裁剪身份证临时文件返回:" + tmpFile2.delete());
							}
							String fileName = headPath + "/id.jpg";
							FileOutputStream out = new FileOutputStream(fileName);
							photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
							try {
								out.flush();
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							// As in the licence branch, the thumbnail is made only after the full
							// image has been saved to id.jpg.
							photo = zoomBitmap(photo);
							
							drID=new BitmapDrawable(photo);
							new Thread(new Runnable() {
								@Override
								public void run() {
									imageHandler.sendMessage(imageHandler.obtainMessage(1));
								}
							}).start();
							// Marks the ID photo as chosen for the submit checks.
							flagID=0;
						}
					}else {
						Log.e("油卡申请","未找到文件");
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
	}

	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// openInputStream throws FileNotFoundException when the Uri cannot be opened, which
			// gives null here. decodeStream also returns null when the data is not a decodable
			// image.
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}
	/**
	 * 缩放图片
	 */
	public Bitmap zoomBitmap(Bitmap bitmap) {
		System.out.println("原图片：高度：" + bitmap.getHeight() + "宽度：" + bitmap.getWidth());
		
		Matrix m = new Matrix();
		// Takes at most the top-left 640 by 480 region and scales it by 0.25. A 640 by 480 crop
		// becomes 160 by 120, and a 400 by 300 image becomes 100 by 75. The input bitmap is
		// recycled, so callers must not use it after this call.
		float scale = 0.25F;
		m.postScale(scale, scale); // 长和宽缩小的比例
		Bitmap output = Bitmap.createBitmap(bitmap, 0, 0, Math.min(bitmap.getWidth(), 640),
				Math.min(bitmap.getHeight(), 480), m, true);
		
		System.out.println("缩略图：高度：" + output.getHeight() + "宽度：" + output.getWidth());
		bitmap.recycle();

		return output;
	}
	// 使用系统当前日期加以调整作为照片的名称
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat=null;
		// The name is "tmplic_" or "tmpid_", followed by the date and 24-hour time to the second,
		// plus ".jpg". type must be 0 or 1 when this runs, because dateFormat is only set in those
		// two branches.
		if (type==0) {//行驶证
			dateFormat = new SimpleDateFormat(
					"'tmplic'_yyyyMMdd_HHmmss");
		}else if (type==1) {//身份证
			dateFormat = new SimpleDateFormat(
				"'tmpid'_yyyyMMdd_HHmmss");
		}
		return dateFormat.format(date) + ".jpg";
	}
	
	public void comm() { 
		// responseText is cleared first, so the handler never reads a reply left over from an
		// earlier call.
		responseText = null;
		if (NetCheckTool.isNetworkAvailable(RequestCardActivity.this)) {
			ShowDialog();
			loginHandler1 = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 1) {

						try {
							// Result 1 means AddInfo holds a JSON array of earlier applications.
							// Each entry whose State is -1 opens a dialog showing its Reason text.
							// Result 0 means there are no earlier applications, and any other
							// value is reported as a fetch failure.
							JSONObject json = new JSONObject(responseText);
							int resultCode = json.getInt("Result");
							if (resultCode == 1) {
								String addInfo = json.getString("AddInfo");
							
								JSONArray addInfoArray = new JSONArray(addInfo);
								for (int i = 0; i < addInfoArray.length(); i++) {
									System.out.println("进来了");
									JSONObject item = addInfoArray.getJSONObject(i);
									int State = item.getInt("State");//状态
									
									// The spinner is dismissed inside the loop, and only if it is
									// still showing, so later entries do not dismiss it again.
									if (myUpdateProDia.isShowing()) {
										myUpdateProDia.dismiss();// 关闭ProgressDialog
									}
									if (State==-1) {
										new AlertDialog.Builder(RequestCardActivity.this)
										.setMessage(item.getString("Reason"))//失败原因
										.setCancelable(false)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,
															int whichButton) {
													}
												}).show();
									}
								}
							} else if (resultCode == 0) {
								myUpdateProDia.dismiss();// 关闭ProgressDialog
								Toast.makeText(RequestCardActivity.this,"没有申请记录", Toast.LENGTH_LONG).show();
							} else{
							
								myUpdateProDia.dismiss();// 关闭ProgressDialog
								Toast.makeText(RequestCardActivity.this,"可能由于您的网络不稳定,获取油卡信息失败",Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							myUpdateProDia.dismiss();// 关闭ProgressDialog
							Toast.makeText(RequestCardActivity.this, "获取信息异常",Toast.LENGTH_LONG).show();
						}
					} else {
						myUpdateProDia.dismiss();// 关闭ProgressDialog
						Toast.makeText(RequestCardActivity.this, "服务器无响应",Toast.LENGTH_LONG).show();
					}
				}
			};

			new Thread(new Runnable() {// 开启线程
						public void run() {
						ReleaseReservation user = new ReleaseReservation();// 实例化实体类并封装数据
						// M_ID is read from the "user" preferences as a string and parsed as an
						// int owner id for the query.
						user.setOwnerId(Integer.parseInt(sharedPrefrences.getString("M_ID", null)));

						responseText = NetService.ResultString(
								RequestCardActivity.this,getResources().getString(R.string.GetCardapplication),
								user);
						// A null reply from NetService is sent as message 2, which the handler
						// reports as no server response. Any non-null reply is sent as message 1
						// and parsed on the main thread.
						if (responseText == null) {
							System.out.println("22");
							Message message = loginHandler1.obtainMessage(2); //当网络连接请求失败的时候就提示服务器未响应
							loginHandler1.sendMessage(message);
							
						} else if (responseText != null) {
							System.out.println("11");
							Message message = loginHandler1.obtainMessage(1);//代表成功得到信息
							loginHandler1.sendMessage(message);
						}
					}
				}).start();

		} else {
			myUpdateProDia.dismiss();// 关闭ProgressDialog
			Toast.makeText(RequestCardActivity.this, "无可用网络", Toast.LENGTH_LONG).show();
		}

		
	}
	// 设置“读取数据”的进度框
	private void ShowDialog() {
		// Sets up the shared myUpdateProDia as a non-cancellable spinner and shows it. comm calls
		// this only when the network is available.
		myUpdateProDia.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		myUpdateProDia.setMessage("提交中，请稍等");

		myUpdateProDia.setIndeterminate(false);// 设置进度条是否为不明确
		myUpdateProDia.setCancelable(false);// 设置进度条是否可以按退回键取消
		myUpdateProDia.show();
	}
}
