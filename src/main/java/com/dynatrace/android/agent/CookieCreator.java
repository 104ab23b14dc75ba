package com.dynatrace.android.agent;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dynatrace.android.agent.conf.AgentMode;
import com.dynatrace.android.agent.util.Utility;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class CookieCreator {

	/**
	 * Separator placed between cookies when several are joined into one string, as in
	 * JsNativeBridge.getCookieForAction.
	 */
	public static final String COOKIE_DELIMTER="; ";
	public static final String COOKIE_NAME_JSA_PC="dtPC";
	public static final String COOKIE_NAME_JSA="dtAdk";
	public static final String COOKIE_NAME_JSA_DTC="dtCookie";
	public static final String COOKIE_NAME_WSA="dtAdkTag";
	private final static String LOGTAG = Global.LOG_PREFIX + CookieCreator.class.getSimpleName();
	
	/**
	 * Last values written; null means not set, and makeCookie turns null into an empty value such
	 * as "dtAdk=".
	 */
	private static String dtAdkTag=null;
	private static String dtAdk=null;
	private static String dtPc = null;
	private static String dtCookie = null;

	/**
	 * Domains that every cookie except dtCookie is written for; filled through addDomainForCookies
	 * and replaced by a new empty set in resetCookiesAndDomains, so a reference held elsewhere
	 * keeps the old set.
	 */
	public static Set<String> domains = new HashSet<String>();

	private CookieCreator() {
	}

	/**
	 * Writes all three session cookies; for serverId 5 and app "abc" the tag becomes
	 * "MT_3_5_0_0_abc_0_0_0".
	 */
	static void setHybridCookiesForJsAgent(Context ctx, long visitorId, long sessionId, String appIdEncoded) {
		setADKCookieForJsAgent(ctx, visitorId, sessionId,  appIdEncoded);
		setDTCookieForJsAgent(ctx, visitorId, sessionId);
		setADKTagCookieForWsAgent(ctx, String.format("MT_%s_%d_0_0_%s_0_0_0", "3", 
				AdkSettings.getInstance().serverId, appIdEncoded));
	}

	public static void setDtPcCookieFromJsAgent(Context ctx, String value) {
		if (AdkSettings.getInstance().getPrivacyConfiguration().shouldCollectEvent(EventType.WEB_REQUEST)) {
			dtPc = value;
			final String cookie = makeCookie(COOKIE_NAME_JSA_PC, dtPc);
			setCookie(ctx, cookie);
		}
	}

	private static String setADKCookieForJsAgent(Context ctx, String value) {
		dtAdk = value;
		final String cookie = makeCookie(COOKIE_NAME_JSA, dtAdk);
		setCookie(ctx, cookie);
		return cookie;
	}

	/**
	 * Returns the cookie string even when nothing is written: if WEB_REQUEST is not collected it
	 * returns "dtAdk=" without storing or writing. Example: visitor 7, session 2, app "abc" gives
	 * "dtAdk=7_2_abc_m".
	 */
	static String setADKCookieForJsAgent(Context ctx, long visitorId, long sessionId, String appIdEncoded) {

		if (AdkSettings.getInstance().getPrivacyConfiguration().shouldCollectEvent(EventType.WEB_REQUEST))
			return setADKCookieForJsAgent(ctx, 
				String.format("%d_%d_%s_m", visitorId, sessionId, appIdEncoded));
		else
			return makeCookie(COOKIE_NAME_JSA,"");
	}

	private static void setDTCookieForJsAgent(Context ctx, long visitorId, long sessionId) {
		dtCookie = String.format("%d_%d", visitorId, sessionId);
		// The value starts as "visitorId_sessionId", e.g. "7_2"; outside APP_MON mode it gets the
		// server id and "$" in front, e.g. "5$7_2".
		if (AdkSettings.getInstance().getConfiguration().mode != AgentMode.APP_MON) {
			dtCookie = AdkSettings.getInstance().serverId + "$" + dtCookie;
		}
		final String cookie = makeCookie(COOKIE_NAME_JSA_DTC, dtCookie);
		setCookie(ctx, cookie, Arrays.asList("file://"));
	}

	// sets the ADKTAG cookie used by the WS agent (also if the value is null) 
	static void setADKTagCookieForWsAgent(Context ctx, String value) {
		if (AdkSettings.getInstance().getPrivacyConfiguration().shouldCollectEvent(EventType.WEB_REQUEST)) {
			// A null value keeps the remembered tag but zeroes its last segment; if no tag was
			// ever set, "dtAdkTag=" is written.
			if (value != null) {
				dtAdkTag = value;
			} else if (dtAdkTag != null) { 
				// reset the last segment of the existing tag to "0"
				int idx = dtAdkTag.lastIndexOf("_");
				// Example: "MT_3_5_0_0_abc_0_0_7" becomes "MT_3_5_0_0_abc_0_0_0"; a tag with no
				// '_' after position 0 is left as it is.
				if ( idx > 0) {						
					dtAdkTag = dtAdkTag.substring(0,idx) + "_0"; 	 
				}
			}
			final String cookie = makeCookie(COOKIE_NAME_WSA,dtAdkTag);
			setCookie(ctx, cookie);
		}
	}

	@SuppressWarnings("deprecation")
	private static CookieManager getCookieMgr(Context ctx) {
		CookieManager cm=null;
		try { 
			// Before Lollipop a CookieSyncManager is set up here so that sync() in setCookie has
			// an instance; with a null context only an instance created earlier can be fetched.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				if (ctx != null)
					CookieSyncManager.createInstance(ctx);
				CookieSyncManager.getInstance();
			}

			// Forces the app-wide accept flag on before any cookie is written.
			if (!CookieManager.getInstance().acceptCookie())
				CookieManager.getInstance().setAcceptCookie(true);

			cm = CookieManager.getInstance();

		} catch (Exception e) {
			// A failure is only logged; null is returned and setCookie then writes nothing.
			Utility.zlogE(LOGTAG, e.toString());
		}

		return cm;
	}

	private static void setCookie(Context ctx, String cookie) {
		setCookie(ctx, cookie, domains);
	}

	@SuppressWarnings("deprecation")
	private static void setCookie(Context ctx, String cookie, Collection<String> domains) {
		CookieManager m = getCookieMgr(ctx);

		// Nothing is written for a null manager; an empty domain collection still reaches the
		// flush below.
		if (m != null && cookie != null) {
			for (String domain : domains) {
				if (Global.DEBUG)
					Utility.zlogI(LOGTAG, String.format("acceptCookie:%s cookie:%s domain: %s", m.acceptCookie(), cookie, domain));
				m.setCookie(domain, cookie);
			}
			// Persists the writes: flush on Lollipop and later, the deprecated sync before.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
				CookieManager.getInstance().flush();
			else
				CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * Writes every remembered value again, including unset ones as empty cookies.
	 */
	public static void restoreCookies(Context ctx) {
		if (AdkSettings.getInstance().getPrivacyConfiguration().shouldCollectEvent(EventType.WEB_REQUEST)) {
			restoreDtAdk(ctx);
			restoreDtAdkTag(ctx);
			restoreDtCookie(ctx);
			restoreDtPc(ctx);
		}
	}

	private static void restoreDtAdk(Context ctx) {
		setCookie(ctx, makeCookie(COOKIE_NAME_JSA,dtAdk)); 
		if (Global.DEBUG) 
			Utility.zlogI(LOGTAG, String.format("Restoring dtADK cookie: %s","" + dtAdk));
	}

	private static void restoreDtAdkTag(Context ctx) { 
		setCookie(ctx, makeCookie(COOKIE_NAME_WSA,dtAdkTag)); 
		if (Global.DEBUG) 
			Utility.zlogI(LOGTAG, String.format("Restoring dtADKTag cookie: %s","" + dtAdkTag));
	}

	private static void restoreDtPc(Context ctx) {
		setCookie(ctx, makeCookie(COOKIE_NAME_JSA_PC,dtPc));
		if (Global.DEBUG) 
			Utility.zlogI(LOGTAG, String.format("Restoring dtPc cookie: %s","" + dtPc));
	}


	private static void restoreDtCookie(Context ctx) {
		setCookie(ctx, makeCookie(COOKIE_NAME_JSA_DTC,dtCookie), Arrays.asList("file://"));
		if (Global.DEBUG) 
			Utility.zlogI(LOGTAG, String.format("Restoring dtCookie cookie: %s", ""+dtCookie));
	}

	public static String getDtAdk() {
		return dtAdk;
	}

	public static String getDtAdkTag() {
		return dtAdkTag;
	}

	public static String getDtPc() {
		return dtPc;
	}

	public static String getDtCookie() {
		return dtCookie;
	}

	/**
	 * Example: ("dtPc", null) gives "dtPc="; ("dtPc", "x") gives "dtPc=x".
	 */
	private static String makeCookie(String name, String value) {
		String res =  name+"=";
		if (value != null)
			res += value;
		return res;
	}

	/**
	 * Returns false when the domain was already present; a new domain only receives cookies
	 * written after this call.
	 */
	protected static boolean addDomainForCookies(String domain) {
		return domains.add(domain);
	}

	/**
	 * Clears memory only; cookies already in the CookieManager stay, and a later deleteCookies
	 * finds nothing to clear.
	 */
	public static void resetCookiesAndDomains() {
		dtAdkTag = null;
		dtAdk = null;
		dtPc = null;
		dtCookie = null;
		domains = new HashSet<String>();
	}

	/**
	 * Overwrites each set cookie with an empty value ("name=") and clears its field; unlike the
	 * setters this ignores the privacy configuration.
	 */
	public static void deleteCookies(Context ctx) {
		if(dtAdkTag != null){
			dtAdkTag = null;
			setCookie(ctx, makeCookie(COOKIE_NAME_WSA,dtAdkTag));
		}

		if(dtAdk != null){
			dtAdk = null;
			setCookie(ctx, makeCookie(COOKIE_NAME_JSA,dtAdk));
		}

		if(dtPc != null){
			dtPc = null;
			setCookie(ctx, makeCookie(COOKIE_NAME_JSA_PC,dtPc));
		}

		if(dtCookie != null){
			dtCookie = null;
			setCookie(ctx, makeCookie(COOKIE_NAME_JSA_DTC,dtCookie), Arrays.asList("file://"));
		}
	}

	/**
	 * Enables the use of cookies for "file://" locations.
	 */
	public static void allowFileCookies() {
		CookieManager.setAcceptFileSchemeCookies(true);
	}

}
