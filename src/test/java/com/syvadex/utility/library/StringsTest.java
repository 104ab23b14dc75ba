/*
 * Checks the Strings utilities. These are regex matching with argument checks, display formatting
 * of phone numbers, ellipses and zero amounts, and setMark. setMark replaces each occurrence of a
 * tag with a mark and gives every replacement its own superscript span.
 */
package com.syvadex.utility.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.text.Spannable;
import android.text.style.SuperscriptSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringsTest {

    @Test
    public void inputIsCheckedAgainstTheWholePattern() {
        assertTrue(Strings.isValidPattern("12345-6789", Strings.PATTERN_REGEX_ZIP));
        assertFalse(Strings.isValidPattern("1234", Strings.PATTERN_REGEX_ZIP));
        assertTrue(Strings.isValidPattern("jo@mail.example.co", Strings.PATTERN_ALLSTATE_VALID_EMAIL));
        // A null input or an empty pattern throws IllegalArgumentException instead of returning
        // false.
        assertThrows(IllegalArgumentException.class, () -> Strings.isValidPattern(null, Strings.PATTERN_NUM));
        assertThrows(IllegalArgumentException.class, () -> Strings.isValidPattern("1", ""));
    }

    @Test
    public void textIsFormattedForDisplay() {
        // Ten digits become 3-3-4 groups and eleven add a leading 1- group. Text that is already
        // punctuated comes back unchanged.
        assertEquals("555-000-1234", Strings.formatTelephoneNumber("5550001234"));
        assertEquals("1-555-000-1234", Strings.formatTelephoneNumber("15550001234"));
        assertEquals("555-0001", Strings.formatTelephoneNumber("555-0001"));
        // addEllipsis keeps the first 3 characters and appends three dots, setZeroCurrency turns
        // 0.0 into 0.00, the literal NULL counts as empty, and 1 reads as true.
        assertEquals("abc...", Strings.addEllipsis("abcdef", 3));
        assertEquals("0.00", Strings.setZeroCurrency("0.0"));
        assertTrue(Strings.isNullorNullStringorEmpty("NULL"));
        assertTrue(Strings.toBoolean("1"));
    }

    @Test
    public void everyTagBecomesASuperscriptReplacement() {
        // Each three-character tag shrinks to one character, so the marks land at 0, 4 and 10 in
        // the shorter text ®Tow® plus®.
        Spannable marked = Strings.setMark("(R)", "®", "(R)Tow(R) plus(R)");

        assertEquals("®Tow® plus®", marked.toString());
        SuperscriptSpan[] spans = marked.getSpans(0, marked.length(), SuperscriptSpan.class);
        int[] starts = new int[spans.length];
        for (int i = 0; i < spans.length; i++) {
            starts[i] = marked.getSpanStart(spans[i]);
        }
        assertArrayEquals(new int[]{0, 4, 10}, starts);
        // Eleven adjacent tags give eleven spans over the 11-character result, so back-to-back
        // tags are each replaced and none is skipped.
        assertEquals(11, Strings.setMark("(R)", "®", "(R)".repeat(11)).getSpans(0, 11, SuperscriptSpan.class).length);
        // An empty tag is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Strings.setMark("", "®", "text"));
    }
}
