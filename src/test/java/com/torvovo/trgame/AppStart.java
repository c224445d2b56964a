/*
 * Finds the launcher activity through the package manager instead of naming a class, so it follows
 * whatever the manifest marks as launcher for package com.torvovo.zqsgr. It loads that class by
 * name, runs the activity to the resumed state, then walks the window's view tree depth-first and
 * prints each TextView that has an id, with its text and any links.
 */
package com.torvovo.trgame;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here (not part of the test suite): launches the manifest's launcher activity
 * under Robolectric and prints the views on its screen. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// getLaunchIntentForPackage gives null when no activity of that package is a launcher, and
		// the next line then throws NullPointerException.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.torvovo.zqsgr");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() drives create, start and resume and makes the window visible, so the decor view
		// holds the inflated content.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + launcher.getSimpleName() + ":");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Button and EditText extend TextView, so they print too. A TextView with no id is
		// skipped, and because it is not a ViewGroup nothing below it is visited.
		if (view instanceof TextView && view.getId() != View.NO_ID) {
			CharSequence text = ((TextView) view).getText();
			// Example output line: "  Button button: OK". getResourceEntryName throws if the id
			// was not defined in resources.
			StringBuilder line = new StringBuilder("  " + view.getClass().getSimpleName() + " "
					+ view.getResources().getResourceEntryName(view.getId()) + ": " + text);
			if (text instanceof Spanned) {
				// Each link span in styled text appends " [link <url>]" to the same line.
				for (URLSpan link : ((Spanned) text).getSpans(0, text.length(), URLSpan.class)) {
					line.append(" [link ").append(link.getURL()).append(']');
				}
			}
			System.out.println(line);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
