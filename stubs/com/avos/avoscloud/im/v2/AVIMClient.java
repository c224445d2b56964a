// Stand-in for the IM SDK (com.avos.avoscloud.im.v2) and its cloud service, which no registry here
// serves: a small in-memory replacement, shared by every client in the process. It keeps the clients
// by id and every conversation created, and answers open, close, queries and creation at once.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVIMClient {
    static final Map<String, AVIMClient> clients = new HashMap<>();
    static final List<AVIMConversation> conversations = new CopyOnWriteArrayList<>();

    final String clientId;
    boolean open;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = clients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            clients.put(clientId, client);
        }
        return client;
    }

    public void open(AVIMClientCallback callback) {
        if (clientId == null || clientId.isEmpty()) {
            callback.done(this, new AVIMException("client id is empty"));
            return;
        }
        open = true;
        callback.done(this, null);
    }

    public void close(AVIMClientCallback callback) {
        open = false;
        callback.done(this, null);
    }

    public AVIMConversationsQuery getConversationsQuery() {
        return new AVIMConversationsQuery(this, false);
    }

    public AVIMConversationsQuery getChatRoomQuery() {
        return new AVIMConversationsQuery(this, true);
    }

    public void createChatRoom(List<String> members, String name, Map<String, Object> attributes,
                               boolean isUnique, AVIMConversationCreatedCallback callback) {
        createConversation(members, name, attributes, true, isUnique, callback);
    }

    /** Always makes a new conversation: attributes and isUnique are not kept. */
    public void createConversation(List<String> members, String name, Map<String, Object> attributes,
                                   boolean isTransient, boolean isUnique,
                                   AVIMConversationCreatedCallback callback) {
        AVIMConversation conv = new AVIMConversation(UUID.randomUUID().toString(), name, members, isTransient);
        conversations.add(conv);
        callback.done(new AVIMConversation(this, conv), null);
    }
}
