package com.lanrenix.entity;

/** One episode of the open class: its id, its name and the address of its video. */
public class OpenClassEntity {
    private final String id;
    private final String name;
    private final String url;

    public OpenClassEntity(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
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
}
