/*
 * Links a SingleButtonDialog's title, message and button fields to views found by id in the
 * dialog's layout. A lookup throws if any view is missing or has another type. unbind() sets the
 * three fields back to null and refuses a second call.
 */
package com.alvivo.xro.installer.xroinstaller.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvivo.xro.installer.xroinstaller.R;

public class SingleButtonDialog_ViewBinding<T extends SingleButtonDialog> implements Unbinder {
  protected T target;

  @UiThread
  public SingleButtonDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.singleBtnDlg_tvTitle, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.singleBtnDlg_tvMessage, "field 'tvMessage'", TextView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.singleBtnDlg_btnOk, "field 'btnOk'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is cleared last, a repeated unbind() throws here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvMessage = null;
    target.btnOk = null;

    this.target = null;
  }
}
