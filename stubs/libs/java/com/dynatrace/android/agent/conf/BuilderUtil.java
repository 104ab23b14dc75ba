// Stand-in for the monitoring agent's BuilderUtil: the agent library is not served by any
// registry here.
package com.dynatrace.android.agent.conf;

public final class BuilderUtil {

    private static final int MAX_LENGTH = 250;
    private static final String SCHEME_SEPARATOR = "://";

    private BuilderUtil() {
    }

    /** @return the trimmed value cut to 250 characters, or null when it is null or blank */
    public static String truncateString(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.length() > MAX_LENGTH ? trimmed.substring(0, MAX_LENGTH) : trimmed;
    }

    /**
     * Splits a URL into its scheme with "://" (https when it has none) and the rest, which ends
     * in "/": "https://live.example.com" gives ["https://", "live.example.com/"].
     */
    public static String[] getFormattedUrlParts(String url) {
        String trimmed = url.trim();
        int separator = trimmed.indexOf(SCHEME_SEPARATOR);
        String scheme = separator < 0 ? "https" + SCHEME_SEPARATOR : trimmed.substring(0, separator + SCHEME_SEPARATOR.length());
        String rest = separator < 0 ? trimmed : trimmed.substring(separator + SCHEME_SEPARATOR.length());
        if (!rest.endsWith("/")) {
            rest += "/";
        }
        return new String[] {scheme, rest};
    }
}
