/*
 * Drives the password keypad through its buttons on a fresh activity in every test. It checks the
 * boxes and App.passwordList that record digits, the request sent on enter and the screen it leads
 * to, and the rule for leaving with back. Server answers come from serve and serveStatus in the
 * base class.
 */
package com.alvivo.xro.installer.xroinstaller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.alvivo.xro.installer.xroinstaller.R;
import com.alvivo.xro.installer.xroinstaller.XroTestBase;
import com.alvivo.xro.installer.xroinstaller.common.App;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Keypad entry, password check and leaving the keypad. */
public class CheckPasswordActivityTest extends XroTestBase {
    /**
     * Box ids in display order, which checkedBoxes relies on.
     */
    private static final int[] BOXES = {R.id.checkPassword_cbEnteredPassword1, R.id.checkPassword_cbEnteredPassword2,
            R.id.checkPassword_cbEnteredPassword3, R.id.checkPassword_cbEnteredPassword4, R.id.checkPassword_cbEnteredPassword5,
            R.id.checkPassword_cbEnteredPassword6, R.id.checkPassword_cbEnteredPassword7, R.id.checkPassword_cbEnteredPassword8};
    /**
     * Indexed by digit value, so DIGITS[0] is the 0 key. Index 5 uses the checkPassword_number5
     * id.
     */
    private static final int[] DIGITS = {R.id.checkPassword_btnNumber0, R.id.checkPassword_btnNumber1, R.id.checkPassword_btnNumber2,
            R.id.checkPassword_btnNumber3, R.id.checkPassword_btnNumber4, R.id.checkPassword_number5, R.id.checkPassword_btnNumber6,
            R.id.checkPassword_btnNumber7, R.id.checkPassword_btnNumber8, R.id.checkPassword_btnNumber9};

    private CheckPasswordActivity activity;

    @Before
    public void startKeypad() {
        activity = Robolectric.buildActivity(CheckPasswordActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();  // the debounced buttons take the next click
    }

    private void enter(int... digits) {
        for (int digit : digits) {
            click(DIGITS[digit]);
        }
    }

    /**
     * Counts checked boxes and fails unless they form an unbroken run from the first one. When box
     * i is checked, exactly i boxes must have been counted before it. With boxes 1, 2 and 4
     * checked, box 4 is met at i = 3 with a count of 2, and the assert fails.
     */
    private int checkedBoxes() {
        int checked = 0;
        for (int i = 0; i < BOXES.length; i++) {
            if (((CheckBox) activity.findViewById(BOXES[i])).isChecked()) {
                assertEquals("boxes are checked in order", i, checked);
                checked++;
            }
        }
        return checked;
    }

    @Test
    public void digitsFillTheBoxesInOrderAndCancelDropsTheLast() {
        enter(1, 2, 0, 3, 4, 5, 6, 7);
        assertEquals(8, checkedBoxes());
        assertEquals(Arrays.asList(1, 2, 0, 3, 4, 5, 6, 7), App.passwordList);

        // A ninth digit is ignored, and the list stays at eight.
        enter(9);
        assertEquals(Arrays.asList(1, 2, 0, 3, 4, 5, 6, 7), App.passwordList);

        // Each cancel removes only the most recent digit, so two presses take 6 and 7 off the end.
        click(R.id.checkPassword_btnCancel);
        click(R.id.checkPassword_btnCancel);
        assertEquals(6, checkedBoxes());
        assertEquals(Arrays.asList(1, 2, 0, 3, 4, 5), App.passwordList);

        enter(8);
        assertEquals(7, checkedBoxes());
        assertEquals(Arrays.asList(1, 2, 0, 3, 4, 5, 8), App.passwordList);
    }

    @Test
    public void cancelOnAnEmptyEntryKeepsItEmpty() {
        // Cancel with nothing entered must not throw or leave anything behind, so the next digit
        // lands in the first box.
        click(R.id.checkPassword_btnCancel);
        enter(4);
        assertEquals(1, checkedBoxes());
        assertEquals(Arrays.asList(4), App.passwordList);
    }

    @Test
    public void enterSendsVersionAndPasswordAndOpensTheSplash() throws Exception {
        // The version answer "0" leads on to the splash screen and is passed along unchanged as an
        // extra.
        serve("0");
        enter(1, 2, 0, 3, 4, 5, 6, 7);
        click(R.id.checkPassword_btnEnter);

        RecordedRequest request = takeRequest();
        assertEquals("CheckAPKVersion", request.getRequestUrl().queryParameter("QueryType"));
        assertEquals("1.0", request.getRequestUrl().queryParameter("VERSION"));
        // The password is sent as the digits joined in entry order, so 1, 2, 0, 3, 4, 5, 6, 7
        // gives 12034567.
        assertEquals("12034567", request.getRequestUrl().queryParameter("PASSWORD"));
        waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra(CheckPasswordActivity.CHECK_APK_VERSION_RESULT));
    }

    @Test
    public void enterWithFewerThanEightDigitsOnlyAsks() throws Exception {
        serve("0");
        // Seven digits is one short, so enter only shows a prompt, and no request reaches the
        // server within 300 ms.
        enter(1, 2, 3, 4, 5, 6, 7);
        click(R.id.checkPassword_btnEnter);
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aWrongPasswordClearsTheBoxesAndStays() throws Exception {
        // The answer "-1" is treated as a rejection: the entry is cleared, the activity stays
        // open, and typing starts again at the first box.
        serve("-1");
        enter(1, 2, 0, 3, 4, 5, 6, 7);
        click(R.id.checkPassword_btnEnter);
        waitUntil(() -> App.passwordList.isEmpty());
        assertEquals(0, checkedBoxes());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        enter(3);
        assertEquals(1, checkedBoxes());
    }

    @Test
    public void noServerOrAServerErrorShowsTheError() throws Exception {
        // With serve(null) the server drops every connection, so the message ends in whatever
        // error the client reports. Only the prefix is fixed.
        serve(null);
        enter(1, 2, 0, 3, 4, 5, 6, 7);
        click(R.id.checkPassword_btnEnter);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to getting server list.\nError : "));
        assertFalse(activity.isFinishing());

        // Switching to a 500 status shows that enter still works after a failure and yields an
        // exact message.
        serveStatus(500);
        click(R.id.checkPassword_btnEnter);
        // Waiting for a count of two separates the new toast from the first one, whose text stays
        // the latest until then.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Failed to getting server list.\nError : Response Code = 500", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        activity.onBackPressed();
        assertEquals("Please 'back' button agin if you want to exit XRO Installer", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondBackAfterTwoSecondsOnlyWarnsAgain() throws InterruptedException {
        activity.onBackPressed();
        // Sleeping past the two-second window makes the second press count as a new first press,
        // so it only warns again.
        Thread.sleep(2100);  // the screen reads the wall clock
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
