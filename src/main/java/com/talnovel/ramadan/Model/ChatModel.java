package com.talnovel.ramadan.Model;

import java.util.List;

/**
 * One private chat as stored in chats/{chatId}: the two participants' ids, the last message and
 * its time in epoch milliseconds.
 */
public class ChatModel {
    private String chatId;
    private List<String> participants;
    private String lastMessage;
    private long lastUpdated;

    /** For Firestore's toObject. */
    public ChatModel() {
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public List<String> getParticipants() {
        return participants;
    }

    public void setParticipants(List<String> participants) {
        this.participants = participants;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
