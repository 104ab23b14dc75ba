package com.syvadex.arsconsumerui.util;

import java.util.ArrayList;

/**
 * An int holding several power-of-two flags, as XML flag attributes give them.
 */
public class PackedInt {

    private final int mValue;

    public PackedInt(int value) {
        mValue = value;
    }

    /**
     * Returns the flags set in the value, lowest first; for example 5 gives [1, 4].
     */
    public ArrayList<Integer> unpack() {
        ArrayList<Integer> flags = new ArrayList<>();
        for (int bit = 0; bit < 31; bit++) {
            int flag = 1 << bit;
            if ((mValue & flag) != 0) {
                flags.add(flag);
            }
        }
        return flags;
    }
}
