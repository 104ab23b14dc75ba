/*
 * Binds the views of a LockoutActivity's layout to its annotated fields and releases them. The
 * constructor performs all lookups against one root view, and unbind nulls each field it set so no
 * view references outlive the binding.
 */
package com.syvadex.arsconsumer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LockoutActivity_ViewBinding implements Unbinder {
  private LockoutActivity target;

  @UiThread
  public LockoutActivity_ViewBinding(LockoutActivity target) {
    // Looks views up from the window's decor view, so the layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockoutActivity_ViewBinding(LockoutActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception if the id is missing or the view is not the requested class.
    // A layout change that drops or retypes one of these views therefore breaks binding at once.
    target.rlInMyVehicle = Utils.findRequiredViewAsType(source, R.id.rlInMyVehicle, "field 'rlInMyVehicle'", RelativeLayout.class);
    target.rlInMyTruck = Utils.findRequiredViewAsType(source, R.id.rlInMyTruck, "field 'rlInMyTruck'", RelativeLayout.class);
    target.rlLostorBrokern = Utils.findRequiredViewAsType(source, R.id.rlLostorBrokern, "field 'rlLostorBrokern'", RelativeLayout.class);
    target.ivLostorBrokern = Utils.findRequiredViewAsType(source, R.id.ivLostorBrokern, "field 'ivLostorBrokern'", ImageView.class);
    target.ivInMyTruck = Utils.findRequiredViewAsType(source, R.id.ivInMyTruck, "field 'ivInMyTruck'", ImageView.class);
    target.ivInMyVehicle = Utils.findRequiredViewAsType(source, R.id.ivInMyVehicle, "field 'ivInMyVehicle'", ImageView.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", Button.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.moreOptions = Utils.findRequiredViewAsType(source, R.id.title, "field 'moreOptions'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockoutActivity target = this.target;
    // Guards against a second unbind: target is cleared just below, so a repeat call finds null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlInMyVehicle = null;
    target.rlInMyTruck = null;
    target.rlLostorBrokern = null;
    target.ivLostorBrokern = null;
    target.ivInMyTruck = null;
    target.ivInMyVehicle = null;
    target.btnContinue = null;
    target.btnBack = null;
    target.moreOptions = null;
  }
}
