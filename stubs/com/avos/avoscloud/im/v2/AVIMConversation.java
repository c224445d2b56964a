// Stand-in for the IM SDK (com.avos.avoscloud.im.v2) and its cloud service, which no registry here
// serves: a small in-memory replacement, shared by every client in the process. A conversation as one
// client holds it: its name, members, chat-room flag and messages are shared with every client's copy.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVIMConversation {
    final AVIMClient client;
    final String conversationId;
    final String name;
    final CopyOnWriteArrayList<String> members;
    final boolean isTransient;
    final CopyOnWriteArrayList<AVIMMessage> messages;

    AVIMConversation(String conversationId, String name, List<String> members, boolean isTransient) {
        this.client = null;
        this.conversationId = conversationId;
        this.name = name;
        this.members = new CopyOnWriteArrayList<>(members);
        this.isTransient = isTransient;
        this.messages = new CopyOnWriteArrayList<>();
    }

    /** The copy that the given client holds of the stored conversation. */
    AVIMConversation(AVIMClient client, AVIMConversation stored) {
        this.client = client;
        this.conversationId = stored.conversationId;
        this.name = stored.name;
        this.members = stored.members;
        this.isTransient = stored.isTransient;
        this.messages = stored.messages;
    }

    public void join(AVIMConversationCallback callback) {
        members.addIfAbsent(client.clientId);
        callback.done(null);
    }

    /**
     * Stamps and stores the message, then hands it to the default handler once for every other
     * member whose client is open. The option is not used.
     */
    public void sendMessage(AVIMMessage message, Object option, AVIMConversationCallback callback) {
        message.conversationId = conversationId;
        message.from = client.clientId;
        message.timestamp = System.currentTimeMillis();
        messages.add(message);
        AVIMMessageHandler handler = AVIMMessageManager.defaultHandler;
        for (String id : members) {
            AVIMClient receiver = AVIMClient.clients.get(id);
            if (handler != null && !id.equals(client.clientId) && receiver != null && receiver.open) {
                // The handler runs inside this call, on the sender's thread, before sendMessage
                // returns; the SDK instead delivers through its server connection after the send.
                handler.onMessage(message, new AVIMConversation(receiver, this), receiver);
            }
        }
        callback.done(null);
    }

    public void queryMessages(AVIMMessagesQueryCallback callback) {
        callback.done(new ArrayList<>(messages), null);
    }
}
