/*
 * Member area for an opened membership: onCreate fills the account name from Variable.account and
 * the level from the "memberstates" extra, and one onClick routes taps on the name row and three
 * service entries to their screens.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.global.Variable;

/**
 * 会员专区（会员）：显示会员状态，并进入油卡申请、违章代办、违章查询、个人中心。
 */
public class MemberActivity extends Activity implements View.OnClickListener {

	private TextView txvName;
	private TextView txvMemberstates;// 会员状态
	private TextView txvMebtype;// 会员等级
	private TextView txvFuelDiscount;// 油卡申请
	private TextView txvIllegalAgent;// 违章代办
	private TextView txvViolationQueries;// 违章查询

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.memberarea);
		// getStringExtra gives null when the extra is missing, and the concatenation below then
		// shows the text null as the level.
		String memberstates = getIntent().getStringExtra("memberstates");
		txvName = (TextView) findViewById(R.id.txv_name);
		txvMemberstates = (TextView) findViewById(R.id.txv_memberstates);
		txvMebtype = (TextView) findViewById(R.id.txv_mebtype);
		txvFuelDiscount = (TextView) findViewById(R.id.txv_fuel_discount);
		txvIllegalAgent = (TextView) findViewById(R.id.txv_illegal_agent);
		txvViolationQueries = (TextView) findViewById(R.id.txv_violation_queries);
		txvName.setText(Variable.account);
		// The status text is fixed; only the level comes from the intent.
		txvMemberstates.setText("会员状态：已开通");
		txvMebtype.setText("会员等级：" + memberstates + "级");
		// The name row is looked up only to take the listener and keeps no field.
		findViewById(R.id.lin_name).setOnClickListener(this);
		txvFuelDiscount.setOnClickListener(this);
		txvIllegalAgent.setOnClickListener(this);
		txvViolationQueries.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_name:
			startActivity(new Intent(this, PeopleCenterNewActivity.class));
			break;
		case R.id.txv_fuel_discount:
			startActivity(new Intent(this, RequestCardActivity.class));
			break;
		case R.id.txv_illegal_agent:
			startActivity(new Intent(this, IllegalEgantActivity.class));
			break;
		case R.id.txv_violation_queries:
			Intent intent = new Intent(this, MemWebActivity.class);
			intent.putExtra("title", "违章查询");
			// The page name is appended straight to the address resource, with no separator added
			// between them.
			intent.putExtra("url", getResources().getString(R.string.address) + "violation.html");
			startActivity(intent);
			break;
		}
	}
}
