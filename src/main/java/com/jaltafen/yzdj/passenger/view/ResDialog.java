/*
 * Builds a title-less dialog from the resdlg layout that shows a mode, an account and a name, with
 * one cancel button. Callers chain build(), then the setters, then show(). build() must run first
 * because it fills the view fields that the setters use. show() attaches the inflated view only at
 * display time.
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
import com.jaltafen.yzdj.passenger.global.Variable;

public class ResDialog extends Dialog {

	private View dlgView;
	private Button btnCancel;
	private TextView txvTitle,txvMode,txvAccount,txvName,txvSvcfee,txvActual,txvYbsum;
	private Context context;
	/**
	 * Decides in setName whether the name appears: any nonzero value replaces it with an empty
	 * string.
	 */
	int carId;

	public ResDialog(Context context, int carId) {
		super(context);
		this.context = context;
		this.carId=carId;
	}

	public ResDialog build() {
		// Requested here, before show() calls setContentView, because Android needs window
		// features set before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dlgView = inflater.inflate(R.layout.resdlg, null);
		btnCancel = (Button) dlgView.findViewById(R.id.btn_cancel);
		txvTitle=(TextView)dlgView.findViewById(R.id.txv_title);
		txvMode=(TextView)dlgView.findViewById(R.id.mode);
		txvAccount=(TextView)dlgView.findViewById(R.id.account);
		txvName=(TextView)dlgView.findViewById(R.id.name);
		return this;
	}
	
	public ResDialog setMode(CharSequence mode){
		txvMode.setText(mode);
		return this;
	}
	
	public ResDialog setAccount(CharSequence account){		
		txvAccount.setText(account);
		return this;
	}
	
	public ResDialog setName(CharSequence name){
		// When Variable.lcmsg is null the text view is left untouched; otherwise a nonzero carId
		// writes an empty string instead of name.
		if (Variable.lcmsg!=null){
			if (carId!=0){
				txvName.setText("");
			}else{
				txvName.setText(name);
			}
		}
		return this;
	}
	
	public ResDialog setCancelListener(View.OnClickListener listener) {
		btnCancel.setOnClickListener(listener);
		return this;
	}

	
	@Override
	public void show() {
		setContentView(dlgView);
		super.show();
	}
}
