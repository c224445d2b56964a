/*
 * Holds one process-wide object of boolean flags: getInstance builds it once, loading two flags
 * from the private preferences file "FunctionConst", and SaveInfo writes a flag back to that file
 * for the next launch.
 */
package com.torvovo.trgame;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one set of flags. NeedPermission and DontNeedPermission start from what SaveInfo
 * stored in SharedPreferences.
 */
public class FunctionConst {
	private static final String PREFS = "FunctionConst";
	private static FunctionConst instance;
	public boolean NeedPermission;
	public boolean DontNeedPermission;
	/**
	 * Neither loaded nor saved here, so it starts false in every process.
	 */
	public boolean miChannel;

	private FunctionConst(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		NeedPermission = prefs.getBoolean("NeedPermission", false);
		DontNeedPermission = prefs.getBoolean("DontNeedPermission", false);
	}

	public static synchronized FunctionConst getInstance(Context context) {
		if (instance == null) {
			// The application context keeps this long-lived object from holding on to the calling
			// Activity.
			instance = new FunctionConst(context.getApplicationContext());
		}
		return instance;
	}

	public void SaveInfo(Context context, String key, boolean value) {
		// Only the file changes and the public fields keep their values, so a caller must set the
		// field too; apply() updates the in-memory preferences at once and writes to disk in the
		// background.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}
}
