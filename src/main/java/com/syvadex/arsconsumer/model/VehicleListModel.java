package com.syvadex.arsconsumer.model;

import java.util.ArrayList;

/**
 * The mobile gateway's answer to a vehicle list request.
 */
public class VehicleListModel {

    public ArrayList<VehicleModel> mVehicleModelList;
}
