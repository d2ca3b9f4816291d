/*
 * Checks under Robolectric that string resources resolve from their generated R ids to the values
 * in the app's resource files.
 */
package com.jaltafen.yzdj.passenger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void stringResourceIsReadByItsRJavaId() {
		assertEquals("OwnerLogin", RuntimeEnvironment.getApplication().getString(R.string.OwnerLogin));
		assertEquals("http://tempuri.org/", RuntimeEnvironment.getApplication().getString(R.string.nameSpace));
	}
}
