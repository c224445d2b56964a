// Stand-in for the IM SDK (com.avos.avoscloud.im.v2) and its cloud service, which no registry here
// serves: a small in-memory replacement, shared by every client in the process. A query over the stored
// conversations, by "name", for a client that is open; a chat-room query sees chat rooms only.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.List;

public class AVIMConversationsQuery {
    private final AVIMClient client;
    private final boolean chatRoomsOnly;
    private String name;
    private int limit = 10;

    AVIMConversationsQuery(AVIMClient client, boolean chatRoomsOnly) {
        this.client = client;
        this.chatRoomsOnly = chatRoomsOnly;
    }

    /** Only the key "name" is known here; any other key matches nothing. */
    public AVIMConversationsQuery whereEqualTo(String key, Object value) {
        name = "name".equals(key) ? String.valueOf(value) : null;
        return this;
    }

    public AVIMConversationsQuery limit(int limit) {
        this.limit = limit;
        return this;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void findInBackground(AVIMConversationQueryCallback callback) {
        if (!client.open) {
            callback.done(null, new AVIMException("client " + client.clientId + " is not open"));
            return;
        }
        List<AVIMConversation> found = new ArrayList<>();
        for (AVIMConversation conv : AVIMClient.conversations) {
            if (found.size() < limit && conv.name.equals(name) && (conv.isTransient || !chatRoomsOnly)) {
                found.add(new AVIMConversation(client, conv));
            }
        }
        callback.done(found, null);
    }
}
