/*
 * Plain holder of a chat message's sender id, text and send time, with a getter and setter per
 * field for Firestore's object mapping.
 */
package com.talnovel.ramadan.Model;

/**
 * One message of a chat, stored in chats/{chatId}/messages and ordered by timestamp (epoch
 * milliseconds).
 */
public class MessageModel {
    private String senderId;
    private String text;
    private long timestamp;

    /** For Firestore's toObject. */
    public MessageModel() {
    }

    /**
     * ChatsActivity builds each sent message here with the same time it writes to the chat's
     * lastUpdated, so the two values match.
     */
    public MessageModel(String senderId, String text, long timestamp) {
        this.senderId = senderId;
        this.text = text;
        this.timestamp = timestamp;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
