/*
 * Plain data holder with one field per stored comment property and a public getter and setter for
 * each, so Firestore can map a comment document to and from it by property name.
 */
package com.talnovel.ramadan.Model;

/**
 * One comment as stored in posts/{postId}/comments/{commentId}; timestamp in epoch milliseconds.
 */
public class CommentModel {
    private String postId;
    private String authorId;
    private String commentId;
    private String content;
    private long timestamp;

    /** For Firestore's toObject. */
    public CommentModel() {
    }

    /**
     * Sets every field from the caller, the timestamp included, so the caller chooses the time;
     * nothing here reads the clock.
     */
    public CommentModel(String postId, String authorId, String commentId, String content, long timestamp) {
        this.postId = postId;
        this.authorId = authorId;
        this.commentId = commentId;
        this.content = content;
        this.timestamp = timestamp;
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

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Firestore's toObject fills properties through setters like these after the no-arg
     * constructor, so a stored property with no matching setter or public field is left unset.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
