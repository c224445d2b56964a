/*
 * Checks that button1 on PersonalActivity starts PermissionActivity and finishes the personal
 * screen.
 */
package com.torvovo.trgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.torvovo.zqsgr.R;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
	@Test
	public void button1OpensPermissionScreenAndFinishes() {
		PersonalActivity activity = Robolectric.setupActivity(PersonalActivity.class);
		activity.findViewById(R.id.button1).performClick();
		assertEquals(PermissionActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// isFinishing is true once finish() has been called, before the activity is destroyed.
		assertTrue(activity.isFinishing());
	}
}
