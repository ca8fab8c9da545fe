package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in for a message of the Xiaomi push channel: id, title and content.
 */
public class MiPushMessage implements Serializable {

    private final String messageId;
    private final String title;
    private final String content;

    public MiPushMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
