/*
 * Checks FontUtilsHelper against the font assets: setCustomFont puts the named font on a TextView,
 * and getFonts returns that same Typeface instance. A name with no asset makes getFonts return
 * null and leaves the view's existing typeface in place.
 */
package com.syvadex.arsconsumerui.util;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontUtilsHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aTextViewGetsTheFontFromTheAssets() {
        TextView text = new TextView(context);
        Typeface before = text.getTypeface();

        FontUtilsHelper.setCustomFont(text, "DejaVuSans", context);

        assertNotSame(before, text.getTypeface());
        // assertSame, not assertEquals, requires getFonts to return the very object set on the
        // view, so repeated lookups of one name must give one instance.
        assertSame(FontUtilsHelper.getFonts(context, "DejaVuSans"), text.getTypeface());
    }

    @Test
    public void aMissingFontLeavesTheTypefaceAsItWas() {
        TextView text = new TextView(context);
        Typeface before = text.getTypeface();

        FontUtilsHelper.setCustomFont(text, "NoSuchFont", context);

        assertNull(FontUtilsHelper.getFonts(context, "NoSuchFont"));
        assertSame(before, text.getTypeface());
    }
}
