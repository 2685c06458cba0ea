/*
 * Connects the password keypad screen's views to a CheckPasswordActivity's fields and sends every
 * keypad button's clicks to a single handler. The constructor looks up each view in source by id
 * and stores it in the target's field. For each button it also keeps the view here and installs a
 * debouncing listener that forwards to target.onClick. unbind undoes all of this: it clears the
 * target's fields, detaches each listener and drops the target, so it can only follow the
 * constructor.
 */
package com.alvivo.xro.installer.xroinstaller.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvivo.xro.installer.xroinstaller.R;

/**
 * Binds CheckPasswordActivity's eight check boxes, the box row and the twelve keypad buttons, and
 * routes each button's clicks to its onClick(View). Each id must exist with the stated type.
 * unbind() may run only once.
 */
public class CheckPasswordActivity_ViewBinding<T extends CheckPasswordActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that null is what marks the
   * binding as spent.
   */
  protected T target;

  /**
   * Each button view is kept here as well as in the target, because unbind clears the target's
   * fields first and still needs these references to remove the listeners.
   */
  private View btnNumber1View;
  private View btnNumber2View;
  private View btnNumber3View;
  private View btnNumber4View;
  private View btnNumber5View;
  private View btnNumber6View;
  private View btnNumber7View;
  private View btnNumber8View;
  private View btnNumber9View;
  private View btnNumber0View;
  private View btnCancelView;
  private View btnEnterView;

  /**
   * Runs on the main thread after the activity's layout is in place in source. Each lookup throws
   * at once if its view is absent, so a layout that lacks one of these views fails here rather
   * than at the first click.
   */
  @UiThread
  public CheckPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the view and checks its type in one step. The description
    // string is used only in the exception message, where it names the field that could not be
    // bound.
    target.cbEnteredPassword1 = Utils.findRequiredViewAsType(source, R.id.checkPassword_cbEnteredPassword1, "field 'cbEnteredPassword1'", CheckBox.class);
    target.cbEnteredPassword2 = Utils.findRequiredViewAsType(source, R.id.checkPassword_cbEnteredPassword2, "field 'cbEnteredPassword2'", CheckBox.class);
    target.cbEnteredPassword3 = Utils.findRequiredViewAsType(source, R.id.checkPassword_cbEnteredPassword3, "field 'cbEnteredPassword3'", CheckBox.class);
    target.cbEnteredPassword4 = Utils.findRequiredViewAsType(source, R.id.checkPassword_cbEnteredPassword4, "field 'cbEnteredPassword4'", CheckBox.class);
    target.cbEnteredPassword5 = Utils.findRequiredViewAsType(source, R.id.checkPassword_cbEnteredPassword5, "field 'cbEnteredPassword5'", CheckBox.class);
    target.cbEnteredPassword6 = Utils.findRequiredViewAsType(source, R.id.checkPassword_cbEnteredPassword6, "field 'cbEnteredPassword6'", CheckBox.class);
    target.cbEnteredPassword7 = Utils.findRequiredViewAsType(source, R.id.checkPassword_cbEnteredPassword7, "field 'cbEnteredPassword7'", CheckBox.class);
    target.cbEnteredPassword8 = Utils.findRequiredViewAsType(source, R.id.checkPassword_cbEnteredPassword8, "field 'cbEnteredPassword8'", CheckBox.class);
    target.llEnteredPassword = Utils.findRequiredViewAsType(source, R.id.checkPassword_llEnteredPassword, "field 'llEnteredPassword'", LinearLayout.class);
    // Buttons are bound in two steps, a plain lookup and then castView. The untyped view holds the
    // listener and the typed one fills the activity's Button field, so the message names onClick
    // too.
    view = Utils.findRequiredView(source, R.id.checkPassword_btnNumber1, "field 'btnNumber1' and method 'onClick'");
    target.btnNumber1 = Utils.castView(view, R.id.checkPassword_btnNumber1, "field 'btnNumber1'", Button.class);
    btnNumber1View = view;
    // All twelve listeners call the same target.onClick, so the activity must tell the keys apart
    // by the view it receives. Butterknife's debouncing listener drops further clicks until its
    // posted re-enable has run on the main thread, so two taps in the same frame count once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkPassword_btnNumber2, "field 'btnNumber2' and method 'onClick'");
    target.btnNumber2 = Utils.castView(view, R.id.checkPassword_btnNumber2, "field 'btnNumber2'", Button.class);
    btnNumber2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkPassword_btnNumber3, "field 'btnNumber3' and method 'onClick'");
    target.btnNumber3 = Utils.castView(view, R.id.checkPassword_btnNumber3, "field 'btnNumber3'", Button.class);
    btnNumber3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkPassword_btnNumber4, "field 'btnNumber4' and method 'onClick'");
    target.btnNumber4 = Utils.castView(view, R.id.checkPassword_btnNumber4, "field 'btnNumber4'", Button.class);
    btnNumber4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Button 5 is looked up under the id checkPassword_number5, which the layout must define under
    // exactly that name.
    view = Utils.findRequiredView(source, R.id.checkPassword_number5, "field 'btnNumber5' and method 'onClick'");
    target.btnNumber5 = Utils.castView(view, R.id.checkPassword_number5, "field 'btnNumber5'", Button.class);
    btnNumber5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkPassword_btnNumber6, "field 'btnNumber6' and method 'onClick'");
    target.btnNumber6 = Utils.castView(view, R.id.checkPassword_btnNumber6, "field 'btnNumber6'", Button.class);
    btnNumber6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkPassword_btnNumber7, "field 'btnNumber7' and method 'onClick'");
    target.btnNumber7 = Utils.castView(view, R.id.checkPassword_btnNumber7, "field 'btnNumber7'", Button.class);
    btnNumber7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkPassword_btnNumber8, "field 'btnNumber8' and method 'onClick'");
    target.btnNumber8 = Utils.castView(view, R.id.checkPassword_btnNumber8, "field 'btnNumber8'", Button.class);
    btnNumber8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkPassword_btnNumber9, "field 'btnNumber9' and method 'onClick'");
    target.btnNumber9 = Utils.castView(view, R.id.checkPassword_btnNumber9, "field 'btnNumber9'", Button.class);
    btnNumber9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkPassword_btnNumber0, "field 'btnNumber0' and method 'onClick'");
    target.btnNumber0 = Utils.castView(view, R.id.checkPassword_btnNumber0, "field 'btnNumber0'", Button.class);
    btnNumber0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkPassword_btnCancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.checkPassword_btnCancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Enter is the last binding. If any earlier lookup threw, the constructor stopped there and no
    // later button received a listener.
    view = Utils.findRequiredView(source, R.id.checkPassword_btnEnter, "field 'btnEnter' and method 'onClick'");
    target.btnEnter = Utils.castView(view, R.id.checkPassword_btnEnter, "field 'btnEnter'", Button.class);
    btnEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this one, as CallSuper marks.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws before it reaches the listener views
    // below, which were cleared in the same first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's fields stops it from holding views after the layout is discarded. Any
    // later use of these fields in the activity meets null.
    target.cbEnteredPassword1 = null;
    target.cbEnteredPassword2 = null;
    target.cbEnteredPassword3 = null;
    target.cbEnteredPassword4 = null;
    target.cbEnteredPassword5 = null;
    target.cbEnteredPassword6 = null;
    target.cbEnteredPassword7 = null;
    target.cbEnteredPassword8 = null;
    target.llEnteredPassword = null;
    target.btnNumber1 = null;
    target.btnNumber2 = null;
    target.btnNumber3 = null;
    target.btnNumber4 = null;
    target.btnNumber5 = null;
    target.btnNumber6 = null;
    target.btnNumber7 = null;
    target.btnNumber8 = null;
    target.btnNumber9 = null;
    target.btnNumber0 = null;
    target.btnCancel = null;
    target.btnEnter = null;

    // Removing each listener breaks the path from the view back to the activity through the
    // anonymous listener that captured target. Each view field is then dropped as well.
    btnNumber1View.setOnClickListener(null);
    btnNumber1View = null;
    btnNumber2View.setOnClickListener(null);
    btnNumber2View = null;
    btnNumber3View.setOnClickListener(null);
    btnNumber3View = null;
    btnNumber4View.setOnClickListener(null);
    btnNumber4View = null;
    btnNumber5View.setOnClickListener(null);
    btnNumber5View = null;
    btnNumber6View.setOnClickListener(null);
    btnNumber6View = null;
    btnNumber7View.setOnClickListener(null);
    btnNumber7View = null;
    btnNumber8View.setOnClickListener(null);
    btnNumber8View = null;
    btnNumber9View.setOnClickListener(null);
    btnNumber9View = null;
    btnNumber0View.setOnClickListener(null);
    btnNumber0View = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnEnterView.setOnClickListener(null);
    btnEnterView = null;

    // Cleared last, so the check at the top passes only while every other field is still set.
    this.target = null;
  }
}
