/*
 * Fills a public static map once, at class load, with 51 US entries (the 50 states and the
 * District of Columbia) and 13 Canadian ones. Keys are full names matched exactly and
 * case-sensitively, so "Ontario" gives "ON", but "ontario", an abbreviation or an accented
 * "Québec" gives null.
 */
package com.syvadex.arsconsumer;

import java.util.HashMap;
import java.util.Map;

/**
 * US state and Canadian province and territory names, as the geocoder gives an address's admin
 * area, to their two-letter codes.
 */
public class StatesAndAbbrevations {

    /**
     * Public and mutable, so any caller can read it and also change it for the whole app.
     */
    public static final Map<String, String> stateNameToCodeMap = new HashMap<>();

    static {
        // Every value is two upper-case letters, and no key repeats, so each name maps to exactly
        // one code.
        stateNameToCodeMap.put("Alabama", "AL");
        stateNameToCodeMap.put("Alaska", "AK");
        stateNameToCodeMap.put("Arizona", "AZ");
        stateNameToCodeMap.put("Arkansas", "AR");
        stateNameToCodeMap.put("California", "CA");
        stateNameToCodeMap.put("Colorado", "CO");
        stateNameToCodeMap.put("Connecticut", "CT");
        stateNameToCodeMap.put("Delaware", "DE");
        stateNameToCodeMap.put("District of Columbia", "DC");
        stateNameToCodeMap.put("Florida", "FL");
        stateNameToCodeMap.put("Georgia", "GA");
        stateNameToCodeMap.put("Hawaii", "HI");
        stateNameToCodeMap.put("Idaho", "ID");
        stateNameToCodeMap.put("Illinois", "IL");
        stateNameToCodeMap.put("Indiana", "IN");
        stateNameToCodeMap.put("Iowa", "IA");
        stateNameToCodeMap.put("Kansas", "KS");
        stateNameToCodeMap.put("Kentucky", "KY");
        stateNameToCodeMap.put("Louisiana", "LA");
        stateNameToCodeMap.put("Maine", "ME");
        stateNameToCodeMap.put("Maryland", "MD");
        stateNameToCodeMap.put("Massachusetts", "MA");
        stateNameToCodeMap.put("Michigan", "MI");
        stateNameToCodeMap.put("Minnesota", "MN");
        stateNameToCodeMap.put("Mississippi", "MS");
        stateNameToCodeMap.put("Missouri", "MO");
        stateNameToCodeMap.put("Montana", "MT");
        stateNameToCodeMap.put("Nebraska", "NE");
        stateNameToCodeMap.put("Nevada", "NV");
        stateNameToCodeMap.put("New Hampshire", "NH");
        stateNameToCodeMap.put("New Jersey", "NJ");
        stateNameToCodeMap.put("New Mexico", "NM");
        stateNameToCodeMap.put("New York", "NY");
        stateNameToCodeMap.put("North Carolina", "NC");
        stateNameToCodeMap.put("North Dakota", "ND");
        stateNameToCodeMap.put("Ohio", "OH");
        stateNameToCodeMap.put("Oklahoma", "OK");
        stateNameToCodeMap.put("Oregon", "OR");
        stateNameToCodeMap.put("Pennsylvania", "PA");
        stateNameToCodeMap.put("Rhode Island", "RI");
        stateNameToCodeMap.put("South Carolina", "SC");
        stateNameToCodeMap.put("South Dakota", "SD");
        stateNameToCodeMap.put("Tennessee", "TN");
        stateNameToCodeMap.put("Texas", "TX");
        stateNameToCodeMap.put("Utah", "UT");
        stateNameToCodeMap.put("Vermont", "VT");
        stateNameToCodeMap.put("Virginia", "VA");
        stateNameToCodeMap.put("Washington", "WA");
        stateNameToCodeMap.put("West Virginia", "WV");
        stateNameToCodeMap.put("Wisconsin", "WI");
        stateNameToCodeMap.put("Wyoming", "WY");
        // Canadian entries follow the US ones in the same map, so one lookup covers both
        // countries.
        stateNameToCodeMap.put("Alberta", "AB");
        stateNameToCodeMap.put("British Columbia", "BC");
        stateNameToCodeMap.put("Manitoba", "MB");
        stateNameToCodeMap.put("New Brunswick", "NB");
        stateNameToCodeMap.put("Newfoundland and Labrador", "NL");
        stateNameToCodeMap.put("Northwest Territories", "NT");
        stateNameToCodeMap.put("Nova Scotia", "NS");
        stateNameToCodeMap.put("Nunavut", "NU");
        stateNameToCodeMap.put("Ontario", "ON");
        stateNameToCodeMap.put("Prince Edward Island", "PE");
        stateNameToCodeMap.put("Quebec", "QC");
        stateNameToCodeMap.put("Saskatchewan", "SK");
        stateNameToCodeMap.put("Yukon", "YT");
    }
}
