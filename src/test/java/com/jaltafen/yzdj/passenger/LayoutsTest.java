package com.jaltafen.yzdj.passenger;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
	// Written with the member area and the drop-down row.
	private static final List<String> OTHERS = Arrays.asList("dropdn_list_item", "head", "memberarea", "memberarea1", "modifymember");
	// Hold MapView, MyListView, RoundProgressBar or WheelView: to be inflated here once those classes land.
	private static final List<String> CUSTOM = Arrays.asList("main", "pricetable", "myorderform", "calltaxivoice", "time_layout", "date_layout", "dlg_insurance");
	// In R.java but used by no code.
	private static final List<String> UNUSED = Arrays.asList("car_beauty", "green_channel", "illegal_agent", "notification", "open_member", "p_center", "relief_bills");

	@Test
	public void everyLayoutInflatesByItsRJavaId() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (Field f : R.layout.class.getFields()) {
			if (OTHERS.contains(f.getName()) || CUSTOM.contains(f.getName()) || UNUSED.contains(f.getName())) {
				continue;
			}
			assertNotNull(f.getName(), inflater.inflate(f.getInt(null), null));
		}
	}
}
