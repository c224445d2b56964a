/*
 * Checks PermissionActivity's paths to the game screen under Robolectric. On create it must ask
 * for three permissions with request code 10. The button, a granted answer, and the cancel button
 * of the dialog shown after a denial must each start TRGame and finish; the two answer paths must
 * also save both flags to the preferences file and to the shared FunctionConst. An empty answer
 * followed by the dialog's confirm button must request the permissions again.
 */
package com.torvovo.trgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import com.torvovo.zqsgr.R;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
	private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_LOGS};

	/**
	 * JUnit makes a new test object for each test method, so each test gets its own activity,
	 * already taken through create, start and resume.
	 */
	private final PermissionActivity activity = Robolectric.setupActivity(PermissionActivity.class);

	private void assertOpensGame() {
		assertEquals(TRGame.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private void assertFlagsSaved() {
		SharedPreferences prefs = activity.getSharedPreferences("FunctionConst", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("NeedPermission", false));
		assertTrue(prefs.getBoolean("DontNeedPermission", false));
		// The in-memory flags are checked as well, because SaveInfo alone does not set them.
		assertTrue(PermissionActivity.funConst.NeedPermission && PermissionActivity.funConst.DontNeedPermission);
	}

	@Test
	public void asksForThePermissionsOnCreateAndButtonOpensGame() {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
		assertEquals(10, request.requestCode);
		activity.findViewById(R.id.button).performClick();
		assertOpensGame();
	}

	@Test
	public void grantedAnswerSavesFlagsAndOpensGame() {
		// grantResults holds one entry although three permissions are named, so this passes only
		// if the activity reads no more than the first entry.
		activity.onRequestPermissionsResult(10, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
		assertFlagsSaved();
		assertOpensGame();
	}

	@Test
	public void deniedAnswerDialogCancelSavesFlagsAndOpensGame() {
		activity.onRequestPermissionsResult(10, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs whatever the click posted to the main looper, so that work is done before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertFlagsSaved();
		assertOpensGame();
	}

	@Test
	public void emptyAnswerDialogConfirmAsksAgain() {
		ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
		// An empty result, which Android delivers when a request is interrupted, must also bring
		// up the dialog.
		activity.onRequestPermissionsResult(10, PERMISSIONS, new int[0]);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
		// A different request object proves that a second request was made, rather than the one
		// from onCreate being read again.
		assertNotSame(first, again);
		assertArrayEquals(PERMISSIONS, again.requestedPermissions);
		assertEquals(10, again.requestCode);
	}
}
