/*
 * Pairs a regular expression with a FilterType that says how much of a matching request
 * description to keep.
 */
package com.dynatrace.android.agent;

import java.util.regex.Pattern;

public class WebReqUrlFilter {
	
	public static enum FilterType {
		ALL("all"),
		SERVER("server"),
		FILE("file"),
		SERVER_PLUS_FILE("server+file"),
		NONE("none");
		
		private String userValue;
		
		FilterType(String userValue){
			this.userValue = userValue;
		}
		
		/**
		 * Case-insensitive match on the configured text, e.g. "Server+File" gives
		 * SERVER_PLUS_FILE; unknown or null text gives null.
		 */
		public static FilterType parseFilterType(String value) {
			for(FilterType ft : FilterType.values()) {
				if (ft.userValue.equalsIgnoreCase(value))
					return ft;
			}
			return null;
		}
		
	}

	private FilterType filterType;
	private Pattern pattern;
	
	public WebReqUrlFilter(FilterType filterType, Pattern pattern) {
		this.filterType = filterType;
		this.pattern = pattern;
	}

	public FilterType getFilterType() {
		return filterType;
	}

	public Pattern getPattern() {
		return pattern;
	}
	
}
