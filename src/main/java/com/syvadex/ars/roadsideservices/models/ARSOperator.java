/*
 * Holds an operator's first name, last name and operatorPropId, each mapped by Gson to the JSON
 * key of the same name, with plain accessors, chainable with-methods and a Bean Validation hook.
 */
package com.syvadex.ars.roadsideservices.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import javax.validation.Validator;

public class ARSOperator extends ARSBaseModel {

    @SerializedName("firstName")
    @NonNull
    private String firstName;

    @SerializedName("lastName")
    @NonNull
    private String lastName;

    @SerializedName("operatorPropId")
    @NonNull
    private String operatorPropId;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public ARSOperator withFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public ARSOperator withLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public String getOperatorPropId() {
        return operatorPropId;
    }

    public void setOperatorPropId(String operatorPropId) {
        this.operatorPropId = operatorPropId;
    }

    public ARSOperator withOperatorPropId(String operatorPropId) {
        this.operatorPropId = operatorPropId;
        return this;
    }
    @Override
    public boolean validateModel(Validator validator) {
        return validator.validate(this).isEmpty();
    }


}
