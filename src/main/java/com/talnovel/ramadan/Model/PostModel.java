/*
 * Plain holder of a community post's fields, with a getter and setter for each, so Firestore can
 * map posts/{postId} documents to and from it.
 */
package com.talnovel.ramadan.Model;

/**
 * One community post as stored in posts/{postId}. textBg is the background swatch (0 plain) and
 * timestamp the creation time in epoch milliseconds.
 */
public class PostModel {
    private String postId;
    private String authorId;
    private String communityId;
    private String content;
    /**
     * A plain int, so a document without textBg maps to 0, the plain background.
     */
    private int textBg;
    private String photoUrl;
    private long timestamp;

    /** For Firestore's toObject. */
    public PostModel() {
    }

    /**
     * Stamps timestamp from the device clock when the post is built. On the no-arg path it stays 0
     * until Firestore sets it from the document's stored value.
     */
    public PostModel(String postId, String authorId, String communityId, String content, int textBg, String photoUrl) {
        this.postId = postId;
        this.authorId = authorId;
        this.communityId = communityId;
        this.content = content;
        this.textBg = textBg;
        this.photoUrl = photoUrl;
        this.timestamp = System.currentTimeMillis();
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTextBg() {
        return textBg;
    }

    public void setTextBg(int textBg) {
        this.textBg = textBg;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * The constructor takes photoUrl as given; nothing here checks that it is set.
     */
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
