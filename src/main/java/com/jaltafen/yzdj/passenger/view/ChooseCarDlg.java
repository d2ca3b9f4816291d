/*
 * Dialog that offers up to five car rows plus a cancel button. The constructor inflates the layout
 * once and collects the five row containers and their labels into two parallel lists, indexed by
 * position. setCar fills and reveals one row per car, and show attaches the inflated view just
 * before display. Each visible row carries a tag joining the car number and ID with "|", so click
 * listeners set on linList can recover both.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.CarMsg;

import java.util.ArrayList;
import java.util.List;

/*
 * 选车窗口
 */
public class ChooseCarDlg extends Dialog {

	private View dlgView;
	private Button btnCancel;
	private LinearLayout linCar1;
	private TextView txvCar1;
	private List<TextView> txvList = new ArrayList<TextView>();
	/**
	 * Public so callers can attach click listeners to the rows; index i here matches index i in
	 * txvList.
	 */
	public List<LinearLayout> linList = new ArrayList<LinearLayout>();
	private LinearLayout linCar2;
	private TextView txvCar2;
	private LinearLayout linCar3;
	private TextView txvCar3;
	private LinearLayout linCar4;
	private TextView txvCar4;
	private LinearLayout linCar5;
	private TextView txvCar5;
	private Context context;
	
	public ChooseCarDlg(Context context){
		super(context);
		this.context = context;
		build();
	}
	
	public ChooseCarDlg build(){
		// Must be requested before any content is set, which is one reason setContentView waits
		// until show().
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dlgView = inflater.inflate(R.layout.choosecardlg, null);
		
		btnCancel = (Button) dlgView.findViewById(R.id.btn_cancel);
		
		
		linCar1 = (LinearLayout) dlgView.findViewById(R.id.lin_car1);
		txvCar1 = (TextView) dlgView.findViewById(R.id.txv_car1);
		linCar2 = (LinearLayout) dlgView.findViewById(R.id.lin_car2);
		txvCar2 = (TextView) dlgView.findViewById(R.id.txv_car2);
		linCar3 = (LinearLayout) dlgView.findViewById(R.id.lin_car3);
		txvCar3 = (TextView) dlgView.findViewById(R.id.txv_car3);
		linCar4 = (LinearLayout) dlgView.findViewById(R.id.lin_car4);
		txvCar4 = (TextView) dlgView.findViewById(R.id.txv_car4);
		linCar5 = (LinearLayout) dlgView.findViewById(R.id.lin_car5);
		txvCar5 = (TextView) dlgView.findViewById(R.id.txv_car5);
		linList.add(linCar1);linList.add(linCar2);linList.add(linCar3);linList.add(linCar4);linList.add(linCar5);
		txvList.add(txvCar1);txvList.add(txvCar2);txvList.add(txvCar3);txvList.add(txvCar4);txvList.add(txvCar5);
		
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		return this;
		
	}
	
	/**
	 * Hides all five rows first so rows from an earlier call disappear, then reveals one row per
	 * entry in order; carmsg must hold at most five entries or get(i) runs past both lists, and an
	 * empty list leaves every row hidden.
	 */
	public void setCar(List<CarMsg> carmsg){
		for(LinearLayout lin : linList){
			lin.setVisibility(View.GONE);
		}
		
		for(int i=0;i<carmsg.size();i++){
			txvList.get(i).setText(carmsg.get(i).getCariNumber());
			linList.get(i).setVisibility(View.VISIBLE);
			// Example: car number A123 with ID 7 gives the tag "A123|7".
			String tag = carmsg.get(i).getCariNumber()+"|"+carmsg.get(i).getID();
			linList.get(i).setTag(tag);
		}
	}

	@Override
	public void show() {
		// Content is attached on every show, after build has already requested the no-title
		// feature.
		setContentView(dlgView);
		super.show();
	}
}
