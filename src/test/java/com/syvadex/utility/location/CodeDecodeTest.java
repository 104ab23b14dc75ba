/*
 * Checks CodeDecode's two-way lookup between state names and two-letter codes, read through a
 * Context. Lookups ignore case, a name that is not found gives an empty string, and an empty or
 * null argument throws IllegalArgumentException.
 */
package com.syvadex.utility.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CodeDecodeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void statesAndTheirCodesAreLookedUpBothWays() {
        // Lower-case input still matches: the name gives upper-case DC, and the code wy gives the
        // capitalised name.
        assertEquals("DC", CodeDecode.getStateCodeFromStateName("district of columbia", context));
        assertEquals("Wyoming", CodeDecode.getStateNameFromStateCode("wy", context));
        assertEquals("", CodeDecode.getStateCodeFromStateName("Ontario", context));
    }

    @Test
    public void anEmptyNameOrCodeIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> CodeDecode.getStateCodeFromStateName("", context));
        assertThrows(IllegalArgumentException.class, () -> CodeDecode.getStateNameFromStateCode(null, context));
    }
}
