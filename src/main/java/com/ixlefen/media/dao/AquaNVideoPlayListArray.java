package com.ixlefen.media.dao;

import java.util.ArrayList;

/**
 * The play list of a player: its items, the one playing and whether the list repeats.
 */
public class AquaNVideoPlayListArray {
    private final ArrayList<AquaNVideoPlayListItem> items = new ArrayList<AquaNVideoPlayListItem>();
    private AquaNVideoPlayListItem currentItem = null;
    private boolean mediaListRepeat = false;

    public void addItem(AquaNVideoPlayListItem item) {
        items.add(item);
        if (currentItem == null) {
            currentItem = item;
        }
    }

    public int getCount() {
        return items.size();
    }

    public AquaNVideoPlayListItem itemAtIndex(int index) {
        return items.get(index);
    }

    public int indexOf(AquaNVideoPlayListItem item) {
        return items.indexOf(item);
    }

    public AquaNVideoPlayListItem getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(AquaNVideoPlayListItem item) {
        currentItem = item;
    }

    public boolean getMediaListRepeat() {
        return mediaListRepeat;
    }

    public void setMediaListRepeat(boolean repeat) {
        mediaListRepeat = repeat;
    }
}
