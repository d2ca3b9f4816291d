package com.jaltafen.yzdj.passenger.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DropdnAdapterTest {
	@Test
	public void tappingNameSelectsAndDeleteButtonDeletesByIndex() {
		Application app = RuntimeEnvironment.getApplication();
		final List<String> got = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper(), msg -> {
			got.add(msg.what + ":" + msg.getData().getInt(msg.what == 1 ? "selIndex" : "delIndex", -1));
			return true;
		});
		DropdnAdapter adapter = new DropdnAdapter(app, handler,
				new ArrayList<String>(Arrays.asList("13800000001", "13800000002")));

		View row = adapter.getView(1, null, new ListView(app));
		TextView name = (TextView) row.findViewById(R.id.dpdn_listitem_text);
		assertEquals("13800000002", name.getText().toString());
		name.performClick();
		row.findViewById(R.id.dpdn_listitem_delbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("1:1", "2:1"), got);
	}
}
