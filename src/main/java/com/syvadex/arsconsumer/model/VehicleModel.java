package com.syvadex.arsconsumer.model;

/**
 * One of the customer's vehicles as the mobile gateway lists it. mWillExpire and
 * mIsPendingRenewal hold "Y" when true; mVehicleType is "passenger", "rv" or "towable".
 */
public class VehicleModel {

    public String mYear;
    public String mMake;
    public String mModel;
    public String mVin;
    public String mColor;
    public String mRvType;
    public String mVehicleType;
    public String mVehicleCoverageLimit;
    public String mWillExpire;
    public String mIsPendingRenewal;
    public boolean mWarrantyExpired;
}
