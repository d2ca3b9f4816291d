/*
 * Opens the car screen's insurance dialog with native graphics, so that text is measured at its
 * real size. It then checks that the "base" choice fits on one line and that the upload button is
 * not squeezed below its minimum height.
 */
package com.jaltafen.yzdj.passenger.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The car screen's insurance dialog shows whole on the default screen (real text sizes; no server needed) */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InsuranceDialogTest {
	@Test
	public void everyChoiceAndButtonShowsWhole() {
		CarmsgActivity car = Robolectric.buildActivity(CarmsgActivity.class).setup().get();
		car.findViewById(R.id.txv_instype).performClick();
		Dialog ins = ShadowDialog.getLatestDialog();
		// The main looper is idled so that the dialog is laid out before its line count and its
		// height are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((TextView) ins.findViewById(R.id.rab_base)).getLineCount());
		View upload = ins.findViewById(R.id.btn_upload);
		assertTrue(upload.getHeight() >= upload.getMinimumHeight());
	}
}
