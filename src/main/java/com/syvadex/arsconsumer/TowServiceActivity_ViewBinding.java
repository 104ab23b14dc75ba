/*
 * Connects TowServiceActivity's location fields, images, text views and layouts to its layout with
 * Butter Knife. The constructor looks up and casts each view once, and unbind sets the same
 * thirteen fields back to null. No click listeners are attached, so unbinding only drops field
 * references and can run once.
 */
package com.syvadex.arsconsumer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TowServiceActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind checks it first to refuse a second release.
   */
  private TowServiceActivity target;

  @UiThread
  public TowServiceActivity_ViewBinding(TowServiceActivity target) {
    // The search root is the window's decor view, so ids anywhere in the activity window are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TowServiceActivity_ViewBinding(TowServiceActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType throws if the id is missing or the view is not the requested
    // class. A layout lacking any of these ids therefore fails at bind time instead of leaving a
    // field null.
    target.currentLocationtv = Utils.findRequiredViewAsType(source, R.id.currentLocationtv, "field 'currentLocationtv'", AutoCompleteTextView.class);
    target.destinationtv = Utils.findRequiredViewAsType(source, R.id.destinationtv, "field 'destinationtv'", AutoCompleteTextView.class);
    target.destinationtvlist = Utils.findRequiredViewAsType(source, R.id.destinationtvlist, "field 'destinationtvlist'", AutoCompleteTextView.class);
    target.ic_destination = Utils.findRequiredViewAsType(source, R.id.ic_destination, "field 'ic_destination'", ImageView.class);
    target.vehicleImage = Utils.findRequiredViewAsType(source, R.id.vehicleImage, "field 'vehicleImage'", ImageView.class);
    target.contactImage = Utils.findRequiredViewAsType(source, R.id.contactImage, "field 'contactImage'", ImageView.class);
    target.tvETA = Utils.findRequiredViewAsType(source, R.id.tvETA, "field 'tvETA'", TextView.class);
    target.tvWebsiteAddress = Utils.findRequiredViewAsType(source, R.id.tvWebsiteAddress, "field 'tvWebsiteAddress'", TextView.class);
    target.tvTotalRating = Utils.findRequiredViewAsType(source, R.id.tvTotalRating, "field 'tvTotalRating'", TextView.class);
    target.llWebsiteAddress = Utils.findRequiredViewAsType(source, R.id.llWebsiteAddress, "field 'llWebsiteAddress'", LinearLayout.class);
    target.tv_TotalCost_service = Utils.findRequiredViewAsType(source, R.id.tv_TotalCost_service, "field 'tv_TotalCost_service'", TextView.class);
    target.llTotalCost = Utils.findRequiredViewAsType(source, R.id.llTotalCost, "field 'llTotalCost'", LinearLayout.class);
    target.ivPaymentImage = Utils.findRequiredViewAsType(source, R.id.ivPaymentImage, "field 'ivPaymentImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TowServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call hits the check above.
    this.target = null;

    // Drops the activity's references to the bound views and leaves the views themselves
    // unchanged.
    target.currentLocationtv = null;
    target.destinationtv = null;
    target.destinationtvlist = null;
    target.ic_destination = null;
    target.vehicleImage = null;
    target.contactImage = null;
    target.tvETA = null;
    target.tvWebsiteAddress = null;
    target.tvTotalRating = null;
    target.llWebsiteAddress = null;
    target.tv_TotalCost_service = null;
    target.llTotalCost = null;
    target.ivPaymentImage = null;
  }
}
