/*
 * Collects an eight-digit numeric code from a keypad and hands it to App for a server check. Each
 * digit button calls enterPassword, which appends to the shared App.passwordList and checks the
 * next of eight CheckBox indicators. Cancel removes the last digit and clears its indicator, with
 * mCurPosition counting the checked indicators. Enter joins the eight digits into App.password,
 * starts App.checkApkVersion and registers mAppListener. That callback either clears the entry or
 * forwards the result to SplashActivity and closes this screen.
 */
package com.alvivo.xro.installer.xroinstaller.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvivo.xro.installer.xroinstaller.R;
import com.alvivo.xro.installer.xroinstaller.common.App;

public class CheckPasswordActivity extends AppCompatActivity {
    private final String TAG = App.getClassName();

    /**
     * Window, in milliseconds, in which a second back press exits; see onBackPressed.
     */
    private final int FINISHED_INTERVAL_TIME = 2000;
    /**
     * Time of the last back press that only showed the warning; it starts at 0, so the first press
     * always falls outside the window.
     */
    private long mBtnBackPressedTime;

    /**
     * Eight indicators, one per digit slot: 0-based slot n maps to cbEnteredPassword(n+1), which
     * is checked while that slot is filled.
     */
    @BindView(R.id.checkPassword_cbEnteredPassword1)
    CheckBox cbEnteredPassword1;
    @BindView(R.id.checkPassword_cbEnteredPassword2)
    CheckBox cbEnteredPassword2;
    @BindView(R.id.checkPassword_cbEnteredPassword3)
    CheckBox cbEnteredPassword3;
    @BindView(R.id.checkPassword_cbEnteredPassword4)
    CheckBox cbEnteredPassword4;
    @BindView(R.id.checkPassword_cbEnteredPassword5)
    CheckBox cbEnteredPassword5;
    @BindView(R.id.checkPassword_cbEnteredPassword6)
    CheckBox cbEnteredPassword6;
    @BindView(R.id.checkPassword_cbEnteredPassword7)
    CheckBox cbEnteredPassword7;
    @BindView(R.id.checkPassword_cbEnteredPassword8)
    CheckBox cbEnteredPassword8;

    /**
     * Row holding the indicators; it is shaken when the server answers "-1".
     */
    @BindView(R.id.checkPassword_llEnteredPassword)
    LinearLayout llEnteredPassword;
    @BindView(R.id.checkPassword_btnNumber1)
    Button btnNumber1;
    @BindView(R.id.checkPassword_btnNumber2)
    Button btnNumber2;
    @BindView(R.id.checkPassword_btnNumber3)
    Button btnNumber3;
    @BindView(R.id.checkPassword_btnNumber4)
    Button btnNumber4;
    @BindView(R.id.checkPassword_number5)
    Button btnNumber5;
    @BindView(R.id.checkPassword_btnNumber6)
    Button btnNumber6;
    @BindView(R.id.checkPassword_btnNumber7)
    Button btnNumber7;
    @BindView(R.id.checkPassword_btnNumber8)
    Button btnNumber8;
    @BindView(R.id.checkPassword_btnNumber9)
    Button btnNumber9;
    @BindView(R.id.checkPassword_btnNumber0)
    Button btnNumber0;
    @BindView(R.id.checkPassword_btnCancel)
    Button btnCancel;
    @BindView(R.id.checkPassword_btnEnter)
    Button btnEnter;

    /**
     * Number of digits currently shown as entered. enterPassword and changeEnteredPasswordBg keep
     * it within 0..8, and it is reset to 0 after a successful server answer.
     */
    private int mCurPosition = 0;

    /**
     * Intent extra key under which the server's result message is passed to SplashActivity.
     */
    public static final String CHECK_APK_VERSION_RESULT = "CheckApkVersionResult";

    @Override
    public void onBackPressed() {
        long tmpTime = System.currentTimeMillis();
        // Example: presses at t=10000 and t=11500 give 1500, which is within 2000, so the activity
        // closes; a gap of 2500 only refreshes the stored time and warns again. The >= 0 check
        // rejects a negative gap if the clock moved backwards.
        long intervalTime = tmpTime - mBtnBackPressedTime;

        if(intervalTime >= 0 && intervalTime <= FINISHED_INTERVAL_TIME) {
            super.onBackPressed();
        }
        else {
            mBtnBackPressedTime = tmpTime;
            Toast.makeText(this, "Please 'back' button agin if you want to exit XRO Installer", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_password);
        // Binding must follow setContentView so the @BindView fields and the @OnClick handler find
        // their views.
        ButterKnife.bind(this);
    }

    /**
     * One handler for all twelve keypad buttons: digits 0-9 go to enterPassword, Cancel deletes
     * the last digit and Enter submits.
     */
    @OnClick({R.id.checkPassword_btnNumber1, R.id.checkPassword_btnNumber2, R.id.checkPassword_btnNumber3, R.id.checkPassword_btnNumber4,
            R.id.checkPassword_number5, R.id.checkPassword_btnNumber6, R.id.checkPassword_btnNumber7, R.id.checkPassword_btnNumber8,
            R.id.checkPassword_btnNumber9, R.id.checkPassword_btnNumber0, R.id.checkPassword_btnCancel, R.id.checkPassword_btnEnter})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkPassword_btnNumber1:
                enterPassword(1);
                break;

            case R.id.checkPassword_btnNumber2:
                enterPassword(2);
                break;

            case R.id.checkPassword_btnNumber3:
                enterPassword(3);
                break;

            case R.id.checkPassword_btnNumber4:
                enterPassword(4);
                break;

            case R.id.checkPassword_number5:
                enterPassword(5);
                break;

            case R.id.checkPassword_btnNumber6:
                enterPassword(6);
                break;

            case R.id.checkPassword_btnNumber7:
                enterPassword(7);
                break;

            case R.id.checkPassword_btnNumber8:
                enterPassword(8);
                break;

            case R.id.checkPassword_btnNumber9:
                enterPassword(9);
                break;

            case R.id.checkPassword_btnNumber0:
                enterPassword(0);
                break;

            case R.id.checkPassword_btnCancel:
                changeEnteredPasswordBg();
                break;

            case R.id.checkPassword_btnEnter:
                checkPassword();
                break;

            default :
                break;
        }
    }

    /**
     * Deletes the last digit by decrementing the position, clamped at 0, removing the list entry
     * at that index and unchecking the matching indicator. Example: with three digits,
     * mCurPosition 3 becomes 2, list index 2 is removed and cbEnteredPassword3 is unchecked. With
     * nothing entered the position stays 0, the size check skips the removal and
     * cbEnteredPassword1 is simply unchecked again.
     */
    private void changeEnteredPasswordBg() {
        mCurPosition--;
        if(mCurPosition < 0) {
            mCurPosition = 0;
        }

        Log.d(TAG, App.Function() + ", mCurPosition = " + mCurPosition);

        // Skips the removal when nothing is stored, so Cancel on an empty entry only resets the
        // first indicator.
        if(App.passwordList.size() > 0) {
            App.passwordList.remove(mCurPosition);
        }
        // Positions here are 0-based after the decrement, so slot 0 is the first indicator.
        switch (mCurPosition) {
            case 0:
                cbEnteredPassword1.setChecked(false);
                break;

            case 1:
                cbEnteredPassword2.setChecked(false);
                break;

            case 2:
                cbEnteredPassword3.setChecked(false);
                break;

            case 3:
                cbEnteredPassword4.setChecked(false);
                break;

            case 4:
                cbEnteredPassword5.setChecked(false);
                break;

            case 5:
                cbEnteredPassword6.setChecked(false);
                break;

            case 6:
                cbEnteredPassword7.setChecked(false);
                break;

            case 7:
                cbEnteredPassword8.setChecked(false);
                break;

            default : break;
        }
    }

    /**
     * Adds one digit. The position is incremented first; if that passes 8 it is pulled back to 8
     * and the digit is dropped, so a ninth press changes nothing. Otherwise the digit is appended
     * and the indicator numbered by the new 1-based position is checked, e.g. the third digit
     * checks cbEnteredPassword3.
     */
    private void enterPassword(int password) {
        mCurPosition++;
        if(mCurPosition > 8) {
            mCurPosition = 8;
        }
        else {
            App.passwordList.add(password);

            Log.d(TAG, App.Function() + ", passwordList.size = " + App.passwordList.size() + ", mCurPosition = " + mCurPosition);

            switch (mCurPosition) {
                case 1:
                    cbEnteredPassword1.setChecked(true);
                    break;

                case 2:
                    cbEnteredPassword2.setChecked(true);
                    break;

                case 3:
                    cbEnteredPassword3.setChecked(true);
                    break;

                case 4:
                    cbEnteredPassword4.setChecked(true);
                    break;

                case 5:
                    cbEnteredPassword5.setChecked(true);
                    break;

                case 6:
                    cbEnteredPassword6.setChecked(true);
                    break;

                case 7:
                    cbEnteredPassword7.setChecked(true);
                    break;

                case 8:
                    cbEnteredPassword8.setChecked(true);
                    break;

                default : break;
            }
        }
    }

    /**
     * Submits only a complete entry; fewer than eight digits just shows a prompt. Eight digits are
     * concatenated in entry order, e.g. 1,0,2,9,... becomes "1029...", and stored in App.password
     * for the server call. A list longer than eight matches neither branch and nothing happens.
     */
    private void checkPassword() {
        Log.d(TAG, App.Function() + ", password list = " + App.passwordList.size());

        if(App.passwordList.size() < 8) {
            Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
        } else if(App.passwordList.size() == 8) {
            StringBuilder strPassword = new StringBuilder();
            for(int password : App.passwordList) {
                strPassword.append(password);
            }
            App.password = strPassword.toString();
            Log.d(TAG, App.Function() + ", password length = " + App.password.length());

            // The outcome arrives through mAppListener rather than as a return value.
            App.checkApkVersion();
            App.setAppListener(mAppListener);
        }
    }

    /**
     * Receives the App.checkApkVersion outcome. On success the entry is cleared so the next
     * attempt starts from an empty keypad. A "-1" answer then only shakes the indicator row, while
     * any other message goes to SplashActivity and this activity finishes so back does not return
     * here. On failure a toast is posted through runOnUiThread and the entered digits are kept.
     */
    private App.AppListener mAppListener = new App.AppListener() {
        @Override
        public void checkApkVersion(boolean isSuccess, String resultMessage) {
            Log.d(TAG, App.Function() + ", result message = " + resultMessage);

            if(isSuccess) {
                // if result message equal -1, incorrect password error
                mCurPosition = 0;
                App.passwordList.clear();
                cbEnteredPassword1.setChecked(false);
                cbEnteredPassword2.setChecked(false);
                cbEnteredPassword3.setChecked(false);
                cbEnteredPassword4.setChecked(false);
                cbEnteredPassword5.setChecked(false);
                cbEnteredPassword6.setChecked(false);
                cbEnteredPassword7.setChecked(false);
                cbEnteredPassword8.setChecked(false);

                if(resultMessage.equals("-1")) {
                    llEnteredPassword.startAnimation(AnimationUtils.loadAnimation(CheckPasswordActivity.this, R.anim.shake));
                }
                else {
                    Intent intent = new Intent(CheckPasswordActivity.this, SplashActivity.class);
                    intent.putExtra(CHECK_APK_VERSION_RESULT, resultMessage);
                    startActivity(intent);
                    finish();
                }
            }
            else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CheckPasswordActivity.this, "Failed to getting server list.\nError : " + resultMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };
}
