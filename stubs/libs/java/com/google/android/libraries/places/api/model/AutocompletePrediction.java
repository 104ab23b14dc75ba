// Stand-in for the Places SDK's AutocompletePrediction: the Places SDK for Android is not served
// by any registry here, so this holds one entry of the web service's "predictions".
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final String fullText;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, String fullText) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The place's name; a non-null style is laid over the whole text. */
    public CharSequence getPrimaryText(CharacterStyle style) {
        return styled(primaryText, style);
    }

    /** The whole description, name and address. */
    public CharSequence getFullText(CharacterStyle style) {
        return styled(fullText, style);
    }

    private static CharSequence styled(String text, CharacterStyle style) {
        if (style == null) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(CharacterStyle.wrap(style), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
