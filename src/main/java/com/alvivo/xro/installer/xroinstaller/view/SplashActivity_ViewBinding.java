/*
 * Links a SplashActivity to its layout. The constructor finds six required views by id and stores
 * them in the activity's fields. It also sends clicks on the retry button to the activity's
 * onClick through a listener that ignores rapid repeats. unbind() sets every field back to null,
 * removes that listener and refuses a second call.
 */
package com.alvivo.xro.installer.xroinstaller.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvivo.xro.installer.xroinstaller.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind() can remove the listener after target.btnRetry has already been set to
   * null.
   */
  private View btnRetryView;

  @UiThread
  public SplashActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.splash_imgLogo, "field 'imgLogo'", ImageView.class);
    target.llConnectingServer = Utils.findRequiredViewAsType(source, R.id.splash_llConnectingServer, "field 'llConnectingServer'", LinearLayout.class);
    target.llBackground = Utils.findRequiredViewAsType(source, R.id.splash_llBackground, "field 'llBackground'", RelativeLayout.class);
    target.tvConnectingMessage = Utils.findRequiredViewAsType(source, R.id.splash_tvConnectingMessage, "field 'tvConnectingMessage'", TextView.class);
    target.pbConnecting = Utils.findRequiredViewAsType(source, R.id.splash_pbConnecting, "field 'pbConnecting'", ProgressBar.class);
    // Looked up once as a plain View because it serves both as the btnRetry field and as the click
    // source for onClick.
    View view = Utils.findRequiredView(source, R.id.splash_btnRetry, "field 'btnRetry' and method 'onClick'");
    target.btnRetry = Utils.castView(view, R.id.splash_btnRetry, "field 'btnRetry'", Button.class);
    btnRetryView = view;
    // Bursts of taps collapse into one onClick, so a retry does not start several server-list
    // requests at once.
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
    T target = this.target;
    // target is cleared at the end, so a repeated unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgLogo = null;
    target.llConnectingServer = null;
    target.llBackground = null;
    target.tvConnectingMessage = null;
    target.pbConnecting = null;
    target.btnRetry = null;

    // Removing the listener stops later taps from reaching an activity that has been unbound.
    btnRetryView.setOnClickListener(null);
    btnRetryView = null;

    this.target = null;
  }
}
