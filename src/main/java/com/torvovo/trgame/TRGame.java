/*
 * Relays the native game's commands to JGAVKit. onCreate puts a fresh kit in a static field,
 * native code passes each JSON command through javaCallAVKit and reads status flags through
 * getAVKitBool, and results go back through the native bridge. Both static entry points need
 * onCreate to have run first, because avKit is null until then.
 */
package com.torvovo.trgame;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game screen. It holds the one JGAVKit instance and bridges it to the game's native code:
 * native code calls the static methods below, and results go back through nativeJavaCallCppBridge.
 */
public class TRGame extends Cocos2dxActivity {
	private static JGAVKit avKit;

	/** Implemented by the game's native library; takes a JSON result string. */
	public static native void nativeJavaCallCppBridge(String jsonStr);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated screen replaces the kit, so any status held by the previous kit is lost.
		avKit = new JGAVKit();
	}

	/** Called by native code with a JSON command whose "func" is an AvKitFuncID ordinal. */
	public static void javaCallAVKit(String jsonStr) {
		try {
			avKit.jgavHandle(new JSONObject(jsonStr));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Called by native code for one of JGAVKit's status flags. */
	public static boolean getAVKitBool(String name) {
		return avKit.getBool(name);
	}
}
