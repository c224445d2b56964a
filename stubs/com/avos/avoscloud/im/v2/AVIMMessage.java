// Stand-in for the IM SDK (com.avos.avoscloud.im.v2) and its cloud service, which no registry here
// serves: a small in-memory replacement, shared by every client in the process. A message: sendMessage
// stamps its conversation, sender and time.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {
    protected String content;
    String conversationId;
    String from;
    long timestamp;

    public String getContent() {
        return content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getFrom() {
        return from;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
