/*
 * Changes the avatar in two steps. Tapping the row opens the gallery; onActivityResult crops the
 * pick to a centred square, scales it to HEAD_SIZE, saves it as head.jpg under headPath and shows
 * it. The upload button needs a picked image and a network, then upload posts the ID and that file
 * from a worker thread, which reports through handler on the main thread to store a round copy in
 * Variable.imgHead and finish, or to show a failure toast.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.common.webinfo.sokethttp.FormFile;
import com.common.webinfo.sokethttp.SocketHttpRequester;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.net.NetCheckTool;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 修改头像：从相册选图，上传到 uploadAddress，成功后更新 Variable.imgHead 并返回结果码 1。
 */
public class ModifyMemberActivity extends Activity implements View.OnClickListener {

	private static final int PHOTO_REQUEST_GALLERY = 1;
	// 头像边长，与我的资料页一致
	private static final int HEAD_SIZE = 110;

	private Button btnBack, btnUploadhead;
	private LinearLayout linModifyhead;
	private ImageView imvHead;
	/**
	 * Stays null until a pick is read and is reset to null when reading fails; the upload button
	 * refuses while it is null.
	 */
	private Bitmap head = null;
	private String headPath;// 头像文件目录
	private ProgressDialog pd;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modifymember);
		// Directory per member id inside the app's private files; onActivityResult writes head.jpg
		// here and upload reads the same path, so both must agree.
		headPath = getFilesDir().getPath() + "/yzdjpassenger/image/" + Variable.MID;
		btnBack = (Button) findViewById(R.id.btn_back);
		btnUploadhead = (Button) findViewById(R.id.btn_uploadhead);
		linModifyhead = (LinearLayout) findViewById(R.id.lin_modifyhead);
		imvHead = (ImageView) findViewById(R.id.imv_head);
		btnBack.setOnClickListener(this);
		btnUploadhead.setOnClickListener(this);
		linModifyhead.setOnClickListener(this);
		// Created on the main thread, so handleMessage runs there even though upload sends from a
		// worker; what 1 means success and 2 failure.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what == 1) {
					Variable.imgHead = new BitmapDrawable(getResources(), toRoundBitmap(head));
					Toast.makeText(ModifyMemberActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
					// Result code 1 is returned to the screen that started this one for a result.
					setResult(1);
					finish();
				} else if (msg.what == 2) {
					Toast.makeText(ModifyMemberActivity.this, "头像上传失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.lin_modifyhead:
			// 从相册中选择
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.btn_uploadhead:
			if (head == null) {
				Toast.makeText(this, "请先选择头像", Toast.LENGTH_SHORT).show();
			} else if (NetCheckTool.isNetworkAvailable(this)) {
				upload();
			} else {
				Toast.makeText(this, "无可用网络", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick delivers no data and is ignored; resultCode itself is not checked.
		if (requestCode == PHOTO_REQUEST_GALLERY && data != null && data.getData() != null) {
			try {
				Bitmap photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(
						data.getData()));
				// 取中间的正方形并缩放到头像大小
				int size = Math.min(photo.getWidth(), photo.getHeight());
				// Example: an 800x600 photo gives size 600 and a crop starting at x 100, y 0.
				photo = Bitmap.createBitmap(photo, (photo.getWidth() - size) / 2,
						(photo.getHeight() - size) / 2, size, size);
				head = Bitmap.createScaledBitmap(photo, HEAD_SIZE, HEAD_SIZE, true);
				File dir = new File(headPath);
				dir.mkdirs();
				FileOutputStream out = new FileOutputStream(new File(dir, "head.jpg"));
				head.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				imvHead.setImageBitmap(head);
			} catch (Exception e) {
				e.printStackTrace();
				// A null decode also ends here, through the NullPointerException from
				// photo.getWidth().
				head = null;
				Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void upload() {
		// The dialog is built once and reused; it cannot be cancelled, so the screen waits for the
		// handler to close it.
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setMessage("正在上传头像，请稍候...");
			pd.setCancelable(false);
		}
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					// The form carries the member id as ID and the file under the field name imgs.
					map.put("ID", String.valueOf(Variable.MID));
					FormFile file = new FormFile("head.jpg", new File(headPath, "head.jpg"),
							"imgs", "image/jpeg");
					boolean ok = SocketHttpRequester.post(
							getResources().getString(R.string.uploadAddress), map, file);
					// post's boolean picks the message, 1 on success and 2 otherwise; an exception
					// also sends 2, so the dialog always closes.
					handler.sendMessage(handler.obtainMessage(ok ? 1 : 2));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2));
				}
			}
		}).start();
	}

	// 圆形头像，与我的资料页下载的头像一致
	private Bitmap toRoundBitmap(Bitmap bitmap) {
		// The width is used for both sides, so a square input is expected, as head always is.
		int size = bitmap.getWidth();
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// Only the circle is painted from the shader; the rest of the new ARGB_8888 bitmap stays
		// transparent.
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}
