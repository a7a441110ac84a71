/*
 * Holds one community's data as a mutable bean: an id, a display name with a lowercase copy, a
 * short description, a cover image kept both as a URL string and as an int, a post count, and
 * creator and creation-time values. The four-argument constructor fills the text fields and
 * derives the lowercase name from the name. Every other field is set through its setter.
 */
package com.talnovel.ramadan.Model;

public class CommunityModel {
    private String communityId;
    private String name;
    private String lowercaseName;
    private String shortDescription;
    private String coverImageUrl;
    private long totalPost;

    private String createdBy;
    /**
     * A boxed Long, so unlike totalPost it can be null, and it is null until setCreatedAt is
     * called.
     */
    private Long createdAt;

    private int coverImage;

    public CommunityModel() {
    }

    public CommunityModel(String communityId, String name, String shortDescription, String coverImageUrl) {
        this.communityId = communityId;
        this.name = name;
        // Derived once here using the default locale, so "Quran Circle" becomes "quran circle". A
        // null name throws NullPointerException at this line.
        this.lowercaseName = name.toLowerCase();
        this.shortDescription = shortDescription;
        this.coverImageUrl = coverImageUrl;
    }

    public int getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(int coverImage) {
        this.coverImage = coverImage;
    }

    public long getTotalPost() {
        return totalPost;
    }

    public void setTotalPost(long totalPost) {
        this.totalPost = totalPost;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    /**
     * Changes only name. lowercaseName keeps its old value unless setLowercaseName is called as
     * well, so both must be set to keep them matching.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getLowercaseName() {
        return lowercaseName;
    }

    public void setLowercaseName(String lowercaseName) {
        this.lowercaseName = lowercaseName;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }
}
