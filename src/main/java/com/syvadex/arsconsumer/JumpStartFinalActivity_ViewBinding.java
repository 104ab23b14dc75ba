/*
 * Binds the views of a JumpStartFinalActivity's layout to its fields and clears them again. The
 * constructor fills every field from one root view, and unbind nulls those same fields so the
 * activity stops holding views after teardown. A binding is meant to be unbound once, and a second
 * unbind call throws.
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

public class JumpStartFinalActivity_ViewBinding implements Unbinder {
  private JumpStartFinalActivity target;

  @UiThread
  public JumpStartFinalActivity_ViewBinding(JumpStartFinalActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JumpStartFinalActivity_ViewBinding(JumpStartFinalActivity target, View source) {
    this.target = target;

    target.rlYes = Utils.findRequiredViewAsType(source, R.id.rlYes, "field 'rlYes'", RelativeLayout.class);
    target.rlNo = Utils.findRequiredViewAsType(source, R.id.rlNo, "field 'rlNo'", RelativeLayout.class);
    target.ivYes = Utils.findRequiredViewAsType(source, R.id.ivYes, "field 'ivYes'", ImageView.class);
    target.ivNo = Utils.findRequiredViewAsType(source, R.id.ivNo, "field 'ivNo'", ImageView.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", Button.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    // The title view is stored in the field moreOptions, so the field name and the id name differ
    // here.
    target.moreOptions = Utils.findRequiredViewAsType(source, R.id.title, "field 'moreOptions'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JumpStartFinalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlYes = null;
    target.rlNo = null;
    target.ivYes = null;
    target.ivNo = null;
    target.btnContinue = null;
    target.btnBack = null;
    target.moreOptions = null;
  }
}
