/*
 * Looks up each view in FlatTireActivity's layout, assigns it to the matching field, and clears
 * those fields again on unbind. The one-argument constructor searches the window's decor view,
 * while the two-argument one searches any root it is given. Binding must come after the layout is
 * set, because each lookup fails if its id is missing or its view has a different type.
 */
package com.syvadex.arsconsumer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FlatTireActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value here marks bindings that were
   * already released.
   */
  private FlatTireActivity target;

  @UiThread
  public FlatTireActivity_ViewBinding(FlatTireActivity target) {
    // The decor view holds the content installed with setContentView, so every id in that layout
    // can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FlatTireActivity_ViewBinding(FlatTireActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or its view is not of the stated class;
    // the quoted field name appears in that error message.
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", Button.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.moreOptions = Utils.findRequiredViewAsType(source, R.id.title, "field 'moreOptions'", TextView.class);
    target.checkBoxLeftTop = Utils.findRequiredViewAsType(source, R.id.checkBoxLeftTop, "field 'checkBoxLeftTop'", AppCompatCheckBox.class);
    target.checkBoxLeftBottom = Utils.findRequiredViewAsType(source, R.id.checkBoxLeftBottom, "field 'checkBoxLeftBottom'", AppCompatCheckBox.class);
    target.checkBoxRightTop = Utils.findRequiredViewAsType(source, R.id.checkBoxRightTop, "field 'checkBoxRightTop'", AppCompatCheckBox.class);
    target.checkBoxRightBottom = Utils.findRequiredViewAsType(source, R.id.checkBoxRightBottom, "field 'checkBoxRightBottom'", AppCompatCheckBox.class);
    target.rbYes = Utils.findRequiredViewAsType(source, R.id.rbYes, "field 'rbYes'", RadioButton.class);
    target.rbNo = Utils.findRequiredViewAsType(source, R.id.rbNo, "field 'rbNo'", RadioButton.class);
    target.rBGPoly = Utils.findRequiredViewAsType(source, R.id.rBGPoly, "field 'rBGPoly'", RadioGroup.class);
    target.ivLeftTop = Utils.findRequiredViewAsType(source, R.id.ivLeftTop, "field 'ivLeftTop'", ImageView.class);
    target.ivLeftBottom = Utils.findRequiredViewAsType(source, R.id.ivLeftBottom, "field 'ivLeftBottom'", ImageView.class);
    target.ivRightBottom = Utils.findRequiredViewAsType(source, R.id.ivRightBottom, "field 'ivRightBottom'", ImageView.class);
    target.ivRightTop = Utils.findRequiredViewAsType(source, R.id.ivRightTop, "field 'ivRightTop'", ImageView.class);
  }

  /**
   * Subclasses that override unbind must call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    FlatTireActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every bound field to null drops the activity's references to these views.
    target.btnContinue = null;
    target.btnBack = null;
    target.moreOptions = null;
    target.checkBoxLeftTop = null;
    target.checkBoxLeftBottom = null;
    target.checkBoxRightTop = null;
    target.checkBoxRightBottom = null;
    target.rbYes = null;
    target.rbNo = null;
    target.rBGPoly = null;
    target.ivLeftTop = null;
    target.ivLeftBottom = null;
    target.ivRightBottom = null;
    target.ivRightTop = null;
  }
}
