package com.syvadex.ars.roadsideservices;

import com.syvadex.ars.roadsideservices.impl.RoadsideSDKv1Impl;

/**
 * This is SDK Factory class. {@link RoadsideSDKFactory#getSDKVersion(RoadsideSDK.SDKVersion)} from where we will get RoadSideSDK instance.
 */
public class RoadsideSDKFactory {

    /**
     * Created eagerly when the class loads. Every caller shares this one instance and any state it
     * holds.
     */
    private static RoadsideSDK mRoadsideSDKv1Impl = new RoadsideSDKv1Impl();

    private RoadsideSDKFactory() {
    }

    /**
     * Get the SDK version according to the input parameter.
     *
     * @param inVersion SDK Version. Current versions is {@link RoadsideSDK.SDKVersion#V1}
     * @return Singleton SDK Instance.
     */
    public static RoadsideSDK getSDKVersion(RoadsideSDK.SDKVersion inVersion) {
        // Every path returns the same object. A version other than V1, and null, fall through to
        // it.
        if (mRoadsideSDKv1Impl != null) {
            if (inVersion == RoadsideSDK.SDKVersion.V1) {
                return mRoadsideSDKv1Impl;
            }
        }

        return mRoadsideSDKv1Impl;

    }


}
