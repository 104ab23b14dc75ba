package com.syvadex.arsconsumerui.model;

/**
 * A vehicle color: its display name and its "#RRGGBB" value (null for a placeholder entry).
 */
public class ColorListItem {

    private final String mName;
    private final String mHex;

    public ColorListItem(String name, String hex) {
        mName = name;
        mHex = hex;
    }

    public String getName() {
        return mName;
    }

    public String getHex() {
        return mHex;
    }

    /**
     * The spinner's adapter shows this text.
     */
    @Override
    public String toString() {
        return mName;
    }
}
