/*
 * Drives JGAVKit through TRGame's static entry points with JSON commands, then checks the status
 * flags and the JSON answers that ShadowTRGame records. In these commands, func 1 opens a client,
 * 2 closes it, 3 creates a chat room and enters it, 4 sends a text to a named room, and 5 fetches
 * a room's history. Each test uses its own client id and room name; the stub's registries of
 * clients and conversations are static and nothing here clears them.
 */
package com.torvovo.trgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game's commands go in through TRGame's static call; ShadowTRGame records what comes back. */
@RunWith(RobolectricTestRunner.class)
public class TRGameTest {
	@Before
	public void openGameScreen() {
		// Runs onCreate, which puts a fresh JGAVKit in TRGame's static field, so status from an
		// earlier test does not carry over.
		Robolectric.setupActivity(TRGame.class);
		// Cleared after setup, so nothing sent while the screen started is counted.
		ShadowTRGame.sent.clear();
	}

	private static JSONObject lastToNative() throws Exception {
		// Parses the newest recorded string; throws IndexOutOfBoundsException when nothing was
		// sent.
		return new JSONObject(ShadowTRGame.sent.get(ShadowTRGame.sent.size() - 1));
	}

	@Test
	public void openAndCloseCommandsChangeStatus() {
		TRGame.javaCallAVKit("{\"func\":1,\"clientId\":\"ann\"}");
		assertTrue(TRGame.getAVKitBool("openOK"));
		// An unknown name such as "other" must read false, as must isOpening once the open has
		// finished.
		assertFalse(TRGame.getAVKitBool("isOpening") || TRGame.getAVKitBool("other"));
		TRGame.javaCallAVKit("{\"func\":2}");
		assertFalse(TRGame.getAVKitBool("openOK"));
	}

	@Test
	public void refusedOpenCanBeRetried() {
		// The stub refuses an empty client id with an AVIMException, so the open leaves both
		// openOK and isOpening false, and a second open with a real id then succeeds.
		TRGame.javaCallAVKit("{\"func\":1,\"clientId\":\"\"}");
		assertFalse(TRGame.getAVKitBool("openOK") || TRGame.getAVKitBool("isOpening"));
		TRGame.javaCallAVKit("{\"func\":1,\"clientId\":\"bea\"}");
		assertTrue(TRGame.getAVKitBool("openOK"));
	}

	@Test
	public void createChatRoomEntersRoom() {
		TRGame.javaCallAVKit("{\"func\":1,\"clientId\":\"cid\"}");
		// Opening a client does not by itself enter a room.
		assertFalse(TRGame.getAVKitBool("isInRoom"));
		TRGame.javaCallAVKit("{\"func\":3,\"roomName\":\"lobby\"}");
		assertTrue(TRGame.getAVKitBool("isInRoom"));
	}

	@Test
	public void sentTextsComeBackInHistory() throws Exception {
		TRGame.javaCallAVKit("{\"func\":1,\"clientId\":\"dan\"}");
		// There is no func 3 first, yet sending to "notes" still works, and both texts land in one
		// conversation, as the equal conversationIds show.
		TRGame.javaCallAVKit("{\"func\":4,\"roomName\":\"notes\",\"text\":\"first\"}");
		TRGame.javaCallAVKit("{\"func\":4,\"roomName\":\"notes\",\"text\":\"second\"}");
		// The history command names the room under "convname", not "roomName". The answer is
		// {"name":"fetchMessagesCallBack","msgs":[...]}, in send order, because the stub returns
		// messages in the order it stored them.
		TRGame.javaCallAVKit("{\"func\":5,\"convname\":\"notes\"}");
		JSONObject result = lastToNative();
		assertEquals("fetchMessagesCallBack", result.getString("name"));
		JSONArray msgs = result.getJSONArray("msgs");
		assertEquals(2, msgs.length());
		assertEquals("first", msgs.getJSONObject(0).getString("content"));
		assertEquals("second", msgs.getJSONObject(1).getString("content"));
		// The sender is the client id given to func 1.
		assertEquals("dan", msgs.getJSONObject(1).getString("from"));
		assertEquals(msgs.getJSONObject(0).getString("conversationId"),
				msgs.getJSONObject(1).getString("conversationId"));
	}

	@Test
	public void textFromAnotherClientInSameRoomReachesNativeCode() throws Exception {
		TRGame.javaCallAVKit("{\"func\":1,\"clientId\":\"eve\"}");
		TRGame.javaCallAVKit("{\"func\":3,\"roomName\":\"hall\"}");
		// A second kit in the same process acts as another user: the stub's clients and
		// conversations are process-wide, so both kits reach the same "hall".
		JGAVKit other = new JGAVKit();
		other.jgavHandle(new JSONObject("{\"func\":1,\"clientId\":\"fay\"}"));
		other.jgavHandle(new JSONObject("{\"func\":3,\"roomName\":\"hall\"}"));
		other.jgavHandle(new JSONObject("{\"func\":4,\"roomName\":\"hall\",\"text\":\"hello\"}"));
		// Exactly one string reaches native code. So the open and room commands send nothing, and
		// the stub does not hand a text back to its own sender. For eve to receive it, she must be
		// a member of the conversation fay's text goes to.
		assertEquals(1, ShadowTRGame.sent.size());
		JSONObject incoming = lastToNative();
		assertEquals("onMessagesCallBack", incoming.getString("name"));
		assertEquals("hello", incoming.getString("content"));
		assertEquals("fay", incoming.getString("from"));
	}
}
