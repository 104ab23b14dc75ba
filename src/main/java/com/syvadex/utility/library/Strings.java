package com.syvadex.utility.library;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.SuperscriptSpan;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String validators, formatters and regular expression constants.
 */
public class Strings {

    private static final String ADDRESS_PATTERN = "^[\\nA-Za-z0-9\\w][^<>?'/%\\^\"]*$";
    public static final String ALPHA_NUMERIC = "^[a-zA-Z0-9]*$";
    /**
     * These patterns have no trailing $, but isValidPattern uses matches(), so the whole input
     * must still fit.
     */
    public static final String PATTERN_ALPHA_NUM_SPECIAL_CHARS = "^[a-zA-Z0-9 .#'-]*";
    public static final String PATTERN_ALPHA_NUM_SPACE_PEROID = "^[a-zA-Z0-9 .]*";
    public static final String PATTERN_ALPHA = "^[a-zA-Z]*";
    public static final String PATTERN_ALPHA_SPACE = "^[a-zA-Z ]*";
    public static final String PATTERN_NUM = "^[0-9]*";
    public static final String DOUBLEVALUE = "0.0";
    public static final String SETCOURNCYFORMATE = "0.00";
	public static final String PATTERN_REGEX_ZIP ="^\\d{5}(-\\d{4})?$";
	public static final String PATTERN_ALLSTATE_VALID_EMAIL = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
    private static final String PHONE_PATTERN = "^(1\\-)?[0-9]{3}\\-?[0-9]{3}\\-?[0-9]{4}$";
    private static final String US_PHONE_PATTERN = "^([0-9]( |-)?)?(\\(?[0-9]{3}\\)?|[0-9]{3})( |-)?([0-9]{3}( |-)?[0-9]{4}|[a-zA-Z0-9]{7})$";
    private static final String USERNAME_PATTERN = "^[A-Za-z0-9\\.@_]*$";

    /**
 * Checks whether the whole input matches the given regular expression.
 * 
 * @param input
 * @param pattern
 */
    public static boolean isValidPattern(String input, String pattern) {
        // An empty input is allowed and is tested against the pattern; only null is rejected.
        if (input == null) {
            throw new IllegalArgumentException(
                    "String to be tested cannot be null");
        }
        if (TextUtils.isEmpty(pattern)) {
            throw new IllegalArgumentException(
                    "Pattern to be matched cannot be null or empty");
        }
        // The pattern is compiled again on every call.
        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(input);
        return matcher.matches();
    }

    /**
     * Format a text String to a valid telephone number format if possible.
     * <p/>
     * CODED FOR NORTH AMERICA (USA) ONLY.<br/>
     * The format is distinguished by the length of the input String. A fully
     * numeric input of 10 characters is split as 3-3-4; a fully numeric input
     * of 11 characters whose first character is 1 is split as 1-3-3-4. Any
     * other input is returned unchanged.<br/>
     * Method also does not allow any verification that the string passed in is
     * a valid number.
     * <p/>
     * The format is JUST appended with hyphens (-) not bracketed with parenthesis.
     * <p/>
     * Example:
     * <ol>
     * <li>formatTelephoneNumber(5550001234) -> 555-000-1234</li>
     * <li>formatTelephoneNumber(15550001234) -> 1-555-000-1234</li>
     * <li>formatTelephoneNumber(1-555-000-1234) -> 1-555-000-1234 (unchanged)</li>
     * </ol>
     * 
     * @param telephone is the input string and is NOT null.
     *            IllegalArgumentException is thrown if null
     * @return the input string formated as a telephone number if possible else
     *         the input string.
     */
    public static String formatTelephoneNumber(String telephone) {
        String formattedString;
        if (null == telephone) {
            throw new IllegalArgumentException("Number to be formatted cannot be null");
        }
        // test that string if numerical
        NumberFormat nf = NumberFormat.getInstance();
        // The parse uses the default locale and stops at the first character it cannot use. The
        // index reaches the full length only when the whole string was consumed. An empty string
        // is returned unchanged.
        ParsePosition pp = new ParsePosition(0);
        nf.parse(telephone, pp);
        // format only if the whole input was parsed as a number
        if (telephone.length() == pp.getIndex()) {
            if (telephone.length() == 10) {
                formattedString = telephone.substring(0, 3) + "-"
                        + telephone.substring(3, 6) + "-"
                        + telephone.substring(6, 10);
                telephone = formattedString;
            } else if (telephone.length() == 11
                    && telephone.substring(0, 1).equalsIgnoreCase("1")) {
                formattedString = telephone.substring(0, 1) + "-"
                        + telephone.substring(1, 4) + "-"
                        + telephone.substring(4, 7) + "-"
                        + telephone.substring(7, 11);
                telephone = formattedString;
            }
        }
        return telephone;
    }

    /**
     * 
     * Add ellipsis as suffix to string
     * 
     * @param input - String to which ellipsis is to be appended
     * @param maxAllowedLength - Number of characters after which ellipsis must be appended
     * (should not include the three characters '...')
     * @return String with ellipsis if the input string is longer than max allowed number of 
     * characters, else input string is returned back
     */
    public static String addEllipsis(String input, int maxAllowedLength) {

        if (null == input) {
            throw new IllegalArgumentException("String cannot be null");
        }

        // With "abcdef" and 3 the result is "abc...". A negative maxAllowedLength makes substring
        // throw.
        if ((null != input) && (input.length() > maxAllowedLength)) {
            return input.substring(0, maxAllowedLength) + "...";
        }
        return input;
    }
	 /*** If Value is 0.0 set it 0.00
     * @param Str
     */
    public static String setZeroCurrency(String Str){
    	// Only the exact text "0.0" is changed; "0" and "0.00" are returned as they are.
    	if(Str!=null && Str.equals(DOUBLEVALUE))
    		return SETCOURNCYFORMATE;
    	else 
    		return Str;
    }
    	
    /**
     * True for null, for whitespace only, or for the word "null" in any case; " null " with spaces
     * is not trimmed for that last test, so it returns false.
     */
    public static Boolean isNullorNullStringorEmpty(String Str){
    	if(Str == null)
    		return true;
    		else if(Str.trim().length() == 0)
    			return true;
    			else if(Str.toString().equalsIgnoreCase("null"))
    				return true;
    				
    		else
    			return false;
    }

    /**
     * Only "true" (any case) and "1" give true; null gives false.
     */
    public static boolean toBoolean(String b) {
            return b != null && (b.equalsIgnoreCase("true") || b.equalsIgnoreCase("1"));
    }
    
    /**
     * Null and "" both give "".
     */
    public static String getEmptyStringIfNull(String str){
    	return (TextUtils.isEmpty(str))?"":str;
    }
    
    
    /**
     * @param tag
     *            - search string in text.
     * @param replace
     *            - replacement string for all occurrence of tag.
     * @param text -
     *            string on which replace operation is performed.
     */
    public static Spannable setMark(String tag, String replace, String text) {
        int max = 10;
        int[] markLocations = new int[max];

        if (TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException(
                    "Tag cannot be null or empty");
        }

        if (replace == null) {
            throw new IllegalArgumentException(
                    "Replacement string cannot be null");
        }

        if (text == null) {
            throw new IllegalArgumentException(
                    "Text string cannot be null");
        }
        
        // -1 so that the first search starts at index 0.
        int from = -1;
        int occurrence = 0;
        
        while (text.indexOf(tag, from+1) != -1) {
            from = text.indexOf(tag, from+1);
            if (occurrence == markLocations.length) {
                markLocations = Arrays.copyOf(markLocations, occurrence + max);
            }
            markLocations[occurrence] = from;
            occurrence++;
        }

        String transformed = text.replace(tag, replace);

        Spannable spannable = new SpannableStringBuilder(transformed);

        for (int i = 0; i < occurrence; i++) {
            // Each earlier replacement moves later positions by the difference in length. For
            // example, "(R)" replaced by "*" moves the second match left by 2.
            int start = markLocations[i] - ((tag.length() - replace.length()) * i);
            // EXCLUSIVE_EXCLUSIVE means text inserted later at either edge is not superscripted.
            spannable.setSpan(new SuperscriptSpan(), start, start
                    + replace.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;

    }

    /**
     * Allows letters, digits, space, newline, and . ? @ , _ -; an empty message matches.
     */
    public static String messageRegExpression = "^[\\n\\.\\?a-zA-Z0-9 @,_-]*$";
    /**
     * Requires at least one digit and at least one lower-case letter anywhere in the text.
     */
    public static final String passwordMustContain = "^.*(?=.*\\d)(?=.*[a-z]).*$";	
    /**
     * Rejects <, > and any whitespace; an empty password matches.
     */
    public static final String passwordMustNotContain = "^[^<>\\s]*$";
    
}
