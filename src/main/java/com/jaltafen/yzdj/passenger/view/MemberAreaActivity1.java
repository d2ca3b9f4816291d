/*
 * Member area for users without membership: it shows only the account name from Variable.account,
 * with no status or level, and its onClick routes the name row, the open-membership entry and
 * three service entries to their screens.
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
 * 会员专区（非会员）：开通会员、油卡申请、违章代办、违章查询、个人中心。
 */
public class MemberAreaActivity1 extends Activity implements View.OnClickListener {

	private TextView txvName;
	private TextView txvOpenmember;// 开通会员
	private TextView txvFuelDiscount;// 油卡申请
	private TextView txvIllegalAgent;// 违章代办
	private TextView txvViolationQueries;// 违章查询

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.memberarea1);
		txvName = (TextView) findViewById(R.id.txv_name);
		txvOpenmember = (TextView) findViewById(R.id.txv_openmember);
		txvFuelDiscount = (TextView) findViewById(R.id.txv_fuel_discount);
		txvIllegalAgent = (TextView) findViewById(R.id.txv_illegal_agent);
		txvViolationQueries = (TextView) findViewById(R.id.txv_violation_queries);
		// Variable.account is read once here, so a later change does not refresh the name.
		txvName.setText(Variable.account);
		findViewById(R.id.lin_name).setOnClickListener(this);
		txvOpenmember.setOnClickListener(this);
		txvFuelDiscount.setOnClickListener(this);
		txvIllegalAgent.setOnClickListener(this);
		txvViolationQueries.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent variable serves both web-page cases, each filling the title and url extras
		// passed to MemWebActivity.
		Intent intent;
		switch (v.getId()) {
		case R.id.lin_name:
			startActivity(new Intent(this, PeopleCenterNewActivity.class));
			break;
		// Opening membership is a web page rather than a native screen, built the same way as the
		// violation query page.
		case R.id.txv_openmember:
			intent = new Intent(this, MemWebActivity.class);
			intent.putExtra("title", "开通会员");
			// The page name is appended directly to the address resource with no separator in
			// between.
			intent.putExtra("url", getResources().getString(R.string.address) + "member.html");
			startActivity(intent);
			break;
		case R.id.txv_fuel_discount:
			startActivity(new Intent(this, RequestCardActivity.class));
			break;
		case R.id.txv_illegal_agent:
			startActivity(new Intent(this, IllegalEgantActivity.class));
			break;
		case R.id.txv_violation_queries:
			intent = new Intent(this, MemWebActivity.class);
			intent.putExtra("title", "违章查询");
			intent.putExtra("url", getResources().getString(R.string.address) + "violation.html");
			startActivity(intent);
			break;
		}
	}
}
