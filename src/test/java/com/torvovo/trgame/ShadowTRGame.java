/*
 * Gives TRGame's native bridge a Java body in Robolectric tests, so no native library has to be
 * loaded and each answer the kit sends can be read back from a list.
 */
package com.torvovo.trgame;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Plays the game's native library in tests: records each string sent to native code. */
@Implements(TRGame.class)
public class ShadowTRGame extends ShadowActivity {
	/**
	 * Static and never cleared here: it gathers strings across tests until a test clears it, as
	 * TRGameTest does before each test.
	 */
	static final List<String> sent = new ArrayList<>();

	@Implementation
	protected static void nativeJavaCallCppBridge(String jsonStr) {
		sent.add(jsonStr);
	}
}
