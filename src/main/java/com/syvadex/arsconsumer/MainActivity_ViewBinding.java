/*
 * Binds a MainActivity's views to its fields and wires two of them, the add-vehicle and contact
 * layouts, to click handlers on the activity. The two clickable views are kept in fields of the
 * binding so unbind can remove their listeners after nulling the activity's fields. Unbind works
 * once and throws when called again.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Held only so unbind can detach the listener; the activity's own field is nulled separately.
   */
  private View addVehicleView;

  private View contactView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener, so the view is fetched without a type
    // check first and cast afterwards.
    view = Utils.findRequiredView(source, R.id.llAddVehicle, "field 'llAddVehicle' and method 'showBottomSheetDialog'");
    target.llAddVehicle = Utils.castView(view, R.id.llAddVehicle, "field 'llAddVehicle'", LinearLayout.class);
    addVehicleView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap opens
    // the sheet dialog once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The anonymous listener captures target, which is why the constructor parameter is final.
        target.showBottomSheetDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.llContact, "field 'llContact' and method 'showBottomSheetDialogFragment'");
    target.llContact = Utils.castView(view, R.id.llContact, "field 'llContact'", LinearLayout.class);
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showBottomSheetDialogFragment();
      }
    });
    target.mAddVehicleText = Utils.findRequiredViewAsType(source, R.id.addVehicle, "field 'mAddVehicleText'", TextView.class);
    target.mAddContactText = Utils.findRequiredViewAsType(source, R.id.addContact, "field 'mAddContactText'", TextView.class);
    target.starting = Utils.findRequiredViewAsType(source, R.id.start, "field 'starting'", AutoCompleteTextView.class);
    target.vehicleImage = Utils.findRequiredViewAsType(source, R.id.vehicleImage, "field 'vehicleImage'", ImageView.class);
    target.contactImage = Utils.findRequiredViewAsType(source, R.id.contactImage, "field 'contactImage'", ImageView.class);
    target.tvETA = Utils.findRequiredViewAsType(source, R.id.tvETA, "field 'tvETA'", TextView.class);
    target.ivPaymentImage = Utils.findRequiredViewAsType(source, R.id.ivPaymentImage, "field 'ivPaymentImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAddVehicle = null;
    target.llContact = null;
    target.mAddVehicleText = null;
    target.mAddContactText = null;
    target.starting = null;
    target.vehicleImage = null;
    target.contactImage = null;
    target.tvETA = null;
    target.ivPaymentImage = null;

    // Listeners are cleared after the fields. Without this the views would keep the listeners and,
    // through them, the activity.
    addVehicleView.setOnClickListener(null);
    addVehicleView = null;
    contactView.setOnClickListener(null);
    contactView = null;
  }
}
