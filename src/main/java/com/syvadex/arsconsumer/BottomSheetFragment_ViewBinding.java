/*
 * Links BottomSheetFragment to its layout. The constructor finds the required bNext view, stores
 * it in the fragment's field and sends its clicks through a debouncing listener to onClick. unbind
 * clears the field and the click listener.
 */
package com.syvadex.arsconsumer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvadex.arsconsumerui.view.ActivityActionButton;

public class BottomSheetFragment_ViewBinding implements Unbinder {
  private BottomSheetFragment target;

  private View bNextView;

  @UiThread
  public BottomSheetFragment_ViewBinding(final BottomSheetFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no bNext, naming the field and method in its
    // message.
    view = Utils.findRequiredView(source, R.id.bNext, "field 'bNext' and method 'onClick'");
    target.bNext = Utils.castView(view, R.id.bNext, "field 'bNext'", ActivityActionButton.class);
    bNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomSheetFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bNext = null;

    bNextView.setOnClickListener(null);
    bNextView = null;
  }
}
