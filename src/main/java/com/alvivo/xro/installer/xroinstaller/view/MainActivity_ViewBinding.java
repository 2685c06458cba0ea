/*
 * Connects a MainActivity to the views of its inflated layout and undoes that link later. The
 * constructor looks up thirteen required views by id, stores each in the matching activity field,
 * and sends clicks on the retry button to the activity's onClick. unbind() sets every field back
 * to null and removes the click listener. A binding can be unbound only once, so calls must go
 * construct, then unbind.
 */
package com.alvivo.xro.installer.xroinstaller.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvivo.xro.installer.xroinstaller.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the retry button separately because unbind() nulls target.btnRetry before it removes the
   * click listener.
   */
  private View btnRetryView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view has another type, and the
    // quoted text names the field in that error.
    target.svVideo = Utils.findRequiredViewAsType(source, R.id.main_svVideo, "field 'svVideo'", SurfaceView.class);
    target.pbDownload = Utils.findRequiredViewAsType(source, R.id.main_pbDownload, "field 'pbDownload'", ProgressBar.class);
    target.tvCurValue = Utils.findRequiredViewAsType(source, R.id.main_tvCurValue, "field 'tvCurValue'", TextView.class);
    target.tvTotalValue = Utils.findRequiredViewAsType(source, R.id.main_tvTotalValue, "field 'tvTotalValue'", TextView.class);
    target.tvDlPercent = Utils.findRequiredViewAsType(source, R.id.main_tvDlPercent, "field 'tvDlPercent'", TextView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.main_llProgress, "field 'llProgress'", LinearLayout.class);
    target.llResultMessage = Utils.findRequiredViewAsType(source, R.id.main_llResultMessage, "field 'llResultMessage'", LinearLayout.class);
    target.tvResultMessage = Utils.findRequiredViewAsType(source, R.id.main_tvResultMessage, "field 'tvResultMessage'", TextView.class);
    // Fetched once as a plain View because it serves both the btnRetry field and the click
    // handler, then cast to Button on the next line.
    View view = Utils.findRequiredView(source, R.id.main_btnRetry, "field 'btnRetry' and method 'onClick'");
    target.btnRetry = Utils.castView(view, R.id.main_btnRetry, "field 'btnRetry'", Button.class);
    btnRetryView = view;
    // The debouncing listener suppresses rapid repeated taps, so one burst of taps gives a single
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.main_tvAppName, "field 'tvAppName'", TextView.class);
    target.tvVideoFileName = Utils.findRequiredViewAsType(source, R.id.main_tvVideoFileName, "field 'tvVideoFileName'", TextView.class);
    target.pbStreaming = Utils.findRequiredViewAsType(source, R.id.main_pbStreaming, "field 'pbStreaming'", ProgressBar.class);
    target.pbStreamingBuffering = Utils.findRequiredViewAsType(source, R.id.main_pbStreamingBuffering, "field 'pbStreamingBuffering'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is cleared at the end of this method, so a second unbind() fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.svVideo = null;
    target.pbDownload = null;
    target.tvCurValue = null;
    target.tvTotalValue = null;
    target.tvDlPercent = null;
    target.llProgress = null;
    target.llResultMessage = null;
    target.tvResultMessage = null;
    target.btnRetry = null;
    target.tvAppName = null;
    target.tvVideoFileName = null;
    target.pbStreaming = null;
    target.pbStreamingBuffering = null;

    // Uses the saved view because target.btnRetry was already nulled above.
    btnRetryView.setOnClickListener(null);
    btnRetryView = null;

    this.target = null;
  }
}
