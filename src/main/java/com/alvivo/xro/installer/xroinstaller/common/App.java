/*
 * Keeps process-wide static state for the installer and wraps a few platform and server calls
 * around it. ApplicationConfig calls init at startup, which stores the context and fills the name,
 * version fields and TAG. getPackageName and isXroInstalled read that stored context, so they need
 * init to have run first. mPingList and downloadDestination are shared with PingTest, which reads
 * the list and writes the chosen host. checkApkVersion sends an asynchronous version query and
 * reports the outcome only through the listener set by setAppListener.
 */
package com.alvivo.xro.installer.xroinstaller.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.alvivo.xro.installer.xroinstaller.R;
import com.alvivo.xro.installer.xroinstaller.http.ServerConfig;
import com.alvivo.xro.installer.xroinstaller.http.restapi.RestApiDownloadApk;
import com.alvivo.xro.installer.xroinstaller.http.retrofit.RetrofitGenerator;
import com.alvivo.xro.installer.xroinstaller.ping.Ping;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class App {
    /**
     * Single listener slot: a later setAppListener replaces the earlier one, and with none set the
     * checkApkVersion results go unreported.
     */
    private static AppListener mListener;
    private static String TAG;
    /**
     * Must be filled before PingTest runs, because its run loop iterates this list directly.
     */
    public static ArrayList<Ping> mPingList;
    /**
     * Set by PingTest to the answering host with the lowest minimum round-trip time, or left null
     * when no host answered.
     */
    public static Ping downloadDestination;

    private static Context mContext;
    public static String Name;
    public static int CodeVer = -1;
    public static String VerName= null;
    public static String TitleName= null;

    public static ArrayList<Integer> passwordList = new ArrayList<>();
    public static String password = null;

    public static final String XRO_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/XRO/LatestApk/";

    public static void setAppListener(AppListener appListener) {
        mListener = appListener;
    }

    public interface AppListener {
        void checkApkVersion(boolean result, String data);
    }

    public static void init(Context context) {
        mContext = context;

        Name = context.getResources().getString(R.string.app_name);
        try {
            CodeVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            VerName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the package lookup failed, VerName is null and String.format writes it as the text
        // "null" after the v.
        TitleName = String.format("%s v%s", Name, VerName);
        // Runs after Name is set, because getClassName prefixes it; called from here, the caller
        // is init in App, so TAG becomes Name plus "/App".
        TAG = getClassName();
    }

    public static String getClassName() {
        // Index 0 is this method's own frame, so index 1 is the caller; a caller in class
        // com.x.PingTest yields Name plus "/PingTest".
        String className = new Throwable().getStackTrace()[1].getClassName();
        return Name + "/" + className.substring(className.lastIndexOf(".") + 1);
    }
    public static String Function() {
        // Uses the same stack lookup, so a call from inside the Retrofit callback returns
        // "onResponse()".
        String name = new Throwable().getStackTrace()[1].getMethodName();
        return name + "()";
    }

    public static String getPackageName() {
        return mContext.getPackageName();
    }

    public static void checkApkVersion() {
        Retrofit retrofit = RetrofitGenerator.createRetrofit();
        RestApiDownloadApk.LatestVersion restApiDownloadLastAPK = retrofit.create(RestApiDownloadApk.LatestVersion.class);
        // Retrofit leaves out a query parameter whose value is null, so with no password set the
        // request has no PASSWORD parameter.
        Call<String> call = restApiDownloadLastAPK.isLatestVersion(VerName, password);
        // the password is kept out of the log, also from the request url
        Log.d(TAG, Function() + ", version name = " + VerName + ", call request url = "
                + call.request().url().newBuilder().removeAllQueryParameters(ServerConfig.QUERY_TYPE_PASSWORD).build());

        // The request runs asynchronously: this method returns at once, and the result arrives
        // only through the callbacks below.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d(TAG, Function() + ", response code = " + response.code());

                // An unsuccessful HTTP status leaves the body null, so that case reports false
                // with the code, for example "Response Code = 500".
                if(response.body() != null) {
                    Log.d(TAG, Function() + ", response body = " + response.body());
                    if (mListener != null) {
                        mListener.checkApkVersion(true, response.body());
                    }
                } else if (mListener != null) {
                    mListener.checkApkVersion(false, "Response Code = " + response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, Function() + ", GetLatestVersion connect error : " + t.getMessage());
                if (mListener != null) {
                    mListener.checkApkVersion(false, t.getMessage());
                }
            }
        });

    }

    public static String getXroPackageName() {
        return "com.alvivo.xro";
    }

    public static boolean isXroInstalled() {
        String packageName = getXroPackageName();
        ApplicationInfo info = null;
        PackageManager pm = mContext.getPackageManager();
        try {
            // A package that is not installed throws NameNotFoundException, which leaves info null
            // and the result false.
            info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return (info != null);
    }

    public static boolean isXroRunning(Activity activity) {
        boolean isServiceFound = false;
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are checked, and the first match ends the scan.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(100)) {
            if(service.service.getPackageName().equals(getXroPackageName())) {
                isServiceFound = true;
                break;
            }
        }
        return isServiceFound;
    }
}
