/*
 * Turns broadcast intents that carry JSON extras into SDK response objects and passes them to one
 * registered listener. onReceive matches the action against the action constants and parses the
 * relevant extra with Gson. It then fires at most one callback: an error wins over a provider
 * list, and a provider list wins over request info.
 */
package com.syvadex.arsconsumer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.response.ARSGetProviderListResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse;
import com.syvadex.arsconsumer.listener.GenericResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ProviderReceiver extends BroadcastReceiver
{
	private String TAG = ProviderReceiver.class.getSimpleName();
	/**
	 * These are the action names this receiver handles. The provider-string and error-string
	 * actions are checked in a first branch chain, and the other four in a second.
	 */
	public static final String mBroadcastError = "com.syvadex.ara.broadcast.error";
	public static final String mBroadcastTimeout = "com.syvadex.ara.broadcast.timeout";
	public static final String mBroadcastProviderBooked = "com.syvadex.ara.broadcast.providerBooked";
	public static final String mBroadcastProviderString = "com.syvadex.ara.broadcast.providerString";
	public static final String mBroadcastErrorString = "com.syvadex.ara.broadcast.errorString";
	public static final String mBroadcastRequestCompletedOrCancelled = "com.syvadex.ara.broadcast.requestCompletedOrCancelled";
	/**
	 * This is dereferenced without a null check whenever a payload parses, so it must be set
	 * before such a broadcast arrives.
	 */
	private GenericResponseListener<ARSGetProviderListResponse, ARSGetServiceRequestInfoResponse, ARSSDKError> mListener;

	public GenericResponseListener<ARSGetProviderListResponse, ARSGetServiceRequestInfoResponse, ARSSDKError> getOnReceiveListener()
	{
		return mListener;
	}

	public void setOnReceiveListener(GenericResponseListener<ARSGetProviderListResponse, ARSGetServiceRequestInfoResponse, ARSSDKError> mListener)
	{
		this.mListener = mListener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The six action strings differ, so at most one branch in the two chains below runs and at
		// most one of these is set. If the extra is absent, Gson returns null and no callback
		// fires.
		ARSGetProviderListResponse providerList = null;
		ARSGetServiceRequestInfoResponse serviceRequestInfo = null;
		ARSSDKError spdError = null;

		Gson gSon = new Gson();
		try
		{
			// The provider-list and error-string actions are checked here; any other action falls
			// through to the second chain.
			if (intent.getAction().equals(mBroadcastProviderString))
			{
				Log.d("11ProviderList: ", " " + intent.getStringExtra("ProviderStatus"));
				providerList = gSon.fromJson(intent.getStringExtra("ProviderResponse"), ARSGetProviderListResponse.class);
			}
			else if (intent.getAction().equals(mBroadcastErrorString))
			{
				Log.d("11ProviderListE: ", intent.getStringExtra("Error"));
				spdError = gSon.fromJson(intent.getStringExtra("ErrorResponse"), ARSSDKError.class);
			}

			if (intent.getAction().equals(mBroadcastRequestCompletedOrCancelled))
			{
				Log.d("11ServiceResp11: ", " " + intent.getStringExtra("ServiceRequestInfoResponse"));
				serviceRequestInfo = gSon.fromJson(intent.getStringExtra("ServiceRequestInfoResponse"), ARSGetServiceRequestInfoResponse.class);
			}
			else if (intent.getAction().equals(mBroadcastProviderBooked))
			{
				Log.d("11ServiceResp: ", intent.getStringExtra("ETA") + "\n" + intent.getStringExtra("ServiceRequestInfoStatus"));
				serviceRequestInfo = gSon.fromJson(intent.getStringExtra("ServiceRequestInfoResponse"), ARSGetServiceRequestInfoResponse.class);
			}
			else if (intent.getAction().equals(mBroadcastError))
			{
				Log.d("11ServiceRespE: ", " " + intent.getStringExtra("Error"));
				spdError = gSon.fromJson(intent.getStringExtra("ErrorResponse"), ARSSDKError.class);
			}
			else if (intent.getAction().equals(mBroadcastTimeout))
			{
				Log.d("11ServiceRespTE: ", " " + intent.getStringExtra("timeoutError"));
				spdError = gSon.fromJson(intent.getStringExtra("ErrorResponse"), ARSSDKError.class);
			}

			Log.d(TAG, "onReceive");
			// For example, an intent with the timeout action and an ErrorResponse JSON sets
			// spdError, logs its code and message, and calls only onError.
			if (null != spdError)
			{
				Log.e(TAG, "spdError: " + spdError.getErrorCode() + " - " + spdError.getErrorMessage());
				mListener.onError(spdError);
			}
			else if (providerList != null)
			{
				mListener.onSuccessGetProvider(providerList);
			}
			else if (serviceRequestInfo != null)
			{
				mListener.onSuccessGetServiceRequestInfo(serviceRequestInfo);
			}
		}
		catch (IllegalStateException | JsonSyntaxException e)
		{
			// Malformed JSON or a Gson parse-state error is only logged, and no callback is made.
			Log.d("11catchexception", String.valueOf(e));
		}

	}
}
