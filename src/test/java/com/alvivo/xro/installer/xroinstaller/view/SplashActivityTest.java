/*
 * Drives SplashActivity under Robolectric through its start paths. A version-check result of "1"
 * shows a dialog whose button opens the store page and finishes the activity. A result of "0"
 * leads to a host list, a ping of each host, and a start of MainActivity once the lowest-RTT host
 * is stored in App.downloadDestination. The failure tests check the red message and the retry
 * button for a server error, an empty list and a host that never answers. The tests read and set
 * static App fields, so their outcome depends on that shared state.
 */
package com.alvivo.xro.installer.xroinstaller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alvivo.xro.installer.xroinstaller.R;
import com.alvivo.xro.installer.xroinstaller.XroTestBase;
import com.alvivo.xro.installer.xroinstaller.common.App;
import com.alvivo.xro.installer.xroinstaller.ping.Ping;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The old version dialog, and the host list with its ping test. */
public class SplashActivityTest extends XroTestBase {

    /**
     * Puts the version-check result into the CHECK_APK_VERSION_RESULT extra and runs the full
     * setup() lifecycle, so the layout and any dialog exist before a test inspects them.
     */
    private static SplashActivity start(String checkApkVersionResult) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra(CheckPasswordActivity.CHECK_APK_VERSION_RESULT, checkApkVersionResult);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Reads Ping's private fields by name, so renaming one breaks these tests only at runtime. A
     * value compared by assertEquals with an int literal must be an Integer to match.
     */
    private static Number pingValue(Ping ping, String name) throws Exception {
        Field field = Ping.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Number) field.get(ping);
    }

    @Test
    public void anOldVersionSendsTheUserToTheStore() {
        SplashActivity activity = start("1");
        // Looks up the dialog's content view so the message and the OK button can be found by id.
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("Please install the latest version",
                ((TextView) dialog.findViewById(R.id.singleBtnDlg_tvMessage)).getText().toString());

        dialog.findViewById(R.id.singleBtnDlg_btnOk).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.alvivo.xro.installer.xroinstaller"), market.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFastestPingedHostBecomesTheDownloadDestination() throws Exception {
        // Set before start so the host-list request carries it; the first recorded request must
        // send it as PASSWORD.
        App.password = "12034567";
        serve("0", "127.0.0.1/LatestApk/XRO.apk", "127.0.0.2/LatestApk/XRO.apk");
        SplashActivity activity = start("0");

        assertEquals("12034567", takeRequest().getRequestUrl().queryParameter("PASSWORD"));
        // The list, ping and destination checks below only hold once the activity has finished, so
        // the test waits for that first.
        waitUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Each of the two hosts needs 3 successful packets and result 0. The destination's minRtt
        // must not exceed any host's: for example, minRtts of 0.4 and 0.7 make the 0.4 host the
        // destination.
        assertEquals(2, App.mPingList.size());
        for (Ping ping : App.mPingList) {
            assertEquals(3, pingValue(ping, "successPacket"));
            assertEquals(0, pingValue(ping, "result"));
            assertTrue(pingValue(App.downloadDestination, "minRtt").floatValue() <= pingValue(ping, "minRtt").floatValue());
        }
        assertTrue(App.mPingList.contains(App.downloadDestination));
        // downloadUrl keeps the list line unchanged, and apkName is its last path segment.
        assertEquals(App.downloadDestination.destinationIp + "/LatestApk/XRO.apk", App.downloadDestination.downloadUrl);
        assertEquals("XRO.apk", App.downloadDestination.apkName);
    }

    @Test
    public void retryAsksForTheHostsAgainAfterAServerError() throws Exception {
        // Nothing is served before this first start, so only the error prefix and the red colour
        // are fixed.
        SplashActivity activity = start("0");
        TextView message = activity.findViewById(R.id.splash_tvConnectingMessage);
        View retry = activity.findViewById(R.id.splash_btnRetry);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertTrue(message.getText().toString().startsWith("Failed to getting server list.\nError : "));
        assertEquals(activity.getResources().getColor(R.color.red), message.getCurrentTextColor());

        // Each retry click asks for the list again, so the reply set before it decides the next
        // message.
        serveStatus(500);
        retry.performClick();
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Failed to getting server list.\nError : Response Code = 500", message.getText().toString());

        serve("0");  // a list with no host
        retry.performClick();
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Failed to getting server list.\nError : No host in the list", message.getText().toString());

        serve("0", "127.0.0.1/XRO.apk");
        retry.performClick();
        // Right after the click, the message is reset to the connecting text, before any result
        // arrives.
        assertEquals("Connecting to Server", message.getText().toString());
        waitUntil(activity::isFinishing);
        assertEquals("127.0.0.1", App.downloadDestination.destinationIp);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnreachableHostIsSkippedAndWithNoReachableHostThePingFails() throws Exception {
        serve("0", "192.0.2.1/XRO.apk");  // src/test/bin/ping answers for 192.0.2.1 as for a host that can't be reached
        App.downloadDestination = new Ping();  // left by an earlier ping test in the same process
        SplashActivity activity = start("0");
        View retry = activity.findViewById(R.id.splash_btnRetry);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        // The expected text carries the prefix twice, so a change to how either layer wraps the
        // error must update this string.
        assertEquals("Ping Test Error : Ping Test Error : No host answered",
                ((TextView) activity.findViewById(R.id.splash_tvConnectingMessage)).getText().toString());
        // With its only host unreachable, the ping records result 1 and 100 percent packet loss.
        assertEquals(1, pingValue(App.mPingList.get(0), "result"));
        assertEquals(100, pingValue(App.mPingList.get(0), "lossPacketPercent"));

        serve("0", "192.0.2.1/XRO.apk", "127.0.0.1/XRO.apk");
        retry.performClick();
        waitUntil(activity::isFinishing);
        assertEquals("127.0.0.1", App.downloadDestination.destinationIp);
    }
}
