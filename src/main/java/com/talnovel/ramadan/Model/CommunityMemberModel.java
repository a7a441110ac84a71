package com.talnovel.ramadan.Model;

import com.google.firebase.Timestamp;

/**
 * One member of a community, built from a members/{userId} document.
 */
public class CommunityMemberModel {
    private final String userId;
    /** Boxed as the document gives it; a missing flag counts as not admin. */
    private final Boolean isAdmin;
    private final Timestamp joinedAt;

    public CommunityMemberModel(String userId, Boolean isAdmin, Timestamp joinedAt) {
        this.userId = userId;
        this.isAdmin = isAdmin;
        this.joinedAt = joinedAt;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAdmin() {
        return Boolean.TRUE.equals(isAdmin);
    }
}
