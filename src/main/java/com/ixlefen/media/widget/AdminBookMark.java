package com.ixlefen.media.widget;

/**
 * A bookmark of the player: its title at a position (ms).
 */
public class AdminBookMark {
    private final String title;
    private final double position;

    public AdminBookMark(String title, double position) {
        this.title = title;
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public double getPosition() {
        return position;
    }
}
