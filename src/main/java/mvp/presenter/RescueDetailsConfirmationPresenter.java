/*
 * Builds the figures for a rescue confirmation screen from the request held by the
 * ConsumerApplication and from values in AppPreferenceHelper: a service type label, the stored
 * vehicle, a base cost, an extra-miles cost and a total. Each cost method caches its result in a
 * field rather than returning a fresh value, and getTotalMilesValue reads those fields. So for a
 * tow request, getBaseMilesValue and getExtraMilesValue must run before the total is asked for.
 */
package mvp.presenter;

import android.content.Context;

import com.syvadex.ars.roadsideservices.models.ARSServiceCost;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.arsconsumer.ARSSDKServiceRequest;
import com.syvadex.arsconsumer.ConsumerApplication;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.goodsam.R;

public class RescueDetailsConfirmationPresenter {

    Context context;
    // A cost the service cost list does not give counts as 0.0.
    private Double mStandardBaseMilesCost = 0.0;
    private Double mStandardTowCost;
    /**
     * mExtraCost stays null until getExtraMilesValue assigns it.
     */
    private Double mExtraMilesCost = 0.0, mExtraCost;
    /**
     * This is assigned only inside the cost loop, so with an empty cost list it keeps 0.0 or its
     * last value.
     */
    Double extraTowDistance = 0.0;

    private ConsumerApplication mConsumerApplication;

    private String selectedServiceType;

    public RescueDetailsConfirmationPresenter(Context context) {
        this.context = context;
        // The cast throws ClassCastException if the application context is not a
        // ConsumerApplication.
        mConsumerApplication = (ConsumerApplication) context.getApplicationContext();
    }

    public String getSelectedServiceType() {
        int selectedServiceTypeId = mConsumerApplication.getARSSDKServiceRequest()
                .getSelectedServiceTypeId();
        // An id with no case, such as 5, leaves the previous label in place, which is null on the
        // first call; for example, id 4 gives "Jump Start".
        switch (selectedServiceTypeId){
            case 1: selectedServiceType = "Fuel Delivery";
                break;
            case 2: selectedServiceType = "Tire Change";
                break;
            case 3: selectedServiceType = "Tow";
                break;
            case 4: selectedServiceType = "Jump Start";
                break;
            case 6: selectedServiceType = "Lockout";
                break;
        }

        return selectedServiceType;
    }

    public ARSVehicle getVehicleInfoModel1(Context context) {
        ARSVehicle vehicleModel = AppPreferenceHelper.getVehicleInfo1(context);
        // The equipment class is overwritten on the returned object, whatever the stored value
        // was.
        vehicleModel.setEquipmentClass("Light");
        return vehicleModel;
    }

    public ARSSDKServiceRequest getARSSDKServiceRequest() {
        return mConsumerApplication.getARSSDKServiceRequest();
    }

    public String getBaseMilesValue() {
        // Calling this refreshes mStandardBaseMilesCost, which the tow total reads later.
        return getCost();
    }

    private String getCost() {
        // When several entries match the selected type, the last one wins. If none matches, the
        // field keeps its earlier value, 0.0 until one has matched.
        for (ARSServiceCost serviceCost : getARSSDKServiceRequest().getServiceCost().getServiceCosts()) {
            // Each branch pairs a service type id with a cost-type string, compared without regard
            // to case: 3 with tow, 4 with Battery, 2 with changetire, 1 with gas and 6 with
            // lockout.
            if (getARSSDKServiceRequest().getSelectedServiceTypeId() == 3
                    && serviceCost.getServiceType().equalsIgnoreCase("tow")) {
                mStandardBaseMilesCost = serviceCost.getCost();
            } else if (getARSSDKServiceRequest().getSelectedServiceTypeId() == 4
                    && serviceCost.getServiceType().equalsIgnoreCase("Battery")) {
                mStandardBaseMilesCost = serviceCost.getCost();
            } else if (getARSSDKServiceRequest().getSelectedServiceTypeId() == 2
                    && serviceCost.getServiceType().equalsIgnoreCase(
                    "changetire")) {
                mStandardBaseMilesCost = serviceCost.getCost();
            } else if (getARSSDKServiceRequest().getSelectedServiceTypeId() == 1
                    && serviceCost.getServiceType().equalsIgnoreCase("gas")) {
                mStandardBaseMilesCost = serviceCost.getCost();
            } else if(getARSSDKServiceRequest().getSelectedServiceTypeId() == 6
                    && serviceCost.getServiceType().equalsIgnoreCase("lockout")){
                mStandardBaseMilesCost = serviceCost.getCost();
            }
        }
        // A cost of 45.0 comes back as the string "45.0".
        return String.valueOf(mStandardBaseMilesCost);
    }

    public Double getExtraMilesValue() {
        for (ARSServiceCost serviceCost : getARSSDKServiceRequest().getServiceCost().getServiceCosts()) {
            if (serviceCost.getServiceType().equalsIgnoreCase("tow")) {
                // When several tow entries exist, the last one's per-mile rate wins.
                mExtraMilesCost = Double.valueOf(serviceCost.getCostPerMile());
            }
            // The same preference is reread for every entry, so the loop's last pass sets the
            // value.
            extraTowDistance = Double.valueOf(AppPreferenceHelper.getExtraTowDistance(context));
        }
        // A stored tow cost overrides the per-mile rate from the service costs
        if (AppPreferenceHelper.getTowCost(context) != null
                && !AppPreferenceHelper.getTowCost(context).isEmpty()) {
            mExtraMilesCost = Double.valueOf(AppPreferenceHelper.getTowCost(context));
        }
        // For example, a distance of 10.0 at a rate of 3.5 gives 35.0.
        mExtraCost = extraTowDistance * mExtraMilesCost;
        return mExtraCost;
    }

    /**
     * Call getBaseMilesValue and getExtraMilesValue first; without getExtraMilesValue the tow sum
     * throws on unboxing.
     */
    public Double getTotalMilesValue() {
        Double totalValue;
        if (mConsumerApplication.getARSSDKServiceRequest().getSelectedServiceTypeId() == 3) {
            // Only valid, non-guest users of the Verizon or AARP builds pay the extra miles alone
            if ((!"com.syvadex.goodsam".contains(context.getString(R.string.app_id_verizon))
                    && !"com.syvadex.goodsam".contains(context.getString(R.string.app_id_aarp)))
                    || !AppPreferenceHelper.isValidUser(context)
                    || AppPreferenceHelper.getContinueAsGuest(context)) {
                // For example, a base of 50.0 plus an extra of 35.0 gives a total of 85.0.
                totalValue = mStandardBaseMilesCost + mExtraCost;
            } else {
                totalValue = mExtraCost;
            }
        } else {
            // Non-tow totals recompute the base through getCost and parse the string back, so they
            // do not depend on earlier calls.
            totalValue = Double.valueOf(getCost());
        }
        return totalValue;
    }
}
