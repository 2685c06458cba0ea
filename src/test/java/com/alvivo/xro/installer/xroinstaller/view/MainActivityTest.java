/*
 * Exercises the main screen that follows the splash. It downloads the APK from the local server
 * into App.XRO_DIR_PATH and asks the system to install it, shows progress and errors, plays the
 * intro video on a surface, reacts when the client package is installed or running, and asks
 * before leaving. Setup fills App.downloadDestination before every test starts the activity. leave
 * closes any activity still open through the exit dialog, so its download and watch stop before
 * the next test.
 */
package com.alvivo.xro.installer.xroinstaller.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alvivo.xro.installer.xroinstaller.R;
import com.alvivo.xro.installer.xroinstaller.XroTestBase;
import com.alvivo.xro.installer.xroinstaller.common.App;
import com.alvivo.xro.installer.xroinstaller.ping.Ping;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Download and install, video, installed app watch, leaving. */
public class MainActivityTest extends XroTestBase {
    /**
     * The path the download URL points at, and also the key under which tests place the file body
     * in files.
     */
    private static final String APK_PATH = "/LatestApk/XRO.apk";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * 300 × 1024 = 307200 bytes, which the screen shows as "300.00 KB". The Random is seeded with
     * 7, so every test serves the same bytes.
     */
    private final byte[] apk = new byte[300 * 1024];
    private final File apkFile = new File(App.XRO_DIR_PATH + "XRO.apk");
    private MainActivity activity;

    @Before
    public void setDownloadDestination() {
        new Random(7).nextBytes(apk);
        apkFile.delete();  // the folder outlives each test
        Ping ping = new Ping();  // as the splash leaves it
        ping.destinationIp = "127.0.0.1";
        // Host, port and path with no scheme, in the form the activity receives it.
        ping.downloadUrl = "127.0.0.1:" + server.getPort() + APK_PATH;
        ping.apkName = "XRO.apk";
        App.downloadDestination = ping;
        // FileProvider caches the storage root of the test that first asks, App.XRO_DIR_PATH the first test's
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(App.XRO_DIR_PATH).getParent().getParent());
        // Answers the service queries with version "0". Until a test puts a body in files, the APK
        // path gets a 404.
        serve("0");
        // Granted up front so that start begins downloading without a permission prompt. One test
        // denies write to check the other path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * An open activity would keep downloading and watching into the next test, which shares the
     * static server and App state.
     */
    @After
    public void leave() {
        if (activity != null && !activity.isFinishing()) {
            exit();
        }
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the exit dialog with back, checks its question, and returns the requested button from
     * the dialog's content view.
     */
    private View dialogButton(int id) {
        activity.onBackPressed();
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("Do you want to exit XRO Installer?",
                ((TextView) dialog.findViewById(R.id.doubleBtnDlg_tvMessage)).getText().toString());
        return dialog.findViewById(id);
    }

    private void exit() {
        dialogButton(R.id.doubleBtnDlg_btnRight).performClick();
    }

    /**
     * Reports a running service of the com.alvivo.xro package through the shadow ActivityManager,
     * which is how the activity's watch sees the client running.
     */
    private void runXro() {
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName("com.alvivo.xro", "com.alvivo.xro.Service");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(service));
    }

    private MockResponse apkResponse() {
        return new MockResponse().setBody(new Buffer().write(apk));
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The install intent must carry a content URI from the app's FileProvider under latest_apk,
     * with read permission granted.
     */
    @Test
    public void downloadsTheApkAndHandsItToTheInstaller() throws Exception {
        files.put(APK_PATH, apkResponse());
        start();

        waitUntil(() -> text(R.id.main_tvResultMessage).equals("Success to Downloading XRO"));
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        assertEquals(View.GONE, activity.findViewById(R.id.main_btnRetry).getVisibility());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.parse("content://com.alvivo.xro.installer.xroinstaller.fileProvider/latest_apk/XRO.apk"), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Progress is awaited on its own after the result message, and once done both sizes read
        // 300.00 KB.
        waitUntil(() -> text(R.id.main_tvDlPercent).equals("100%"));
        assertEquals("XRO.apk", text(R.id.main_tvAppName));
        assertEquals("300.00 KB", text(R.id.main_tvTotalValue));
        assertEquals("300.00 KB", text(R.id.main_tvCurValue));
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndRetryDownloadsAgain() throws Exception {
        // No file is registered, so the server answers 404. The message shows that code in red and
        // nothing is saved.
        start();
        waitUntil(() -> activity.findViewById(R.id.main_llResultMessage).getVisibility() == View.VISIBLE);
        TextView message = activity.findViewById(R.id.main_tvResultMessage);
        assertTrue(message.getText().toString().contains("Response Code = 404"));
        assertEquals(context.getResources().getColor(R.color.red), message.getCurrentTextColor());
        assertFalse(apkFile.exists());

        files.put(APK_PATH, apkResponse());
        activity.findViewById(R.id.main_btnRetry).performClick();
        waitUntil(() -> message.getText().toString().equals("Success to Downloading XRO"));
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
    }

    @Test
    public void aDownloadWithNoSizeFails() throws Exception {
        // A chunked body has no Content-Length, so the size reads -1 and the download is refused
        // without starting the installer.
        files.put(APK_PATH, new MockResponse().setChunkedBody(new Buffer().write(apk), 4096));
        start();
        waitUntil(() -> activity.findViewById(R.id.main_llResultMessage).getVisibility() == View.VISIBLE);
        assertEquals("Apk Download Error : Failed to get the File Size. Content Length = -1", text(R.id.main_tvResultMessage));
        assertNull(nextStarted());
    }

    @Test
    public void aDownloadStoppedByDestroyIsNotInstalled() throws Exception {
        // 4096 bytes every 50 ms spreads the 307200 bytes over 75 chunks, about 3.75 s, long
        // enough to destroy the activity while the download is still running.
        files.put(APK_PATH, apkResponse().throttleBody(4096, 50, TimeUnit.MILLISECONDS));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitUntil(() -> apkFile.length() > 0);

        controller.pause().stop().destroy();  // as the system does, with no back
        waitUntil(() -> !apkFile.exists());  // the partial file is removed
        assertNull(nextStarted());
    }

    @Test
    public void thePermissionGrantStartsTheDownload() throws Exception {
        // With write denied, start sends nothing. The result callback with request code 1 and both
        // results 0 (PERMISSION_GRANTED) then starts the download.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));

        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0, 0});
        assertEquals(APK_PATH, takeRequest().getPath());
    }

    @Test
    public void theVideoStreamsOnTheSurface() throws Exception {
        // The same address the base class puts in xro.video, with spaces percent-encoded. The
        // media info gives it a 60000 ms length so the shadow player can prepare it.
        String video = "http://127.0.0.1:" + server.getPort() + "/video/XRO%20Client%20official%20video.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(video)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player.set(shadow));
        start();
        assertEquals("XRO Client official video", text(R.id.main_tvVideoFileName));

        SurfaceView surface = activity.findViewById(R.id.main_svVideo);
        // The fake surface never calls back on its own, so each registered callback is told the
        // surface exists, and that is what starts playback.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        waitUntil(() -> player.get().getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(context, Uri.parse(video)), player.get().getDataSource());

        // After completion the player is started again, so the video loops.
        player.get().invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.get().getState());
    }

    @Test
    public void anInstalledXroIsStartedAndARunningOneRemovesTheInstaller() throws Exception {
        // Throttled so the download is still running when the installed-package check reports.
        files.put(APK_PATH, apkResponse().throttleBody(4096, 50, TimeUnit.MILLISECONDS));
        PackageInfo xro = new PackageInfo();
        xro.packageName = "com.alvivo.xro";
        shadowOf(context.getPackageManager()).installPackage(xro);
        start();

        waitUntil(() -> text(R.id.main_tvResultMessage).equals("XRO is installed"));
        Intent launch = nextStarted();
        assertEquals(new ComponentName("com.alvivo.xro", "com.alvivo.xro.view.activity.Launch_Activity"), launch.getComponent());

        // Once the client runs, the activity asks to delete the installer's own package. The loop
        // drains started intents until that one appears.
        runXro();
        waitUntil(() -> {
            Intent next = nextStarted();
            return next != null && Intent.ACTION_DELETE.equals(next.getAction())
                    && Uri.parse("package:com.alvivo.xro.installer.xroinstaller").equals(next.getData());
        });
    }

    @Test
    public void backAsksBeforeLeavingAndOkStopsTheDownloadAndTheWatch() throws Exception {
        files.put(APK_PATH, apkResponse().throttleBody(4096, 50, TimeUnit.MILLISECONDS));
        start();
        waitUntil(() -> apkFile.length() > 0);

        // The left button only dismisses the dialog.
        dialogButton(R.id.doubleBtnDlg_btnLeft).performClick();
        assertFalse(activity.isFinishing());

        exit();
        assertTrue(activity.isFinishing());
        waitUntil(() -> !apkFile.exists());  // the stopped download is removed

        // A running client after exit must start neither an uninstall nor an install, which shows
        // that both the watch and the download stopped.
        runXro();
        Thread.sleep(1500);  // past the watch's next tick
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            assertFalse(Intent.ACTION_DELETE.equals(next.getAction()) || Intent.ACTION_VIEW.equals(next.getAction()));
        }
    }
}
