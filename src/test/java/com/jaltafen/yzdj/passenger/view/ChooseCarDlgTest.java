/*
 * Checks that the car-choice dialog shows the cars it is given in order, tags each row with its
 * plate and ID, hides the rows it has no car for, and closes on cancel.
 */
package com.jaltafen.yzdj.passenger.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.CarMsg;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseCarDlgTest {
	/**
	 * This builds a CarMsg with only an ID and a plate, which are the two fields the rows show and
	 * tag.
	 */
	private static CarMsg car(int id, String number) {
		CarMsg c = new CarMsg();
		c.setID(id);
		c.setCariNumber(number);
		return c;
	}

	@Test
	public void showsTheGivenCarsAndCancelCloses() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ChooseCarDlg dlg = new ChooseCarDlg(a);
		dlg.setCar(Arrays.asList(car(7, "京A12345"), car(9, "京B54321")));
		dlg.show();
		assertEquals("京A12345", ((TextView) dlg.findViewById(R.id.txv_car1)).getText().toString());
		// The row tag is the plate and the ID joined by "|", so the second car gives "京B54321|9".
		assertEquals("京B54321|9", dlg.findViewById(R.id.lin_car2).getTag());
		// With two cars given, the third row stays hidden.
		assertEquals(View.GONE, dlg.findViewById(R.id.lin_car3).getVisibility());
		assertTrue(dlg.isShowing());
		dlg.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dlg.isShowing());
	}
}
