/*
 * Message of type 1005 holding text content fixed at construction.
 */
package com.sina.push.service.message;

public class TextMessage extends BaseMessage {
    private String content;

    public TextMessage(String content) {
        this.content = content;
        setType(1005);
    }

	
}
