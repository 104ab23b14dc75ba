package com.syvadex.arsconsumerui.model;

/**
 * A vehicle color as the spinners list it, by its display name. The "#RRGGBB" value ARSConfig
 * gives with it (null for a placeholder entry) is not shown anywhere, so it is not kept.
 */
public class ColorListItem {

    private final String mName;

    public ColorListItem(String name, String hex) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * The spinner's adapter shows this text.
     */
    @Override
    public String toString() {
        return mName;
    }
}
