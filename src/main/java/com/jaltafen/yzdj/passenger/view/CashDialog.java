/*
 * Dialog assembled in builder style: construct it, call build() to inflate R.layout.cashdlg and
 * look up its views, chain the text setters and button listeners, then call show() to attach the
 * inflated view. build() must come first, since every setter writes into view fields that stay
 * null until it runs.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.R;

public class CashDialog extends Dialog
{
	/**
	 * Kept for the layout inflater used in build().
	 */
	private Context context;
	private View dlgView;
	private Button btnCancel;
	private Button btnUpload;
	private TextView txvTitle  ;
    private TextView txvMode  ;//卡种
    private TextView txvAccount  ;//银行账号
    private TextView txvName  ;//持卡人
    private TextView txvYbsum;
    private TextView txvSvcfee;//手续费
    private TextView txvActual;//实际现金
	
	public CashDialog(Context context)
	{
		super(context);
		this.context=context;
	}
	
	public CashDialog build()
	{
		// Requested in build() so that it comes before the setContentView call made in show().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dlgView=inflater.inflate(R.layout.cashdlg, null);
		btnCancel=(Button) dlgView.findViewById(R.id.btn_cancel);
		btnUpload=(Button) dlgView.findViewById(R.id.btn_upload);
		txvTitle=(TextView)dlgView.findViewById(R.id.txv_title);
		txvMode=(TextView)dlgView.findViewById(R.id.mode);
		txvAccount=(TextView)dlgView.findViewById(R.id.account);
		txvName=(TextView)dlgView.findViewById(R.id.name);
		return this;
	}
	
	public CashDialog setMode(CharSequence cs)
	{
		txvMode.setText(cs);
		return this;
	}
	public CashDialog setAccount(CharSequence cs)
	{
		txvAccount.setText(cs);
		return this;
	}
	public CashDialog setName(CharSequence cs)
	{
		txvName.setText(cs);
		return this;
	}
	/**
	 * Nothing here dismisses the dialog, so a listener must call dismiss itself if the tap should
	 * close it.
	 */
	public CashDialog setCancelListener(View.OnClickListener listener)
	{
		btnCancel.setOnClickListener(listener);
		return this;
	}
	public CashDialog setUploadListener(View.OnClickListener listener)
	{
		btnUpload.setOnClickListener(listener);
		return this;
	}
	
	@Override
	public void show()
	{
		// The content view is attached only when the dialog is shown, after build() and the
		// setters have filled it.
		setContentView(dlgView);
		super.show();
	}
}
