/*
 * Immutable holder for one episode of a reading: the constructor sets all eight fields once,
 * without checking them, and getters read them back.
 */
package com.prisarex.entity;

/**
 * One episode of a reading: id (resourceId_userId), name and url of the episode, then the
 * reading's resourceId, title, image, description and its whole JSON.
 */
public class PrisaRexEntity {
    /**
     * The class comment gives its form as resourceId_userId; nothing here builds or splits it.
     */
    private final String id;
    private final String name;
    private final String url;
    private final String resourceId;
    private final String title;
    private final String imgUrl;
    private final String desc;
    /**
     * Kept as the raw JSON string; nothing in this class parses it.
     */
    private final String dec_json;

    public PrisaRexEntity(String id, String name, String url, String resourceId, String title,
            String imgUrl, String desc, String dec_json) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.resourceId = resourceId;
        this.title = title;
        this.imgUrl = imgUrl;
        this.desc = desc;
        this.dec_json = dec_json;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getDec_json() {
        return dec_json;
    }
}
