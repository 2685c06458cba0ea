/*
 * Shows a title-less dialog on a transparent window with a title text, a message and two labelled
 * buttons, all taken from the constructor and applied in onCreate. Both buttons only dismiss the
 * dialog unless setBtnRightClickListener replaces the right button's action. The replacement is
 * read when onCreate attaches the listeners, so it must be set before the dialog is first created.
 */
package com.alvivo.xro.installer.xroinstaller.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alvivo.xro.installer.xroinstaller.R;

/**
 * Dialog for displaying information
 * However, it has two buttons, not one button
 * */
public class DoubleButtonDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnLeft;
    private Button btnRight;

    /**
     * Texts stored by the constructor and pushed into the views only in onCreate, once the layout
     * exists.
     */
    private String strTitle;
    private String strMessage;
    private String strLeftBtnTitle;
    private String strRightBtnTitle;

    public DoubleButtonDialog(Context context, String strTitle, String strMessage, String strLeftBtnTitle,
                              String strRightBtnTitle) {
        super(context);
        this.strTitle = strTitle;
        this.strMessage = strMessage;
        this.strLeftBtnTitle = strLeftBtnTitle;
        this.strRightBtnTitle = strRightBtnTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_double_btn);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Views are looked up only after setContentView has inflated the layout, so the setters
        // below have targets.
        findView();

        setTitle(strTitle);
        // setTitle sets the window title, which the no-title feature hides; the visible title
        // comes from setMessage writing strTitle into tvTitle.
        setMessage(strTitle, strMessage);
        setButtonTitle(strLeftBtnTitle, strRightBtnTitle);

        btnLeft.setOnClickListener(btnLeftClickListener);
        btnRight.setOnClickListener(btnRightClickListener);
    }

    private void findView() {
        tvTitle = findViewById(R.id.doubleBtnDlg_tvTitle);
        tvMessage = findViewById(R.id.doubleBtnDlg_tvMessage);
        btnLeft = findViewById(R.id.doubleBtnDlg_btnLeft);
        btnRight = findViewById(R.id.doubleBtnDlg_btnRight);
    }

    private void setButtonTitle(String strLeftBtnTitle, String strRightBtnTitle) {
        btnLeft.setText(strLeftBtnTitle);
        btnRight.setText(strRightBtnTitle);
    }

    private void setMessage(String strTitle, String strMessage) {
        tvTitle.setText(strTitle);
        tvMessage.setText(strMessage);
    }

    private View.OnClickListener btnLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
             dismiss();
        }
    };

    /**
     * Default right action. Once setBtnRightClickListener replaces it, the right button dismisses
     * only if the new listener does so.
     */
    private View.OnClickListener btnRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public void setBtnRightClickListener(View.OnClickListener onClickListener) {
        this.btnRightClickListener = onClickListener;
    }
}
