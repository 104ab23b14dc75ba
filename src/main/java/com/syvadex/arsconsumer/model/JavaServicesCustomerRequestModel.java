package com.syvadex.arsconsumer.model;

/**
 * Body of a mobile-gateway customer request, posted as Gson makes it: fields left null are left
 * out. The *GoodSam fields are the ones that build's endpoints read.
 */
public class JavaServicesCustomerRequestModel {

    public String mFirstName;
    public String mLastName;
    public String mMobileNumber;
    public String mEmail;
    public String mMemberId;
    public String mZip;
    public String mAppId;
    public String mChannelId;
    public String mPartnerCode;
    public String mClientId;
    public String mMemberIdGoodSam;
    public String mMobileNumberGoodSam;
    public String mAppIdGoodSam;
    public String mClientIdGoodSam;
    public String mMemberIdGoodSamAdd;
    public String mMemberIdGoodSamDelete;
    public Integer mYear;
    public String mMake;
    public String mModel;
    public String mVehicleType;
    public String mLengthOrClass;
    public String mEngineManufacturer;
    public String mEngineLocation;
    public String mVin;
    public String mColor;
    public String mIsRenewal;
    public String mDeviceToken;
}
