/*
 * Loads TrueType fonts from the app's assets and applies them to TextViews, keeping each loaded
 * Typeface in a static map keyed by font name so an asset is read once per process. setCustomFont
 * delegates to getFonts, which builds the path fonts/<name>.ttf and returns null when loading
 * fails.
 */
package com.syvadex.arsconsumerui.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtilsHelper {

    /**
     * Shared by all callers and filled only on success: a failed load returns before put, so a
     * missing font is tried again on every call.
     */
    private static Map<String, Typeface> mTypefaceMap = new HashMap<>();

    /**
     * Set Custom font on TextView
     * @param textView
     * @param customFont
     * @param context
     */
    public static void setCustomFont(TextView textView, String customFont, Context context) {
        if (customFont == null) {
            return;
        }
        Typeface customFace = getFonts(context, customFont);
        if (customFace != null) {
            textView.setTypeface(customFace);
        }
    }

    /**
     * Gets the fonts.
     * @param context
     * @param customFont
     * @return the fonts
     */
    public static Typeface getFonts(Context context, String customFont) {
        Typeface customFace = mTypefaceMap.get(customFont);
        if (customFace == null) {
            try {
                // For customFont "Bold" the asset path is fonts/Bold.ttf.
                customFace = Typeface.createFromAsset(context.getAssets(),
                        "fonts/" + customFont + ".ttf");
                mTypefaceMap.put(customFont, customFace);
            } catch (Exception e) {
                return null;
            }
        }
        return customFace;
    }
}
