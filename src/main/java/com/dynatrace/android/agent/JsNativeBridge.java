/*
 * Exposes agent calls to JavaScript in registered WebViews and maps the string ids handed to
 * scripts back to native DTXActionImpl actions. enterAction stores each new action under an id
 * built from its name and hash code, the report methods look that id up, and actions leave the map
 * when left from JS or through the listener registered in the constructor.
 * setRequestCookieForAction points the dtAdkTag cookie at one open action and remembers its id, so
 * leaving that action clears the cookie again. leaveAction, reportEvent and the reportValue
 * methods return -4 when the id is unknown.
 */
package com.dynatrace.android.agent;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dynatrace.android.agent.data.Session;
import com.dynatrace.android.agent.intf.DTXActionListener;
import com.dynatrace.android.agent.util.Utility;

import java.util.LinkedHashMap;
import java.util.WeakHashMap;

public class JsNativeBridge implements DTXActionListener {
	private final static String LOGTAG = Global.LOG_PREFIX + JsNativeBridge.class.getSimpleName();

	/** singleton instance */
	private static JsNativeBridge theInstance = null;
	
	/** weak ref map to avoid memory leaks */
	private WeakHashMap<WebView,Boolean> webViewMap = new WeakHashMap<WebView,Boolean>();
	
	/** map to hold DTXAction instances returned to JS */
	private LinkedHashMap<String,DTXActionImpl> actionMap = new LinkedHashMap<String, DTXActionImpl>();
	
	/** the most recent ActionId for which a cookie is valid */
	private String wsAgentCookieActionId = null;
	
	protected JsNativeBridge() {
		// Registers for onLeaveAction callbacks, which keep actionMap and the cookie action in
		// step.
		DTXActionImpl.registerActionListener(this);
	}
	
	public static JsNativeBridge getInstance() {
		if (theInstance == null) 
			theInstance = new JsNativeBridge();
		return theInstance;
	}
 
	/** 
	 * We need to specifically register Webviews.
	 *
	 * @param webView
	 * @return true if webView was successfully registered, false otherwise
	 */
	@SuppressWarnings("ConstantConditions")
	@SuppressLint("SetJavaScriptEnabled")
	boolean registerWebView(WebView webView) {
		boolean ret = false;
		
		// A null view fails; a view already in the map succeeds without being set up twice.
		if (webView == null) {
			ret = false;
		} else if (webViewMap.get(webView) != null) {
			ret = true;
		} else {
			// JavaScript must be on for the page to call the interface, which scripts reach as the
			// global object DTXAndroidAgent.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(getInstance(), "DTXAndroidAgent");
			// Keyed weakly so a discarded WebView can be collected; the value is only a marker.
			webViewMap.put(webView, true);
			Utility.zlogI(LOGTAG, String.format("WebView %s registered ... using JsNativeBridge", webView));
			ret = true;
		}
		return ret;
	}

	protected DTXActionImpl findAction(String actionId) {
		return actionMap.get(actionId);
	}
	
	@JavascriptInterface
	public String enterAction(String name) {
		return addToMap((DTXActionImpl)Dynatrace.enterAction(name));
	}

	@JavascriptInterface
	public String enterAction(String name, String parentActionId) {
		// An unknown parent is logged, but the action is still entered with a null parent.
		DTXActionImpl parentAction = actionMap.get(parentActionId);
		if (parentAction == null) {
			Utility.zlogE(LOGTAG,String.format("Parent action with id=%s does not exist", parentActionId));
		}
		return addToMap((DTXActionImpl)Dynatrace.enterAction(name, parentAction));
	}

	@JavascriptInterface
	public int leaveAction(String actionId) {
		// Removing first means a repeated leave with the same id returns -4.
		DTXActionImpl a = actionMap.remove(actionId);
		return (a != null) ? a.leaveAction() : -4;
	}

	@JavascriptInterface
	public void flushEvents() {
		Dynatrace.flushEvents();
	}

	@JavascriptInterface
	public int reportErrorInteger(String name, int errorCode, String actionId) {
		DTXActionImpl a = actionMap.get(actionId);
		// With an unknown or null id the error is reported without an action instead of failing.
		return (a != null) ? a.reportError(name, errorCode) : Dynatrace.reportError(name, errorCode);
	}

	@JavascriptInterface
	public int reportErrorInteger(String name, int errorCode) {	
		// The null id never matches a stored key, so the error is reported without an action.
		return reportErrorInteger(name, errorCode, null);
	}

	@JavascriptInterface
	public int reportEvent(String name, String actionId) {
		DTXActionImpl a = actionMap.get(actionId);
		return (a != null) ? a.reportEvent(name) : -4;
	}

	@JavascriptInterface
	public int reportValueDouble(String name, double value, String actionId) {
		DTXActionImpl a = actionMap.get(actionId);
		return (a != null) ? a.reportValue(name, value) : -4;
	}

	@JavascriptInterface
	public int reportValueInteger(String name, int value, String actionId) {
		DTXActionImpl a = actionMap.get(actionId);
		return (a != null) ? a.reportValue(name, value) : -4;
	}

	@JavascriptInterface
	public int reportValueString(String name, String value, String actionId) {
		DTXActionImpl a = actionMap.get(actionId);
		return (a != null) ? a.reportValue(name, value) : -4;
	}

	@JavascriptInterface
	public int setGpsLocation(double longitude, double latitude) {
		// Only longitude and latitude are set, on a location marked with the GPS provider.
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLongitude(longitude);
		gps.setLatitude(latitude);
		return Dynatrace.setGpsLocation(gps);
	}

	@JavascriptInterface
	public String getRequestTag(String actionId) {
		DTXActionImpl a = actionMap.get(actionId);
		// Unknown ids use Core.getRequestTag() with no action tag id.
		return (a == null) ? Core.getRequestTag() : Core.getRequestTag(a.getTagId()); 
	}

	@JavascriptInterface
	public int setRequestCookieForAction(String actionId) {
		int retValue = Dynatrace.getCaptureStatus();
		
		// With capture not on, the tag cookie is cleared and the capture status itself is
		// returned.
		if(retValue != Dynatrace.CAPTURE_ON){
			invalidateCookie();
		}
		else {
			DTXActionImpl a = actionMap.get(actionId);
			if (a == null) {
				if (Global.DEBUG) {
					Utility.zlogD(LOGTAG, "No action found for actionId=" + actionId);
				}
				// LinkedHashMap keeps insertion order, so the last key is the newest action still
				// open.
				Object[] aKeys = actionMap.keySet().toArray();
				// Example: after entering "A" then "B", an unknown id uses "B" as long as "B" is
				// still open.
				if ( aKeys.length > 0)
					a = actionMap.get(aKeys[aKeys.length-1]); // pick the most recently added
			}
			if (a == null) {
				if (Global.DEBUG) {
					Utility.zlogD(LOGTAG, "An action is needed for this operation but none were found");
				}
				invalidateCookie();
				// -4 signals that no action exists, as in the other action methods.
				retValue = -4;
			} else {
				// The id is rebuilt from the chosen action, because the requested id may be
				// unknown; onLeaveAction compares against it.
				wsAgentCookieActionId = getActionId(a);
				final String requestTag = getRequestTag(wsAgentCookieActionId);
				if (Global.DEBUG) {
					Utility.zlogD(LOGTAG, String.format("Cookie for web server agent using %s from action %s", requestTag, a.getName()));
				}
				setADKTagCookie(requestTag);
			}
		}
		return retValue;
	}

	protected void setADKTagCookie(String cookieValue) {
		CookieCreator.setADKTagCookieForWsAgent(null, cookieValue);
	}
	
	protected String setADKCookie() {
		final Session s = Session.currentSession();
		// Writes the dtAdk cookie as a side effect and returns its "dtAdk=..." string, or "dtAdk="
		// when web requests are not collected.
		return CookieCreator.setADKCookieForJsAgent(AdkSettings.getInstance().getContext(), s.visitorId, s.sessionId, AdkSettings.appIdEncoded);
	}
	
	@JavascriptInterface
	public String getCookieForAction(String actionId) {
		final String requestTag = getRequestTag(actionId);
		String result = "";
		// A null or empty tag gives an empty result and writes no dtAdk cookie.
		if(requestTag != null && requestTag.length() >= 1) {
			// Example: tag "T" yields "dtAdkTag=T; dtAdk=7_2_abc_m".
			result = CookieCreator.COOKIE_NAME_WSA+"="+requestTag+CookieCreator.COOKIE_DELIMTER;
			result += setADKCookie();
		}
		return result;
	}
	
	@Deprecated
	@JavascriptInterface
	public int endVisit(String label) {
		// The label is ignored.
		return Dynatrace.endVisit();
	}

	@JavascriptInterface
	public int getServerID() {
		return AdkSettings.getInstance().serverId;
	}

	@JavascriptInterface
	public void setDtPc(String pc) {
		CookieCreator.setDtPcCookieFromJsAgent(AdkSettings.getInstance().getContext(), pc);
	}

	/**
	 * Writing a null tag zeroes the last segment of the remembered tag rather than removing the
	 * cookie.
	 */
	private void invalidateCookie() {
		//no action for which a cookie needs to be set
		//delete cookie entry
		setADKTagCookie(null);
		wsAgentCookieActionId = null;
	}
	
	private String addToMap(DTXActionImpl a) {
		String key = getActionId(a);
		actionMap.put(key, a);
		return key;
	}

	private String getActionId(DTXActionImpl a) {
		// Ids look like "Load.12345678"; onLeaveAction rebuilds the key the same way to find the
		// entry.
		return a.getName() + "." +  a.hashCode();
	}

	@Override
	public void onLeaveAction(DTXActionImpl a) {
		String actionId = getActionId(a);
		actionMap.remove(actionId);
		if (wsAgentCookieActionId != null && wsAgentCookieActionId.equals(actionId)) {
				// we need to remove the cookie
				setADKTagCookie(null);
				wsAgentCookieActionId = null;
		} 
	}

}
