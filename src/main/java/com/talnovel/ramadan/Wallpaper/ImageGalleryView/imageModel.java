package com.talnovel.ramadan.Wallpaper.ImageGalleryView;

import java.io.Serializable;

/**
 * One wallpaper of the server's list; Serializable so the list travels in the slideshow's
 * arguments.
 */
public class imageModel implements Serializable {
    private String id, name, url;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
