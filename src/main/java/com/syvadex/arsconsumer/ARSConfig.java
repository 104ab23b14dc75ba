/*
 * Builds the consumer app's menus: getNavdrawerItems returns the side drawer entries and
 * getSelectServiceItems the roadside service choices. Each entry is an ActivityListItem with a
 * label, a target activity name and an icon, and gets its click listener here. The listeners read
 * membership expiry and other values from AppPreferenceHelper at click time, store the chosen
 * service id there, and then either start the item's activity or show a customer care dialog.
 * Several listeners cast the given Context to NavdrawerActivity to close the drawer, so callers
 * must pass such an activity. getVehicleColors supplies the colour picker entries.
 */
package com.syvadex.arsconsumer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.activity.NavdrawerActivity;
import com.syvadex.arsconsumerui.model.ActivityListItem;
import com.syvadex.arsconsumerui.model.ColorListItem;

import java.util.ArrayList;

import mvp.view.RescueTrackerActivity;

public class ARSConfig {

    /**
     * Creates each drawer entry, wires its click action, then adds the entries in a fixed order.
     * The select service and rescue tracker entries are conditional, so the list holds five to
     * seven items.
     */
    public static ArrayList<ActivityListItem> getNavdrawerItems(final Context context, final ConsumerApplication application) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            // Package info supplies the versionName shown in the version entry's label below.
            info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            String version = info.versionName;
            version = "Version:" + " " + version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Targets are given as class names in strings, so renaming an activity is not caught at
        // compile time, unlike RescueTrackerActivity.class.getName() below.
        final ActivityListItem myVehiclesItem = new ActivityListItem(context, context.getString(R.string.sliding_menu_my_vehicles),
                "com.syvadex.arsconsumer.MyVehiclesActivity",
                R.drawable.ic_roadside_service);

        final ActivityListItem selectServiceItem = new ActivityListItem(context, context.getString(R.string.sliding_menu_select_service),
                "com.syvadex.arsconsumer.SelectServiceActivity",
                R.drawable.ic_roadside_service);

        final ActivityListItem rescueTrackerItem = new ActivityListItem(context, context.getString(R.string.sliding_menu_rescue_tracker),
                RescueTrackerActivity.class.getName(), R.drawable.ic_roadside_service);


        // For this entry and the logout and privacy policy entries, the target string is not an
        // activity class; their listeners act on their own and do not call startActivity on the
        // item.
        final ActivityListItem customerCareItem = new ActivityListItem(context, context.getString(R.string.sliding_menu_call_customer_care),
                "CustomerCare",
                R.drawable.ic_roadside_service);


        final ActivityListItem logoutItem = new ActivityListItem(context, context.getString(R.string.button_logout_text),
                "Logout",
                R.drawable.ic_roadside_service);

        final ActivityListItem privacyPolicyItem = new ActivityListItem(context, context.getString(R.string.privacy_policy),
                context.getString(R.string.privacy_policy),
                R.drawable.ic_roadside_service);

        final ActivityListItem version = new ActivityListItem(context, context.getString(R.string.version) + " " + info.versionName,
                context.getString(R.string.version),
                R.drawable.ic_roadside_service);

        // Tapping the version entry does nothing.
        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        selectServiceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectServiceItem.startActivity();
            }
        });

        rescueTrackerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the drawer is opened from the tracker screen itself, it is just closed
                // instead of launching the tracker again.
                if (context instanceof RescueTrackerActivity) {
                    ((NavdrawerActivity) context).getNavdrawer().closeDrawer();
                } else {
                    rescueTrackerItem.startActivity();
                }
            }
        });

        myVehiclesItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Membership check repeated in several listeners. It reduces to "expiration text
                // is non-empty and its parsed time is not before now", because the inner isEmpty
                // test is always false once the outer one passes. An empty expiration goes to the
                // dialog; one parsed to an hour after System.currentTimeMillis() starts the
                // activity.
                if (!AppPreferenceHelper.getExpirationTime(context).isEmpty()
                        && (AppPreferenceHelper.getExpirationTime(context).isEmpty() || Utils.getExpirationTime(AppPreferenceHelper.getExpirationTime(context)) >= System.currentTimeMillis())) {
                    myVehiclesItem.startActivity();
                    ((NavdrawerActivity) context).getNavdrawer().closeDrawer();
                } else {
                    // The stored expiration text is passed as the format argument of the
                    // ars_member_expire string.
                    Utils.callCustomerCareDialog(context, context.getString(R.string.ars_member_expire, AppPreferenceHelper.getExpirationTime(context)));
                }
            }
        });

        customerCareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dial the customer care number, keeping only digits and dots
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // For example, "+1 (234) 567-8900" becomes "tel:12345678900" before the dialer
                // opens.
                intent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(context).replaceAll("[^\\d.]", "")));
                context.startActivity(intent);
                ((NavdrawerActivity) context).getNavdrawer().closeDrawer();
            }
        });

        logoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener itself only opens the logout confirmation dialog.
                Utils.showDialogForLogoutConfirmation(context);
            }
        });
        privacyPolicyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PrivacyPolicy.class);
                context.startActivity(i);
                ((NavdrawerActivity) context).getNavdrawer().closeDrawer();
            }
        });

        ArrayList<ActivityListItem> activityListItems = new ArrayList<>();
        activityListItems.add(myVehiclesItem);
        // Left out when the drawer belongs to SelectServiceActivity, so the screen already shown
        // is not offered again.
        if (context != null && !(context instanceof SelectServiceActivity)) {
            activityListItems.add(selectServiceItem);
        }
        // The rescue tracker entry is added only when AppPreferenceHelper.isServiceExist returns
        // true at build time; the list is not updated later on its own.
        if (AppPreferenceHelper.isServiceExist(context)) {
            activityListItems.add(rescueTrackerItem);
        }
        activityListItems.add(customerCareItem);
        activityListItems.add(privacyPolicyItem);
        activityListItems.add(logoutItem);
        activityListItems.add(version);
        return activityListItems;
    }

    /**
     * Builds the five service choices and returns them in the order tow, lockout, fuel, flat tire,
     * jump start. Each has a label, an ETA text from Utils (the tow ETA for tow, the non-tow ETA
     * for the other four), a starting activity, an icon and a palette colour.
     */
    public static ArrayList<ActivityListItem> getSelectServiceItems(
            final Context context,
            final ConsumerApplication application) {

        final ActivityListItem towItem = new ActivityListItem(context, context.getString(R.string.select_service_tow), " ", Utils.getTowETA(), "com.syvadex.arsconsumer.MainActivity", R.drawable.ic_tow, R.color.palette_degree_1);

        final ActivityListItem lockoutItem = new ActivityListItem(context, context.getString(R.string.select_service_locked_out), " ", Utils.getNonTowETA(), "com.syvadex.arsconsumer.LockoutActivity", R.drawable.ic_lockout, R.color.palette_degree_2);

        final ActivityListItem fuelItem = new ActivityListItem(context, context.getString(R.string.select_service_need_fuel), " ", Utils.getNonTowETA(), "com.syvadex.arsconsumer.MainActivity", R.drawable.ic_fuel, R.color.palette_degree_3);

        final ActivityListItem flatTireItem = new ActivityListItem(context, context.getString(R.string.select_service_flat_tire), " ", Utils.getNonTowETA(), "com.syvadex.arsconsumer.FlatTireActivity", R.drawable.ic_flat_tire, R.color.palette_degree_4);

        final ActivityListItem jumpStartItem = new ActivityListItem(context, context.getString(R.string.select_service_car_wont_start), " ", Utils.getNonTowETA(), "com.syvadex.arsconsumer.JumpStartFinalActivity", R.drawable.ic_jumpstart, R.color.palette_degree_5);

        // Service type ids: 1 fuel, 2 flat tire, 3 tow, 4 jump start, 6 lockout
        if (application.isEditingRequest()) {
            switch (application.getARSSDKServiceRequest()
                    .getSelectedServiceTypeId()) {
                case 1: {
                    fuelItem.isCurrentlySelected(true);
                    break;
                }
                case 2: {
                    flatTireItem.isCurrentlySelected(true);
                    break;
                }
                case 3: {
                    towItem.isCurrentlySelected(true);
                    break;
                }
                case 4: {
                    jumpStartItem.isCurrentlySelected(true);
                    break;
                }
                case 6: {
                    lockoutItem.isCurrentlySelected(true);
                    break;
                }
                default: {
                    break;
                }
            }
        }

        towItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener first stores its service type id, numbered as in the switch above,
                // before deciding where to go.
                AppPreferenceHelper.setSpCurrentlySelectedService(context, 3);
                // While editing, the target is replaced before starting; setActivity changes the
                // item itself, so later clicks keep the new target.
                if (application.isEditingRequest()) {
                    towItem.setActivity("com.syvadex.arsconsumer.SuggestedTowDestinationsActivity");
                }
                if (!AppPreferenceHelper.getExpirationTime(context).isEmpty()
                        && (AppPreferenceHelper.getExpirationTime(context).isEmpty() || Utils.getExpirationTime(AppPreferenceHelper.getExpirationTime(context)) >= System.currentTimeMillis())) {
                    towItem.startActivity();
                } else {
                    Utils.callCustomerCareDialog(context, context.getString(R.string.ars_member_expire, AppPreferenceHelper.getExpirationTime(context)));
                }

            }
        });

        flatTireItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferenceHelper.setSpCurrentlySelectedService(context, 2);
                if (application.isEditingRequest()) {
                    // Tests whether the app_id_goodsam resource text occurs inside the literal
                    // string. If it does, editing goes to the confirmation screen with
                    // FLAG_ACTIVITY_CLEAR_TOP set on the item's intent; otherwise it returns to
                    // the flat tire screen.
                    if ("com.syvadex.goodsam".contains(context.getString(R.string.app_id_goodsam))) {
                        flatTireItem.getIntent().setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        flatTireItem.setActivity("com.syvadex.arsconsumer.ConfirmationActivity");
                    } else {
                        flatTireItem.setActivity("com.syvadex.arsconsumer.FlatTireActivity");
                    }
                }
                if (!AppPreferenceHelper.getExpirationTime(context).isEmpty()
                        && (AppPreferenceHelper.getExpirationTime(context).isEmpty() || Utils.getExpirationTime(AppPreferenceHelper.getExpirationTime(context)) >= System.currentTimeMillis())) {
                    flatTireItem.startActivity();
                } else {
                    Utils.callCustomerCareDialog(context, context.getString(R.string.ars_member_expire, AppPreferenceHelper.getExpirationTime(context)));
                }

            }
        });

        lockoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferenceHelper.setSpCurrentlySelectedService(context, 6);
                if (application.isEditingRequest()) {
                    // When editing, lockout keeps the same LockoutActivity target it was created
                    // with.
                    lockoutItem.setActivity("com.syvadex.arsconsumer.LockoutActivity");
                }
                if (!AppPreferenceHelper.getExpirationTime(context).isEmpty()
                        && (AppPreferenceHelper.getExpirationTime(context).isEmpty() || Utils.getExpirationTime(AppPreferenceHelper.getExpirationTime(context)) >= System.currentTimeMillis())) {
                    lockoutItem.startActivity();
                } else {
                    Utils.callCustomerCareDialog(context, context.getString(R.string.ars_member_expire, AppPreferenceHelper.getExpirationTime(context)));
                }

            }
        });

        fuelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferenceHelper.setSpCurrentlySelectedService(context, 1);
                if (application.isEditingRequest()) {
                    // When editing, fuel goes to FuelActivity instead of the MainActivity used for
                    // a new request.
                    fuelItem.setActivity("com.syvadex.arsconsumer.FuelActivity");
                }
                if (!AppPreferenceHelper.getExpirationTime(context).isEmpty()
                        && (AppPreferenceHelper.getExpirationTime(context).isEmpty() || Utils.getExpirationTime(AppPreferenceHelper.getExpirationTime(context)) >= System.currentTimeMillis())) {
                    fuelItem.startActivity();
                } else {
                    Utils.callCustomerCareDialog(context, context.getString(R.string.ars_member_expire, AppPreferenceHelper.getExpirationTime(context)));
                }

            }
        });

        jumpStartItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferenceHelper.setSpCurrentlySelectedService(context, 4);
                if (application.isEditingRequest()) {
                    // When editing, jump start goes to JumpStartActivity instead of
                    // JumpStartFinalActivity.
                    jumpStartItem.setActivity("com.syvadex.arsconsumer.JumpStartActivity");
                }
                if (!AppPreferenceHelper.getExpirationTime(context).isEmpty()
                        && (AppPreferenceHelper.getExpirationTime(context).isEmpty() || Utils.getExpirationTime(AppPreferenceHelper.getExpirationTime(context)) >= System.currentTimeMillis())) {
                    jumpStartItem.startActivity();
                } else {
                    Utils.callCustomerCareDialog(context, context.getString(R.string.ars_member_expire, AppPreferenceHelper.getExpirationTime(context)));
                }
            }
        });

        ArrayList<ActivityListItem> activityListItems = new ArrayList<>();
        activityListItems.add(towItem);
        activityListItems.add(lockoutItem);
        activityListItems.add(fuelItem);
        activityListItems.add(flatTireItem);
        activityListItems.add(jumpStartItem);
        return activityListItems;
    }

    /**
     * Returns colour entries as a name and a hex RGB string. The first entry, "Color", has a null
     * value, so code that reads the hex must handle null at index 0.
     */
    public static ArrayList<ColorListItem> getVehicleColors() {
        ArrayList<ColorListItem> colors = new ArrayList<>();

        colors.add(new ColorListItem("Color", null));
        colors.add(new ColorListItem("Black", "#000000"));
        colors.add(new ColorListItem("Blue", "#2196F3"));
        colors.add(new ColorListItem("Brown", "#795548"));
        colors.add(new ColorListItem("Burgundy", "#800020"));
        colors.add(new ColorListItem("Gold", "#FFD700"));
        colors.add(new ColorListItem("Green", "#4CAF50"));
        colors.add(new ColorListItem("Grey", "#9E9E9E"));
        colors.add(new ColorListItem("Purple", "#673AB7"));
        colors.add(new ColorListItem("Orange", "#FF9800"));
        colors.add(new ColorListItem("Red", "#F44336"));
        colors.add(new ColorListItem("Silver", "#C0C0C0"));
        colors.add(new ColorListItem("White", "#FFFFFF"));
        colors.add(new ColorListItem("Yellow", "#FFEB3B"));

        return colors;
    }

    public static void startGCMRegistrationService(Activity activity) {

    }
}
