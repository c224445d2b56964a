/*
 * Routes commands from the game to an instant-messaging client, and routes results back to native
 * code as JSON strings. jgavHandle reads the integer "func" from a JSON object and calls one
 * private action: open, close, create or join a chat room, send text, or fetch history. open
 * records mClientID, and every later action looks up the client by that id, so open is expected to
 * come first. Conversations that are found or created are cached in roomMap by room name and
 * joined. Fetched history and incoming text messages are turned into JSON and handed to
 * TRGame.nativeJavaCallCppBridge on the Cocos2d-x GL thread. The status flags are read back
 * through getBool.
 */
package com.torvovo.trgame;

import android.util.Log;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationsQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JGAVKit {
    /**
     * The "func" number in a command is the ordinal of this enum, so 0 is Init, 3 is
     * CreateChatRoom and 5 is GetConversationHistory. Reordering or inserting constants changes
     * which action each number triggers.
     */
    enum AvKitFuncID {
        Init,
        Open,
        Close,
        CreateChatRoom,
        SendRoomTextMessage,
        GetConversationHistory,
    }

    private static String TAG = "JGAVKit";
    /**
     * Set only in open. Every other action gets its client with AVIMClient.getInstance(mClientID),
     * so all of them act on the client that was opened last.
     */
    String mClientID;
    /**
     * Set to true in the open callback on success and back to false when close completes. Together
     * with bIsOpening it keeps open from starting a second time.
     */
    Boolean bOpenOK = false;
    /**
     * True from the start of open until its callback runs, whether the open succeeded or failed.
     */
    Boolean bIsOpening = false;
    /**
     * Set to true once createChatRoom finds or creates its room. Nothing in this class sets it
     * back to false.
     */
    Boolean bIsInRoom = false;
    /**
     * Caches conversations under the room name they were looked up with. sendMessage and
     * conversationHistory check it first and query the server only on a miss. Entries are added or
     * replaced, never removed.
     */
    HashMap<String, AVIMConversation> roomMap = new HashMap<>();

    /**
     * Lets the caller poll a status flag by the key "openOK", "isOpening" or "isInRoom". Any other
     * name yields false.
     */
    public boolean getBool(String name) {
        boolean b = false;

        switch (name) {
            case "openOK":
                b = bOpenOK;
                break;
            case "isOpening":
                b = bIsOpening;
                break;
            case "isInRoom":
                b = bIsInRoom;
                break;
            default:
        }
        return b;
    }

    /**
     * Maps "func" through AvKitFuncID.values(), then reads only the fields that action needs from
     * the same object. For example, {"func":4,"roomName":"r","text":"hi"} sends "hi" to room r. If
     * a required field is missing, the JSONException is printed and that action is skipped.
     */
    public void jgavHandle(JSONObject fJsonObj) {
        int func = -1;
        try {
            func = fJsonObj.getInt("func");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AvKitFuncID avID = AvKitFuncID.values()[func];

        switch (avID) {
            // Init is accepted but does nothing here.
            case Init:
                break;
            case Open:
                try {
                    open(fJsonObj.getString("clientId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Close:
                close();
                break;
            case CreateChatRoom:
                try {
                    // The opened client's id is the only member passed to the new room.
                    createChatRoom(Arrays.asList(mClientID), fJsonObj.getString("roomName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SendRoomTextMessage:
                try {
                    sendText(
                            fJsonObj.getString("roomName"),
                            fJsonObj.getString("text")
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case GetConversationHistory:
                try {
                    conversationHistory(fJsonObj.getString("convname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                Log.d(TAG, "TODO func" + func);
        }
    }

    /**
     * Starts only when no open is in flight and none has succeeded; otherwise it just logs. After
     * a failure bOpenOK stays false and bIsOpening is cleared, so a later call can try again.
     */
    private void open(String clientId) {
        if (!bIsOpening && !bOpenOK) {
            bIsOpening = true;
            mClientID = clientId;
            Log.d(TAG, "open " + mClientID);

            AVIMClientCallback openCallback = new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if (null == e) {
                        Log.d(TAG, "open success");
                        bOpenOK = true;
                    } else {
                        Log.d(TAG, "open fail");
                        Log.d(TAG, "open " + e.getStackTrace());
                    }
                    bIsOpening = false;
                }
            };

            // 注册默认的消息处理器
            AVIMMessageManager.registerDefaultMessageHandler(new CustomMessageHandler());

            // The handler is registered before the client opens, so text messages that arrive
            // after connection reach CustomMessageHandler. Each call that passes the guard
            // registers a new handler instance.
            AVIMClient.getInstance(clientId).open(openCallback);
        } else {
            Log.d(TAG, "open ing");
        }
    }

    /**
     * Caches conv under name, then asks the server to join it. The join runs in the background and
     * only its outcome is logged, so the cache entry exists before the join finishes.
     */
    private void saveConversation(String name, AVIMConversation conv) {
        roomMap.put(name, conv);

        joinConversation(conv);
    }

    /**
     * Closes the client for mClientID and clears bOpenOK in the callback, whether or not the close
     * reported an error. roomMap and bIsInRoom are left unchanged.
     */
    private void close() {
        AVIMClientCallback closeCallback = new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                bOpenOK = false;
            }
        };

        AVIMClient.getInstance(mClientID).close(closeCallback);
    }

    /**
     * Queries conversations whose "name" field equals name, capped at one result, and hands the
     * resulting list to cb.
     */
    private void findConversation(String name, AVIMConversationQueryCallback cb) {
        AVIMConversationsQuery query = AVIMClient.getInstance(mClientID).getConversationsQuery();
        query.setLimit(1);
        query.whereEqualTo("name", name);

        query.findInBackground(cb);
    }

    private void joinConversation(AVIMConversation conv) {
        conv.join(new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                // Join errors are only logged; no retry follows.
                if (null == e)
                    Log.d(TAG, "join success");
                else {
                    Log.d(TAG, "e" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Reuses the first existing conversation named roomName. Only when the lookup returns an empty
     * list does it create a chat room with idList as its members. In both cases the room is cached
     * and joined and bIsInRoom is set. A query or creation error is logged and leaves the flag
     * unchanged.
     */
    private void createChatRoom(List<String> idList, String roomName) {
        AVIMConversationQueryCallback cb = new AVIMConversationQueryCallback() {
            @Override
            public void done(List<AVIMConversation> list, AVIMException e) {
                if (e == null) {
                    if (list.size() > 0) {
                        saveConversation(roomName, list.get(0));
                        bIsInRoom = true;
                    } else {
                        AVIMClient.getInstance(mClientID).createChatRoom(idList,
                                roomName,
                                null,
                                false,
                                new AVIMConversationCreatedCallback() {
                                    @Override
                                    public void done(AVIMConversation avimConversation, AVIMException e) {
                                        if (null == e) {
                                            saveConversation(roomName, avimConversation);
                                            bIsInRoom = true;
                                        } else {
                                            Log.d(TAG, "avimConversation e2" + e.getStackTrace());
                                        }
                                    }
                                });

                    }
                } else {
                    Log.d(TAG, e.getLocalizedMessage());
                }
            }
        };
        findConversation(roomName, cb);
    }

    /**
     * Handles a send to a room that is not cached yet. On a hit from the chat-room query, it
     * caches and joins that conversation, then sends. On a miss, it creates a conversation named
     * roomName with this client as its member and sends once creation succeeds. A failed query or
     * creation is logged and the message is dropped.
     */
    private void createRoomAndSendMessage(String roomName, AVIMMessage message) {
        Log.d(TAG, "createRoomAndSendMessage" + roomName + ":" + message.getContent());
        // This path uses the chat-room query, while createChatRoom goes through findConversation's
        // general conversations query.
        AVIMConversationsQuery query = AVIMClient.getInstance(mClientID).getChatRoomQuery();

        query.whereEqualTo("name", roomName);
        query.limit(1);
        query.findInBackground(new AVIMConversationQueryCallback() {
            @Override
            public void done(final List<AVIMConversation> list, AVIMException e) {
                if (e != null) {
                    Log.d(TAG, "conversationHistory " + e.getStackTrace());
                } else {
                    if (list != null && list.size() > 0) {
                        AVIMConversation conv = list.get(0);
                        saveConversation(roomName, conv);

                        conv.sendMessage(message, null, new AVIMConversationCallback() {
                            @Override
                            public void done(AVIMException e) {
                                if (null != e) Log.d(TAG, "sendMessage e" + e);
                                else {
                                    Log.d(TAG, "createRoomAndSendMessage" + roomName + ":" + message.getContent() + "Done!!!");
                                }
                            }
                        });
                    } else {
                        // This branch calls createConversation, while createChatRoom and
                        // conversationHistory call createChatRoom when nothing is found.
                        AVIMClient.getInstance(mClientID).createConversation(Arrays.asList(mClientID), roomName, null,
                                true,
                                false, new AVIMConversationCreatedCallback() {
                                    @Override
                                    public void done(AVIMConversation conversation, AVIMException e2) {

                                        if (null == e2) {
                                            saveConversation(roomName, conversation);

                                            conversation.sendMessage(message, null, new AVIMConversationCallback() {
                                                @Override
                                                public void done(AVIMException e) {
                                                    if (null != e) Log.d(TAG, "sendMessage e" + e);
                                                    else {
                                                        Log.d(TAG, "createRoomAndSendMessage" + roomName + ":" + message.getContent() + "Done!!!");
                                                    }
                                                }
                                            });
                                        } else {
                                            Log.d(TAG, "conversationHistory e2" + e2.getLocalizedMessage());
                                        }
                                    }
                                }
                        );
                    }
                }
            }
        });
    }

    /**
     * Sends directly through a cached conversation. On a cache miss it defers to
     * createRoomAndSendMessage, which caches the room, so the next send to the same name takes the
     * direct path. Send errors are only logged.
     */
    private void sendMessage(final String roomName, final AVIMMessage message) {
        AVIMConversation imConversation = roomMap.get(roomName);
        if (null == imConversation) {
            createRoomAndSendMessage(roomName, message);
        } else {
            imConversation.sendMessage(message, null, new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    if (null != e) Log.d(TAG, "sendMessage e" + e);
                }
            });
        }
    }

    /**
     * Only text messages are built here, matching getHistory and CustomMessageHandler, which
     * forward only text messages.
     */
    private void sendText(String roomName, String content) {
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(content);

        sendMessage(roomName, message);
    }

    /**
     * Returns true only when e is null and logs e otherwise, so callers can write if
     * (filterException(e)) and continue only on success.
     */
    private boolean filterException(Exception e) {
        if (e != null) {
            Log.d(TAG, "filterException" + e);
        }
        return e == null;
    }

    /**
     * Runs the library's default message query on the conversation and builds
     * {"name":"fetchMessagesCallBack","msgs":[...]}. Each entry holds conversationId, content,
     * from and timestamp. Non-text messages are skipped, so "msgs" can be shorter than the fetched
     * list, or empty.
     */
    private void getHistory(AVIMConversation imConversation) {
        imConversation.queryMessages(new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> messageList, AVIMException e) {
                if (filterException(e)) {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("name", "fetchMessagesCallBack");
                        JSONArray ary = new JSONArray();
                        for (int i = 0; i < messageList.size(); i++) {
                            AVIMMessage imMsg = messageList.get(i);
                            if (imMsg instanceof AVIMTextMessage) {
                                JSONObject sObj = new JSONObject();
                                sObj.put("conversationId", imMsg.getConversationId());
                                sObj.put("content", ((AVIMTextMessage) imMsg).getText());
                                sObj.put("from", imMsg.getFrom());
                                sObj.put("timestamp", imMsg.getTimestamp());
                                ary.put(sObj);
                            }
                        }
                        jsonObj.put("msgs", ary);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    // If a JSONException interrupts building, the partly filled object is still
                    // serialized and sent.
                    final String jsonStr = jsonObj.toString();
                    // runOnGLThread queues the bridge call onto the game's GL thread instead of
                    // calling native code from the query callback's thread.
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            TRGame.nativeJavaCallCppBridge(jsonStr);
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses a cached conversation directly. Otherwise it searches the chat-room query by name,
     * creating a chat room with this client as member if none matches. A found or created room is
     * cached and joined before getHistory fetches its messages. Lookup errors are logged and no
     * callback reaches native code.
     */
    private void conversationHistory(String name) {
        Log.d(TAG, "conversationHistory " + name);
        AVIMConversation imConversation = roomMap.get(name);
        if (null == imConversation) {
            AVIMConversationsQuery query = AVIMClient.getInstance(mClientID).getChatRoomQuery();
            query.whereEqualTo("name", name);
            query.limit(1);
            query.findInBackground(new AVIMConversationQueryCallback() {
                @Override
                public void done(final List<AVIMConversation> list, AVIMException e) {
                    if (e != null) {
                        Log.d(TAG, "conversationHistory " + e.getStackTrace());
                    } else {
                        if (list != null && list.size() > 0) {
                            AVIMConversation conv = list.get(0);
                            saveConversation(name, conv);
                            getHistory(conv);
                        } else {
                            AVIMClient.getInstance(mClientID).createChatRoom(Arrays.asList(mClientID), name, null, false, new AVIMConversationCreatedCallback() {
                                @Override
                                public void done(AVIMConversation avimConversation, AVIMException e2) {
                                    if (null == e2) {
                                        saveConversation(name, avimConversation);
                                        getHistory(avimConversation);
                                    } else {
                                        Log.d(TAG, "conversationHistory e2" + e2.getLocalizedMessage());
                                    }
                                }

                            });
                        }
                    }
                }
            });
        } else {
            getHistory(imConversation);
        }
    }


    /**
     * Registered in open as the default handler. For each incoming text message it sends
     * {"name":"onMessagesCallBack"} with conversationId, content, from and timestamp to native
     * code on the GL thread. Other message types are ignored.
     */
    public static class CustomMessageHandler extends AVIMMessageHandler {
        //接收到消息后的处理逻辑
        @Override
        public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
            if (message instanceof AVIMTextMessage) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("name", "onMessagesCallBack");
                    jsonObj.put("conversationId", message.getConversationId());
                    jsonObj.put("content", ((AVIMTextMessage) message).getText());
                    jsonObj.put("from", message.getFrom());
                    jsonObj.put("timestamp", message.getTimestamp());
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                final String jsonStr = jsonObj.toString();
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        TRGame.nativeJavaCallCppBridge(jsonStr);
                    }
                });
            }
        }

        /**
         * Delivery receipts are received but ignored.
         */
        @Override
        public void onMessageReceipt(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        }
    }
}
