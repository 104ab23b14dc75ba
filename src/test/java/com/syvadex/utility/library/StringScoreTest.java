/*
 * Checks StringScore's fuzzy score. An exact match scores 1, a prefix scores less, and a letter
 * that cannot be found gives 0 unless a fuzziness value is passed.
 */
package com.syvadex.utility.library;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringScoreTest {

    @Test
    public void lettersInOrderAtWordStartsScoreHighest() {
        assertEquals(1.0, StringScore.score("Hello", "Hello"), 0);
        assertEquals(0.675, StringScore.score("Hello", "he"), 1e-9);
        assertEquals(0.0, StringScore.score("Hello", "hx"), 0);
        assertEquals(0.0, StringScore.score("Hello", ""), 0);
    }

    @Test
    public void aMissingLetterOnlyLowersTheScoreWithAModifier() {
        // Expected score without the missing letter: (0.7 + 0.8) / 3 × (1 + 3/5) / 2. With
        // fuzziness 0.5 it is divided by 1.5 and raised by 0.15.
        double withoutMissing = (0.7 + 0.8) / 3 * (1 + 3 / 5.0) / 2;
        assertEquals(withoutMissing / 1.5 + 0.15, StringScore.score("Hello", "hex", 0.5), 1e-9);
    }
}
