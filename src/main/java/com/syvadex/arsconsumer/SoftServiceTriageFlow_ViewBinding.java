/*
 * Connects SoftServiceTriageFlow's view fields to its layout with Butter Knife and routes taps on
 * the soft, tow and back controls to the target's softflow, Towflow and onBackPressed methods. The
 * constructor does every lookup and listener hookup in one pass. unbind reverses it by nulling the
 * target's fields, detaching the three click listeners and dropping its own references, and may
 * run only once.
 */
package com.syvadex.arsconsumer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SoftServiceTriageFlow_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the binding as already released.
   */
  private SoftServiceTriageFlow target;

  /**
   * Kept apart from the target's button field so unbind can still reach the view and detach its
   * listener after the target fields are nulled; the same holds for the two view fields below.
   */
  private View viewBtnContinueSoft;

  private View viewBtnContinueTow;

  private View viewBtnBack;

  @UiThread
  public SoftServiceTriageFlow_ViewBinding(SoftServiceTriageFlow target) {
    // Uses the window's decor view as the search root, so ids are looked up across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SoftServiceTriageFlow_ViewBinding(final SoftServiceTriageFlow target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the field and method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.btnContinueSoft, "field 'btnContinueSoft' and method 'softflow'");
    target.btnContinueSoft = Utils.castView(view, R.id.btnContinueSoft, "field 'btnContinueSoft'", Button.class);
    viewBtnContinueSoft = view;
    // The debouncing listener drops taps that arrive while an earlier tap is still being handled,
    // so a quick double tap calls softflow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.softflow(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnContinueTow, "field 'btnContinueTow' and method 'Towflow'");
    target.btnContinueTow = Utils.castView(view, R.id.btnContinueTow, "field 'btnContinueTow'", Button.class);
    viewBtnContinueTow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Towflow(clicked);
      }
    });
    target.tvTotalCost_serviceTypeLayout = Utils.findRequiredViewAsType(source, R.id.tvTotalCost_serviceTypeLayout, "field 'tvTotalCost_serviceTypeLayout'", TextView.class);
    target.llPayment = Utils.findRequiredViewAsType(source, R.id.llPayment, "field 'llPayment'", LinearLayout.class);
    target.tvHelpText = Utils.findRequiredViewAsType(source, R.id.tvHelpText, "field 'tvHelpText'", TextView.class);
    target.tvHeaderText = Utils.findRequiredViewAsType(source, R.id.tvHeaderText, "field 'tvHeaderText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onBackPressed'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageView.class);
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackPressed();
      }
    });
    // moreOptions is bound to the R.id.title view, not to an id matching its own name.
    target.moreOptions = Utils.findRequiredViewAsType(source, R.id.title, "field 'moreOptions'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoftServiceTriageFlow target = this.target;
    // A second unbind call fails here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnContinueSoft = null;
    target.btnContinueTow = null;
    target.tvTotalCost_serviceTypeLayout = null;
    target.llPayment = null;
    target.tvHelpText = null;
    target.tvHeaderText = null;
    target.btnBack = null;
    target.moreOptions = null;

    viewBtnContinueSoft.setOnClickListener(null);
    viewBtnContinueSoft = null;
    viewBtnContinueTow.setOnClickListener(null);
    viewBtnContinueTow = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
