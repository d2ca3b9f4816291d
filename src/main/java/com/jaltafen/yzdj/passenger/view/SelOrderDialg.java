/*
 * Builds a title-less dialog from the selectorder layout with two buttons, each wired to a click
 * listener the caller supplies. build() must come before either listener setter or show(), since
 * it inflates the view and looks up the buttons.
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

public class SelOrderDialg extends Dialog {

	private View dlgView;
	private Button btnOrder,btnVoiceorder;
	private TextView txvTitle,txvMode,txvAccount,txvName,txvSvcfee,txvActual,txvYbsum;
	private Context context;

	public SelOrderDialg(Context context) {
		super(context);
		this.context = context;
	}

	public SelOrderDialg build() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dlgView = inflater.inflate(R.layout.selectorder, null);
		btnOrder = (Button) dlgView.findViewById(R.id.btn_order);
		btnVoiceorder = (Button) dlgView.findViewById(R.id.btn_voiceorder);
		txvTitle=(TextView)dlgView.findViewById(R.id.txv_title);
		return this;
	}
	
	public SelOrderDialg setOrderListener(View.OnClickListener listener) {
		btnOrder.setOnClickListener(listener);
		return this;
	}
	
	public SelOrderDialg setVoiceOrderListener(View.OnClickListener listener) {
		btnVoiceorder.setOnClickListener(listener);
		return this;
	}
	
	@Override
	public void show() {
		// Content is attached here rather than in build(), so the no-title request made in build()
		// comes first.
		setContentView(dlgView);
		super.show();
	}
}
