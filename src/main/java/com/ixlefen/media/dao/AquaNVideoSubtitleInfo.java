package com.ixlefen.media.dao;

/**
 * A subtitle of a play list item: its address and title.
 */
public class AquaNVideoSubtitleInfo {
    private final String path;
    private final String title;

    public AquaNVideoSubtitleInfo(String path, String title) {
        this.path = path;
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }
}
