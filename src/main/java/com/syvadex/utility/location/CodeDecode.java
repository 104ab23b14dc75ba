/*
 * Converts between state names and state codes using two string-array resources read as parallel
 * lists, where the entry at index i of one belongs with index i of the other. Both lookups reload
 * the arrays from the given Context on each call, compare case-insensitively, and return an empty
 * string when nothing matches.
 */
package com.syvadex.utility.location;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.syvadex.utility.R;

/**
 * A class to decode values.
 *
 */
public class CodeDecode {

    public static String getStateCodeFromStateName(String stateName, Context context) {
        String stateCode = "";

        // Arguments are checked before any resource is read; a null context and a null or empty
        // input both throw IllegalArgumentException.
        if (context == null) {
            throw new IllegalArgumentException(
                    "CodeDecode.getStateCodeFromStateName - Context cannot be null");
        }

        if (TextUtils.isEmpty(stateName)) {
            throw new IllegalArgumentException(
                    "CodeDecode.getStateCodeFromStateName - State name cannot be null or empty");
        }

        Resources oResources = context.getResources();
        String[] aStates = oResources.getStringArray(R.array.state);
        String[] aStatesCode = oResources.getStringArray(R.array.stateAlphacode);

        // The first case-insensitive match wins and ends the loop, so an input that differs from
        // an entry only in letter case still finds its code.
        for (int i = 0; i < aStates.length; i++) {
            if (aStates[i].equalsIgnoreCase(stateName)) {
                stateCode = aStatesCode[i];
                break;
            }
        }
        return stateCode;
    }

    public static String getStateNameFromStateCode(String stateCode, Context context) {
        String stateName = "";
        if (context == null) {
            throw new IllegalArgumentException(
                    "CodeDecode.getStateCodeFromStateName - Context cannot be null");
        }

        if (TextUtils.isEmpty(stateCode)) {
            throw new IllegalArgumentException(
                    "CodeDecode.getStateCodeFromStateName - State code cannot be null or empty");
        }

        Resources oResources = context.getResources();
        String[] aStates = oResources.getStringArray(R.array.state);
        String[] aStatesCode = oResources.getStringArray(R.array.stateAlphacode);

        // Same scan in the other direction: the code array is searched, and the name at the
        // matching index is returned.
        for (int i = 0; i < aStates.length; i++) {
            if (aStatesCode[i].equalsIgnoreCase(stateCode)) {
                stateName = aStates[i];
                break;
            }
        }
        return stateName;
    }
}
