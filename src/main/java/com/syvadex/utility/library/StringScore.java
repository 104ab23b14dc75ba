package com.syvadex.utility.library;

/**
 * This class provides algorithms for measuring the similarity between strings.
 */

public class StringScore {

    /**
     * Provides a similarity score between two strings.
     *
     * @param stringPartial
     *            the first string used in the score
     * @param stringTest
     *            the second string used in the score
     * @return a ranking between 0.0 and 1.0. A score of 1.0 means the strings
     *         are identical. A score of 0.0 means a letter in stringTest is
     *         missing from stringPartial.
     */
    public static double score(final String stringPartial, final String stringTest) {
        // A modifier of 0.0 makes any letter of stringTest that is absent from stringPartial score
        // 0.
        return score(stringPartial, stringTest, 0.0);
    }
    /**
     * Provides a similarity score between two strings, with a penalty for
     * missing letters.
     *
     * @param stringPartial
     *            the first string used in the score
     * @param stringTest
     *            the second string used in the score
     * @param missingLetterModifier
     *            the value to use when a letter in stringTest is not in
     *            stringPartial. This value should be between 0.0 and 1.0, where
     *            1.0 means don't penalize missing letters, and 0.0 means ignore
     *            all strings with missing letters.
     * @return a ranking between 0.0 and 1.0. A score of 1.0 means the strings
     *         are identical. A score of 0.0 means a letter in stringTest is
     *         missing from stringPartial while missingLetterModifier is 0.0.
     */
    public static double score(final String stringPartial, final String stringTest,
            final double missingLetterModifier) {
        // This check runs only when assertions are enabled; otherwise a null argument throws a
        // NullPointerException at equals.
        assert (stringPartial != null && stringTest != null);

        // If they're equal, return 1.
        if (stringPartial.equals(stringTest)) return 1.0;

        // If the test string is empty, return 0.
        if (stringTest.equals("")) return 0.0;

        final double stringPartialLength = (double) stringPartial.length();
        final double stringTestLength = (double) stringTest.length();

        // Working copy, shortened past each matched letter.
        String stringPartialSafe = stringPartial;

        double bestScore = 0.0;
        double missingCost = 1.0;
        boolean matchedFirstChar = false;

        for (int i = 0; i < stringTest.length(); i++) {
            final String letter = Character.toString(stringTest.charAt(i));

            final int lowerHit = stringPartialSafe.indexOf(letter.toLowerCase());
            final int upperHit = stringPartialSafe.indexOf(letter.toUpperCase());
            // If only one case is found, min returns -1 and max picks the real hit; -1 after this
            // means neither case is present.
            int bestHit = Math.min(lowerHit, upperHit);
            if (bestHit <= -1) {
                bestHit = Math.max(lowerHit, upperHit);
            }
            if (bestHit == -1) {
                if (missingLetterModifier > 0.0) {
                    // Each missing letter adds (1 - modifier) to the divisor; for example, a
                    // modifier of 0.5 with two missing letters gives 2.0, which halves the score.
                    missingCost = missingCost + (1.0 - missingLetterModifier);
                } else {
                    return 0.0;
                }
            } else {
                // Each letter scores 0.1 as a base, 0.1 more for an exact case match, and 0.6 more
                // at the start of the remaining text or 0.8 more after a space.
                double letterScore = 0.1;
                // Was this hit an identity/case match?
                if (Character.toString(
                        stringPartialSafe.charAt(bestHit)).equals(letter)) {
                    letterScore += 0.1;
                }
                // Did we hit the first character of the string?
                if (bestHit == 0) {
                    letterScore += 0.6;
                    if (i == 0) {
                        // The flag is set only when the first test letter matches the very first
                        // character of stringPartial.
                        matchedFirstChar = true;
                    }
                } else {
                    // Did we hit the first letter of a word?
                    final String characterBefore = Character.toString(
                            stringPartialSafe.charAt(bestHit - 1));
                    if (characterBefore.equals(" ")) {
                        letterScore += 0.8;
                    }
                }
                // Everything up to and including the hit is dropped, so later letters must appear
                // after it, in order.
                stringPartialSafe = stringPartialSafe.substring(bestHit + 1);

                bestScore += letterScore;
            }
        }

        // Average of the letter score and the letter score weighted by the
        // length ratio, reduced by the cost of missing letters.
        final double firstOrderOfHits = bestScore / stringTestLength;
        // For "Hello" and "he": the letters score 0.7 + 0.8 = 1.5, giving 0.75 per letter and a
        // ratio of 2/5 = 0.4. That gives (0.75 + 0.3) / 2 = 0.525, and the first-letter bonus
        // makes 0.675.
        final double wordConflict = stringTestLength / stringPartialLength;
        final double hitsAndConflictsBalanced = (firstOrderOfHits + (wordConflict * firstOrderOfHits)) / 2.0;
        final double sansMissingCosts = hitsAndConflictsBalanced / missingCost;

        // Bonus when the first letter matched the start of stringPartial.
        if (matchedFirstChar && sansMissingCosts <= 0.85) {
            // The 0.85 cap keeps the result at no more than 1.0 after the 0.15 bonus.
            return 0.15 + (sansMissingCosts);
        } else {
            return sansMissingCosts;
        }
    }
}
