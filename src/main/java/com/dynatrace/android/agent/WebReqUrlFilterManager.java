/*
 * Builds an ordered list of URL filters from numbered properties and uses the first one whose
 * pattern occurs in a request description to shorten or drop that description. Filters are read
 * once in the constructor. getFilteredReqDesc then returns the description unchanged, null, or the
 * host and/or last file segment of the URL, depending on the filter type.
 */
package com.dynatrace.android.agent;

import com.dynatrace.android.agent.WebReqUrlFilter.FilterType;
import com.dynatrace.android.agent.util.Utility;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebReqUrlFilterManager {
	
	private final static String LOGTAG = Global.LOG_PREFIX + WebReqUrlFilterManager.class.getSimpleName();

	private static final String PROP_URL_FILTER_PREFIX = "DTXUrlFilter.";
	private static final String PROP_URL_FILTER_URL_NAME_SUFFIX = "UrlName";
	private static final String PROP_URL_FILTER_TYPE_SUFFIX = "Filter";

	private List<WebReqUrlFilter> filterList = new ArrayList<WebReqUrlFilter>();
	
	public WebReqUrlFilterManager(Map<String,String> props) {
		// Reads the pair DTXUrlFilter.0.UrlName and DTXUrlFilter.0.Filter, then the .1. pair, and
		// so on.
		int index = 0;
		
		while(true) {
			String propUrlName = PROP_URL_FILTER_PREFIX + index + "." + PROP_URL_FILTER_URL_NAME_SUFFIX;
			String propFilterType = PROP_URL_FILTER_PREFIX + index + "." + PROP_URL_FILTER_TYPE_SUFFIX;
			
			String urlNameVal = props.get(propUrlName);
			String filterTypeVal = props.get(propFilterType);
			
			index++;
			
			// Stops at the first index where either property is missing or empty; e.g. entries 0,
			// 1 and 3 load only 0 and 1.
			if (urlNameVal == null || urlNameVal.length() == 0 || filterTypeVal == null || filterTypeVal.length() == 0) {
				break;
			}
			
			FilterType filterType = FilterType.parseFilterType(filterTypeVal);
			if (Global.DEBUG) {
				// index was already incremented, so the log numbers filters from 1.
				Utility.zlogD(LOGTAG, String.format("Filter expression %d is '%s'", index, urlNameVal));
				Utility.zlogD(LOGTAG, "Filter type is " + filterType);
			}
			
			// An unknown type or a bad pattern skips only this entry; reading goes on with the
			// next index.
			if (filterType != null) {
				try {
					Pattern filterPattern = Pattern.compile(urlNameVal);
					filterList.add(new WebReqUrlFilter(filterType, filterPattern));
				} catch (RuntimeException e) {
					// catches IllegalArgumentException and PatternSyntaxException
					if (Global.DEBUG) {
						Utility.zlogE(LOGTAG, String.format("Can't compile regex pattern from '%s'", urlNameVal));
					}
				}
			}
		}
		
		if (Global.DEBUG) {
			Utility.zlogD(LOGTAG, "filter count = " + filterList.size());
		}
		
	}
	
	public boolean isFilteringUrls() {
		return filterList.size() > 0;
	}
	
	protected String getFilePart(URL url) {
		// Keeps only the text after the last '/', e.g. "a/b/c.js" gives "c.js"; null from trimming
		// becomes "".
		String filePart = Utility.trimWebRequest(url.getFile());
		if (filePart == null) {
			filePart = "";
		} else if (filePart.contains("/")) {
			filePart = filePart.substring(filePart.lastIndexOf("/")+1);
		}
		return filePart;
	}
	
	public String getFilteredReqDesc(String reqDescription, URL url) {
		String result = reqDescription;
		if (filterList.size() > 0) {
			if (Global.DEBUG) {
				Utility.zlogD(LOGTAG, String.format("Looking for matching filter using '%s'", reqDescription));
			}
			for (int i=0; i<filterList.size(); i++) {
				WebReqUrlFilter filter = filterList.get(i);
				Matcher matcher = filter.getPattern().matcher(reqDescription);
				// find matches anywhere in the description, and the first matching filter in list
				// order decides.
				if (matcher.find()) {
					if (Global.DEBUG) {
						Utility.zlogD(LOGTAG, String.format("Matched reqDesc '%s' against filter expression '%s'", reqDescription, filter.getPattern().pattern()));
					}
					switch (filter.getFilterType()) {
					case NONE:
						// NONE drops the description, so the caller gets null.
						result = null;
						break;
					case ALL:
						result = reqDescription;
						break;
					case SERVER_PLUS_FILE:
						// Example: host "example.com" and file part "c.js" give "example.com/c.js"
						// before trimming; without a URL the description stays.
						result = (url != null) ? Utility.trimWebRequest(url.getHost() + "/" + getFilePart(url)) : reqDescription;
						break;
					case SERVER:
						result = (url != null) ? Utility.trimWebRequest(url.getHost()) : reqDescription;
						break;
					case FILE:
						result = (url != null) ? Utility.trimWebRequest(getFilePart(url)) : reqDescription;
						break;
					}
					if (Global.DEBUG) {
						Utility.zlogD(LOGTAG, String.format("Returning '%s' based on filter type %s", result, filter.getFilterType()));
					}
					return result;
				}
			}
			if (Global.DEBUG) {
				Utility.zlogD(LOGTAG, "No matching filter found. Filter count is " + filterList.size());
			}
		}
		// Without filters, or without a match, the description is returned unchanged.
		return result;
	}

}
