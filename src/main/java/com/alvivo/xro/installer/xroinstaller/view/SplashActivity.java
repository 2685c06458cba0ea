/*
 * Drives the splash screen from the version-check code passed in the launching intent. With "0" it
 * fetches the server list and plays the intro animation; with "1" it shows a dialog that opens the
 * market page for this package and then finishes. The server list response becomes App.mPingList,
 * a list of Ping entries, and a PingTest started on a new thread reports back through
 * mPingTestListener. That listener opens MainActivity on success, or shows an error with a retry
 * button. mIsPingTestSuccess is shared by the listener, the error path and the end of the logo
 * animation, and it decides whether the "Connecting to Server" panel appears.
 */
package com.alvivo.xro.installer.xroinstaller.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvivo.xro.installer.xroinstaller.R;
import com.alvivo.xro.installer.xroinstaller.common.App;
import com.alvivo.xro.installer.xroinstaller.http.restapi.RestApiDownloadApk;
import com.alvivo.xro.installer.xroinstaller.http.retrofit.RetrofitGenerator;
import com.alvivo.xro.installer.xroinstaller.ping.Ping;
import com.alvivo.xro.installer.xroinstaller.ping.PingTest;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {
    @BindView(R.id.splash_imgLogo)
    ImageView imgLogo;
    @BindView(R.id.splash_llConnectingServer) LinearLayout llConnectingServer;
    @BindView(R.id.splash_llBackground)
    RelativeLayout llBackground;
    @BindView(R.id.splash_tvConnectingMessage) TextView tvConnectingMessage;
    @BindView(R.id.splash_pbConnecting) ProgressBar pbConnecting;
    @BindView(R.id.splash_btnRetry) Button btnRetry;

    private final String TAG = App.getClassName();

    /**
     * Handles a version-check result with the same "0" and "1" branches as checkApkVersion. A "-1"
     * result is only logged, and a failed check shows its error in the panel.
     */
    private App.AppListener mAppListener = new App.AppListener() {
        @Override
        public void checkApkVersion(boolean isSuccess, String resultMessage) {
            if (isSuccess) {
                if (resultMessage.equals("0")) {
                    Log.i(TAG, App.Function() + ", current XRO Installer version is the latest version");

                    startPingTest();
                    setAnimation();
                } else if (resultMessage.equals("1")) {
                    Log.i(TAG, App.Function() + ", current XRO Installer version is a old version");

                    final SingleButtonDialog askInstallApkDialog = new SingleButtonDialog(SplashActivity.this, "Notification", "Please install the latest version", "OK");
                    askInstallApkDialog.setBtnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            askInstallApkDialog.dismiss();
                            // The market URI opens the store listing for this app's own package
                            // name.
                            Intent goMarketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + App.getPackageName()));
                            startActivity(goMarketIntent);
                            stopService(getIntent());
                            finish();
                        }
                    });
                    askInstallApkDialog.show();
                } else if (resultMessage.equals("-1")) {
                    Log.i(TAG, App.Function() + ", User\'s password is not correct");
                }
            } else {
                setErrorMessage("Failed to get the latest version from the server, error = " + resultMessage);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // The panel stays hidden until either the connecting state or an error needs it.
        llConnectingServer.setVisibility(View.GONE);

        checkApkVersion();
    }

    /**
     * Example: an extra of "1" shows only the update dialog, and neither the animation nor the
     * ping test runs behind it.
     */
    private void checkApkVersion() {
        // The launching intent must carry extras. If CHECK_APK_VERSION_RESULT is missing or
        // unrecognised, no ping test starts and the screen stays idle.
        String checkApkVersionResult = getIntent().getExtras().getString(CheckPasswordActivity.CHECK_APK_VERSION_RESULT);
        Log.d(TAG, App.Function() + ", checkApkVersionResult = " + checkApkVersionResult);

        if (checkApkVersionResult != null) {
            if (checkApkVersionResult.equals("0")) {
                Log.i(TAG, App.Function() + ", current XRO Installer version is the latest version");

                startPingTest();
                setAnimation();
            } else if (checkApkVersionResult.equals("1")) {
                Log.i(TAG, App.Function() + ", current XRO Installer version is a old version");

                final SingleButtonDialog askInstallApkDialog = new SingleButtonDialog(SplashActivity.this, "Notification", "Please install the latest version", "OK");
                askInstallApkDialog.setBtnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        askInstallApkDialog.dismiss();
                        Intent goMarketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + App.getPackageName()));
                        startActivity(goMarketIntent);
                        stopService(getIntent());
                        finish();
                    }
                });
                askInstallApkDialog.show();
            }
        }
    }

    /**
     * Requests the APK server list with App.password, builds App.mPingList from the reply and
     * starts a PingTest. Each failure path shows an error through setErrorMessage.
     */
    private void startPingTest() {
        Retrofit retrofit = RetrofitGenerator.createRetrofit();
        RestApiDownloadApk.ApkList apkList = retrofit.create(RestApiDownloadApk.ApkList.class);
        final Call<ResponseBody> call = apkList.getApkServerList(App.password);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, App.Function() + ", GetAPKServerList url = " + call.request().url() + ", response code = " + response.code());

                // Retrofit gives a null body for a non-2xx status, which leads to the
                // response-code error below.
                if (response.body() != null) {
                    BufferedReader bufferedReader = new BufferedReader(response.body().charStream());
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    // If reading stops with an IOException, the lines read so far are still
                    // parsed.
                    try {
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line).append("\n");
                        }
                    } catch (IOException e) {
                        Log.e(TAG, App.Function() + ", GetAPKServerList read line error = " + e.getMessage());
                        e.printStackTrace();
                    }

                    // split drops trailing empty strings, so "header\nhost/dir/app.apk\n" gives
                    // two elements, and the URL loop below runs once.
                    String []results = stringBuilder.toString().split("\n");
                    Log.d(TAG, App.Function() + ", GetApkServerList result = " + stringBuilder.toString() + ", result length = " + results.length);

                    // The first line is skipped; each following line is a download URL
                    if (results.length > 1) {
                        // A new list replaces the one from any earlier request instead of adding
                        // to it.
                        App.mPingList = new ArrayList<>();
                        for(int i=1; i<results.length; i++) {
                            Ping ping = new Ping();
                            // Each line must contain '/', because otherwise substring(0, -1)
                            // throws. For "host/dir/app.apk" this gives destinationIp "host" and
                            // apkName "app.apk".
                            ping.destinationIp = results[i].substring(0, results[i].indexOf("/"));
                            ping.downloadUrl = results[i];
                            ping.apkName = results[i].substring(results[i].lastIndexOf("/") + 1);
                            App.mPingList.add(ping);
                        }
                    }

                    // With a single-line response, a list built by an earlier request is tested
                    // again. If no list was ever built, the error is shown.
                    if (App.mPingList != null) {
                        PingTest pingTest = new PingTest();
                        pingTest.setPingTestListener(mPingTestListener);
                        // The test runs off the UI thread, so mPingTestListener is called on that
                        // worker thread.
                        new Thread(pingTest).start();
                    } else {
                        setErrorMessage("Failed to getting server list.\nError : No host in the list");
                    }
                } else {
                    setErrorMessage("Failed to getting server list.\nError : Response Code = " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, final Throwable t) {
                Log.e(TAG, App.Function() + ", GetAPKServerList connect error : " + t.getMessage());

                // Views are changed only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setErrorMessage("Failed to getting server list.\nError : " + t.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Fades the background in and slides the logo up from the bottom. Only the logo animation has
     * an end listener.
     */
    private void setAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.to_alpha_100_1000ms);
        animation.reset();
        llBackground.clearAnimation();
        llBackground.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(this, R.anim.from_bottom);
        animation.reset();
        imgLogo.clearAnimation();
        imgLogo.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: if the ping test already failed, setErrorMessage set this flag
                        // to false, so the error panel stays instead of being replaced by
                        // "Connecting". While the test is still running, the flag is still true
                        // and the panel appears.
                        if (mIsPingTestSuccess) {
                            showConnectingMessage();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Puts the panel in its waiting state: spinner shown, retry button hidden, neutral text color.
     */
    private void showConnectingMessage() {
        llConnectingServer.setVisibility(View.VISIBLE);
        pbConnecting.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);
        tvConnectingMessage.setTextColor(getResources().getColor(R.color.mainBgGray));
        tvConnectingMessage.setText("Connecting to Server");
    }

    /**
     * Always clears the success flag, but for an empty message it leaves the panel unchanged.
     */
    private void setErrorMessage(String errorMessage) {
        Log.d(TAG, App.Function() + ", error message = " + errorMessage);

        mIsPingTestSuccess = false;

        if (errorMessage.length() > 0) {
            llConnectingServer.setVisibility(View.VISIBLE);
            pbConnecting.setVisibility(View.GONE);
            btnRetry.setVisibility(View.VISIBLE);
            tvConnectingMessage.setTextColor(getResources().getColor(R.color.red));
            tvConnectingMessage.setText(errorMessage);
        }
    }

    /**
     * Starts true so that the connecting panel appears at the end of the animation while the ping
     * test is still pending.
     */
    private boolean mIsPingTestSuccess = true;

    private PingTest.PingTestListener mPingTestListener = new PingTest.PingTestListener() {
        @Override
        public void completed(boolean isPingTestSuccess, final String errorMessage) {
            Log.d(TAG, App.Function());

            mIsPingTestSuccess = isPingTestSuccess;

            if (mIsPingTestSuccess) {
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(mainIntent);

                finish();
                // Called after finish() so the switch to MainActivity uses a fade instead of the
                // default transition.
                overridePendingTransition(0, android.R.anim.fade_in);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setErrorMessage("Ping Test Error : " + errorMessage);
                    }
                });
            }
        }
    };

    @OnClick(R.id.splash_btnRetry)
    public void onClick() {
        startPingTest();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showConnectingMessage();
            }
        });
    }
}
