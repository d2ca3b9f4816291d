/*
 * Tests which page the member tab of the main tabs shows, based on the member state the server
 * holds for the account. Members get the member page with their level. Other users get the offer
 * page, whose entries open the member web page and three other screens. Each test logs in, builds
 * the tabs, waits for the member state and then opens the member tab.
 */
package com.jaltafen.yzdj.passenger.view;

import static com.jaltafen.yzdj.passenger.AppTest.allowActivityGroups;
import static com.jaltafen.yzdj.passenger.AppTest.await;
import static com.jaltafen.yzdj.passenger.AppTest.logIn;
import static com.jaltafen.yzdj.passenger.AppTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.AppTest;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.global.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;
import standin.Launcher;

/** The member tab of the main tabs, by the member state the backend holds */
@RunWith(RobolectricTestRunner.class)
public class MemberAreaTest {
	@Before
	public void startBackend() {
		Launcher.start();
	}

	@After
	public void stopLocating() {
		// Locating is stopped after each test, since building the tabs starts it.
		AppTest.stopLocating();
	}

	/** The main tabs after logging in, with the member tab opened; returns the page it shows */
	static Activity memberTab(String mobile) {
		// Activity groups are allowed before the tabs are built, because the tabs host their pages
		// as activities.
		allowActivityGroups();
		Intent main = logIn(mobile, "abc123");
		// -1 is set first so that the wait below can tell when the member state has been filled
		// in.
		Variable.MemberStates = -1;
		YzDjPassengerActivity tabs = Robolectric.buildActivity(YzDjPassengerActivity.class, main).setup().get();
		await(() -> Variable.MemberStates != -1); // the first tab's GetrRservationHaveQuote has told the member state
		tabs.findViewById(R.id.btn_voice).performClick();
		// The member tab runs its page under the ID "E", and that page is what the tests check.
		return tabs.getLocalActivityManager().getActivity("E");
	}

	@Test
	public void membersGetTheMemberPage() throws Exception {
		String mobile = register("abc123");
		// The account is marked on the server as a level 2 member before logging in, so the login
		// sees that state.
		Backend.setMember(mobile, 2);
		Activity page = memberTab(mobile);
		assertTrue(page instanceof MemberActivity);
		assertEquals("会员等级：2级", ((TextView) page.findViewById(R.id.txv_mebtype)).getText().toString());
	}

	@Test
	public void othersGetTheOfferAndTheWaysIn() throws Exception {
		Activity page = memberTab(register("abc123"));
		assertTrue(page instanceof MemberAreaActivity1);
		page.findViewById(R.id.txv_openmember).performClick();
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MemWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("开通会员", web.getStringExtra("title"));
		int[] items = { R.id.txv_fuel_discount, R.id.txv_illegal_agent, R.id.lin_name };
		Class<?>[] screens = { RequestCardActivity.class, IllegalEgantActivity.class, PeopleCenterNewActivity.class };
		// Each entry is clicked in turn and matched by position with the screen it must start.
		for (int i = 0; i < items.length; i++) {
			page.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
