/*
 * Binds four views of a LookUpActivity's layout to its fields and clears them on unbind, which may
 * be called only once.
 */
package com.syvadex.arsconsumer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LookUpActivity_ViewBinding implements Unbinder {
  private LookUpActivity target;

  @UiThread
  public LookUpActivity_ViewBinding(LookUpActivity target) {
    // The decor view root requires the content view to be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LookUpActivity_ViewBinding(LookUpActivity target, View source) {
    this.target = target;

    // Field and id names differ: btnContinue is the bSkip button, btNext is the bLogin button, and
    // etWhatText is typed as a plain TextView.
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.bSkip, "field 'btnContinue'", Button.class);
    target.btNext = Utils.findRequiredViewAsType(source, R.id.bLogin, "field 'btNext'", Button.class);
    target.etMemberID = Utils.findRequiredViewAsType(source, R.id.et_Member_Id, "field 'etMemberID'", EditText.class);
    target.etWhatText = Utils.findRequiredViewAsType(source, R.id.et_What_Is_This, "field 'etWhatText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LookUpActivity target = this.target;
    // A second call throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnContinue = null;
    target.btNext = null;
    target.etMemberID = null;
    target.etWhatText = null;
  }
}
