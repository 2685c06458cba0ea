/*
 * Shows a dialog with no window title that has a title text, a message and one button, using
 * strings given to the constructor. The strings are applied in onCreate, after the layout is
 * inflated and bound. The button dismisses the dialog unless setBtnOkClickListener swapped in
 * another handler before onCreate ran. A replacement handler has to dismiss the dialog itself.
 */
package com.alvivo.xro.installer.xroinstaller.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvivo.xro.installer.xroinstaller.R;

public class SingleButtonDialog extends Dialog {
    @BindView(R.id.singleBtnDlg_tvTitle)
    TextView tvTitle;
    @BindView(R.id.singleBtnDlg_tvMessage)
    TextView tvMessage;
    @BindView(R.id.singleBtnDlg_btnOk)
    Button btnOk;

    private String strTitle;
    private String strMessage;
    private String strRightBtnTitle;

    public SingleButtonDialog(Context context, String title, String message, String rightBtnTitle) {
        super(context);

        strTitle = title;
        strMessage = message;
        strRightBtnTitle = rightBtnTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_btn);
        ButterKnife.bind(this);
        // Removes the default window background so only the layout itself is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Dialog.setTitle only sets the window title, which FEATURE_NO_TITLE hides. The visible
        // title comes from setMessage filling tvTitle.
        setTitle(strTitle);
        setMessage(strTitle, strMessage);
        setButtonTitle(strRightBtnTitle);
        btnOk.setOnClickListener(mBtnOkClickListener);
    }

    private void setButtonTitle(String strRightBtnTitle) {
        btnOk.setText(strRightBtnTitle);
    }

    private void setMessage(String title, String message) {
        tvTitle.setText(title);
        tvMessage.setText(message);
    }

    /**
     * Default handler, which only closes the dialog.
     */
    private View.OnClickListener mBtnOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    /**
     * Only works before onCreate runs, because onCreate reads this field once to attach it to the
     * button.
     */
    public void setBtnOkClickListener(View.OnClickListener btnOkClickListener) {
        mBtnOkClickListener = btnOkClickListener;
    }
}
