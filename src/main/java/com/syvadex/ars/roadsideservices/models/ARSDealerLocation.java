/*
 * Gson-mapped description of a dealer or tow destination: address parts, coordinates, distance,
 * contact details, opening hours and tow coverage, each tied to a JSON key through
 * @SerializedName. Plain getters and setters expose every field, and only some fields have
 * chainable with-methods. validateModel runs Bean Validation over the object, which is where the
 * zipCd pattern is checked.
 */
package com.syvadex.ars.roadsideservices.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import javax.validation.Validator;
import javax.validation.constraints.Pattern;

public class ARSDealerLocation extends ARSBaseModel {

    @SerializedName("zipCd")
    @NonNull
    /**
     * Letters and digits 0-9 with a length of 5 to 7 characters
     */
    @Pattern(regexp="[A-Z0-9a-z]{5,7}")
    private String zipCd;

    @SerializedName("destinationType")
    @NonNull
    private String destinationType;

    @SerializedName("street")
    @NonNull
    private String street;

    @SerializedName("cityName")
    @NonNull
    private String cityName;

    @SerializedName("stateCd")
    @NonNull
    private String stateCd;

    /**
     * The JSON key is exactly countrtyCd, which Gson reads and writes, while the accessors are
     * named getCountryCd and setCountryCd; changing the key string changes the wire format.
     */
    @SerializedName("countrtyCd")
    @NonNull
    private String countrtyCd;

    @SerializedName("ppuFlag")
    @NonNull
    private String ppuFlag;

    @SerializedName("dealerId")
    @NonNull
    private String dealerId;

    @SerializedName("name")
    @NonNull
    private String name;

    @SerializedName("address")
    @NonNull
    private String address;

    /**
     * Latitude, longitude and distance are boxed Doubles, so a key missing from the JSON leaves
     * them null, and unboxing their getters into double would then throw.
     */
    @SerializedName("latitude")
    @NonNull
    private Double latitude;

    @SerializedName("longitude")
    @NonNull
    private Double longitude;

    @SerializedName("distance")
    @NonNull
    private Double distance;

    @SerializedName("place_id")
    private String place_id;

    @SerializedName("contactNumber")
    @NonNull
    private String contactNumber;

    @SerializedName("openFrom")
    @NonNull
    private String openFrom;

    @SerializedName("closeAt")
    @NonNull
    private String closeAt;

    /**
     * Tow coverage and the coverage distance are kept as strings, so callers must parse
     * coverageDistanceNbr themselves before doing arithmetic with it.
     */
    @SerializedName("isTowCovered")
    @NonNull
    private String isTowCovered;

    @SerializedName("coverageDistanceNbr")
    @NonNull
    private String coverageDistanceNbr;

    @SerializedName("coverageDistanceUnit")
    @NonNull
    private String coverageDistanceUnit;

    @SerializedName("rating")
    private String rating;
    @SerializedName("webSite")
    private String webSite;

    public @NonNull
    String getZipCd() {
        return zipCd;
    }

    public void setZipCd(@NonNull String zipCd) {
        this.zipCd = zipCd;
    }

    public @NonNull
    String getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(@NonNull String destinationType) {
        this.destinationType = destinationType;
    }

    public @NonNull
    String getStreet() {
        return street;
    }

    public void setStreet(@NonNull String street) {
        this.street = street;
    }

    public @NonNull
    String getCityName() {
        return cityName;
    }

    public void setCityName(@NonNull String cityName) {
        this.cityName = cityName;
    }

    public @NonNull
    String getStateCd() {
        return stateCd;
    }

    public void setStateCd(@NonNull String stateCd) {
        this.stateCd = stateCd;
    }

    public @NonNull
    String getCountryCd() {
        return countrtyCd;
    }

    public void setCountryCd(@NonNull String countrtyCd) {
        this.countrtyCd = countrtyCd;
    }

    public @NonNull
    String getPpuFlag() {
        return ppuFlag;
    }

    public void setPpuFlag(@NonNull String ppuFlag) {
        this.ppuFlag = ppuFlag;
    }

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    /**
     * The with-methods set the field and return this, so calls can be chained; only dealerId,
     * name, address, latitude, longitude, distance and contactNumber have them.
     */
    public ARSDealerLocation withDealerId(String dealerId) {
        this.dealerId = dealerId;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ARSDealerLocation withName(String name) {
        this.name = name;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ARSDealerLocation withAddress(String address) {
        this.address = address;
        return this;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public ARSDealerLocation withLatitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public ARSDealerLocation withLongitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public ARSDealerLocation withDistance(Double distance) {
        this.distance = distance;
        return this;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public ARSDealerLocation withContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
        return this;
    }

    public @NonNull
    String getOpenFrom() {
        return openFrom;
    }

    public void setOpenFrom(@NonNull String openFrom) {
        this.openFrom = openFrom;
    }

    public @NonNull
    String getCloseAt() {
        return closeAt;
    }

    public void setCloseAt(@NonNull String closeAt) {
        this.closeAt = closeAt;
    }

    public @NonNull
    String getIsTowCovered() {
        return isTowCovered;
    }

    public void setIsTowCovered(@NonNull String isTowCovered) {
        this.isTowCovered = isTowCovered;
    }

    public @NonNull
    String getCoverageDistanceNbr() {
        return coverageDistanceNbr;
    }

    public void setCoverageDistanceNbr(@NonNull String coverageDistanceNbr) {
        this.coverageDistanceNbr = coverageDistanceNbr;
    }

    public @NonNull
    String getCoverageDistanceUnit() {
        return coverageDistanceUnit;
    }

    public void setCoverageDistanceUnit(@NonNull String coverageDistanceUnit) {
        this.coverageDistanceUnit = coverageDistanceUnit;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(@NonNull String rating) {
        this.rating = rating;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(@NonNull String webSite) {
        this.webSite = webSite;
    }
    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }
    /**
     * Returns true only when validation finds no violations, which in this class means a zipCd
     * that is null or matches the pattern.
     */
    @Override
    public boolean validateModel(Validator validator) {
        return validator.validate(this).isEmpty();
    }
}
