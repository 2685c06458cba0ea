/*
 * Streams a video into a SurfaceView while a background thread downloads an APK, then installs it,
 * launches the installed app or asks to uninstall a package. onCreate checks storage permission,
 * which starts the download at once or after the grant result, and registers a surface callback
 * that loads the video once the surface exists. The DownloadApk thread publishes progress into
 * volatile fields, and a one-second UpdateTimerTask copies them into the views on the UI thread.
 * The same task polls App for install and running state and latches flags that make the download
 * loop stop. When the thread ends, its finally block posts UI work that picks the outcome from
 * those flags.
 */
package com.alvivo.xro.installer.xroinstaller.view;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvivo.xro.installer.xroinstaller.R;
import com.alvivo.xro.installer.xroinstaller.common.App;
import com.alvivo.xro.installer.xroinstaller.http.ServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    private final String TAG = App.getClassName();
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both permissions are requested together, and the result handler reads the grants in this
     * order.
     */
    private final String[] PERMISSIONS_STORAGE = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    @BindView(R.id.main_svVideo)
    SurfaceView svVideo;
    @BindView(R.id.main_pbStreamingBuffering)
    ProgressBar pbStreamingBuffering;
    @BindView(R.id.main_pbStreaming)
    ProgressBar pbStreaming;
    @BindView(R.id.main_tvVideoFileName)
    TextView tvVideoFileName;

    @BindView(R.id.main_llProgress)
    LinearLayout llProgress;
    @BindView(R.id.main_tvCurValue)
    TextView tvCurValue;
    @BindView(R.id.main_tvTotalValue)
    TextView tvTotalValue;
    @BindView(R.id.main_pbDownload)
    ProgressBar pbDownload;
    @BindView(R.id.main_tvDlPercent)
    TextView tvDlPercent;
    @BindView(R.id.main_tvAppName)
    TextView tvAppName;

    @BindView(R.id.main_llResultMessage)
    LinearLayout llResultMessage;
    @BindView(R.id.main_tvResultMessage)
    TextView tvResultMessage;
    @BindView(R.id.main_btnRetry)
    Button btnRetry;

    /**
     * Shared between the UI thread and the download thread; volatile so a change made by one
     * thread is seen by the other. The download loop breaks when this is false, and the UI timer
     * stops copying progress.
     */
    private volatile boolean isDownloading = true;
    /**
     * The download thread writes these three, and UpdateTimerTask reads them every second. The two
     * strings are already formatted by getFileSize.
     */
    private volatile String mDlCurValue = "";
    private volatile String mDlTotalValue = "";
    private volatile int mDlProgress = 0;
    /**
     * Latches set to true only by UpdateTimerTask polling; the shown code never resets them. The
     * download loop aborts when either is set, and the finally block uses them to choose the
     * outcome.
     */
    private volatile boolean isXroInstalled = false;
    private volatile boolean isXroRunning = false;

    /**
     * Recreated on each startApkDownload, so only one polling task runs at a time.
     */
    private Timer mUpdateUiTimer;
    private UpdateTimerTask mUpdateUiTimerTask;

    /**
     * Recreated whenever buffering ends or rendering starts.
     */
    private Timer mVideoDurationTimer;
    private UpdateVideoProgressTask mVideoDurationTimerTask;

    /**
     * Null when no download is active; showResultMessageLayout clears it. UpdateTimerTask treats
     * null as "download finished".
     */
    private DownloadApk mDownloadApkThread;

    private MediaPlayer mMediaPlayer;
    /**
     * Set in surfaceCreated and used by loadVideoSource and onPrepared, so the player is only
     * built after the surface exists.
     */
    private SurfaceHolder mSurfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before checkStoragePermission, which may start the download and
        // touch the views at once.
        ButterKnife.bind(this);

        Log.d(TAG, App.Function() + ", downloadDestination = null ? "+(App.downloadDestination == null));
        checkStoragePermission();
        // Only registers the surface callback; the video loads when surfaceCreated fires.
        playVideo();
    }

    @Override
    protected void onDestroy() {
        // The download loop checks isInterrupted before each read, so the thread stops at its next
        // chunk.
        if(mDownloadApkThread != null && !mDownloadApkThread.isInterrupted()){
            Log.d(TAG, App.Function() + ", downloading xro");
            mDownloadApkThread.interrupt();
            mDownloadApkThread = null;
        }
        // Timers are cancelled so their tasks stop posting view updates after destruction. The
        // MediaPlayer is released in surfaceDestroyed instead.
        if(mUpdateUiTimer != null){
            mUpdateUiTimer.cancel();
            mUpdateUiTimer = null;
        }
        if(mVideoDurationTimer != null){
            mVideoDurationTimer.cancel();
            mVideoDurationTimer = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.main_btnRetry)
    public void onClick() {
        // startApkDownload replaces any running thread and timer, so a retry starts cleanly.
        if(App.downloadDestination != null){
            startApkDownload();
        }
    }

    @Override
    public void onBackPressed() {
        final DoubleButtonDialog notiDialog = new DoubleButtonDialog(this, "Notification", "Do you want to exit XRO Installer?", "Cancel", "OK");
        // The exit cleanup runs only from the right-hand ("OK") button listener.
        notiDialog.setBtnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isDownloading){
                    // Clearing this makes the download loop break with isDownloadSuccess false,
                    // even before the interrupt is seen.
                    isDownloading = false;
                }
                if(mUpdateUiTimerTask != null){
                    mUpdateUiTimerTask.cancel();
                    mUpdateUiTimerTask = null;
                }
                if(mUpdateUiTimer != null){
                    mUpdateUiTimer.cancel();
                    mUpdateUiTimer = null;
                }
                if(mVideoDurationTimerTask != null){
                    mVideoDurationTimerTask.cancel();
                    mVideoDurationTimerTask = null;
                }
                if(mVideoDurationTimer != null){
                    mVideoDurationTimer.cancel();
                    mVideoDurationTimer = null;
                }
                if(mDownloadApkThread != null){
                    mDownloadApkThread.interrupt();
                    mDownloadApkThread = null;
                }
                notiDialog.dismiss();
                // Calls the superclass handler directly, bypassing this override so the dialog is
                // not shown again.
                MainActivity.super.onBackPressed();
                stopService(getIntent());
                finish();
            }
        });
        notiDialog.show();
    }

    private void playVideo() {
        // Only the label is set here; the stream itself waits for surfaceCreated.
        tvVideoFileName.setText(ServerConfig.getVideoFileName());
        svVideo.getHolder().addCallback( mSurfaceHolderCallback);
    }

    private void startApkDownload() {
        if(App.downloadDestination != null){
            tvAppName.setText(App.downloadDestination.apkName);
        }
        // Any previous polling task and timer are discarded before new ones are created. The new
        // task first runs after 1 s and then every 1 s.
        if(mUpdateUiTimer != null){
            mUpdateUiTimerTask.cancel();
            mUpdateUiTimerTask = null;
        }
        if(mUpdateUiTimer != null){
            mUpdateUiTimer.cancel();
            mUpdateUiTimer = null;
        }
        mUpdateUiTimer = new Timer();
        mUpdateUiTimerTask = new UpdateTimerTask();
        mUpdateUiTimer.schedule(mUpdateUiTimerTask, 1000, 1000);

        // Must be reset to true because a failed attempt's catch block left it false; otherwise
        // the new loop would break on its first chunk.
        isDownloading = true;
        // Shows the progress panel and hides any earlier result message.
        llProgress.setVisibility(View.VISIBLE);
        llResultMessage.setVisibility(View.GONE);
        // An earlier thread is interrupted, so its loop stops at its next interrupt check, and a
        // fresh thread is started.
        if(mDownloadApkThread != null){
            Log.d(TAG, App.Function() + ", downloading apk... ");
            mDownloadApkThread.interrupt();
            mDownloadApkThread = null;
        }
        mDownloadApkThread = new DownloadApk();
        mDownloadApkThread.start();
    }

    private void showResultMessageLayout(boolean isDownloadSuccess, String resultMessage) {
        Log.d(TAG, App.Function() + ", isDownloadSuccess = "+isDownloadSuccess + ", result Message = "+resultMessage);
        // Clearing the thread reference is what tells UpdateTimerTask that the download has
        // finished.
        if(mDownloadApkThread != null) {
            mDownloadApkThread.interrupt();
            mDownloadApkThread = null;
        }
        llProgress.setVisibility(View.GONE);
        llResultMessage.setVisibility(View.VISIBLE);

        tvResultMessage.setText(resultMessage);

        // Success shows blue text and hides retry. Failure shows smaller red text and leaves retry
        // as laid out, so the user can restart.
        if(isDownloadSuccess){
            tvResultMessage.setTextColor(getResources().getColor(R.color.blue));
            btnRetry.setVisibility(View.GONE);
        }else {
            tvResultMessage.setTextColor(getResources().getColor(R.color.red));
            tvResultMessage.setTextSize(10);
        }
    }

    private void loadVideoSource() {

        Log.d(TAG, App.Function());

        // Broadcasts a pause command to the music service before streaming starts.
        stopMusicService();

        Log.d(TAG, App.Function() + ", video url = "+ServerConfig.getVideoUrlEncode());
        Uri mediaUri = Uri.parse(ServerConfig.getVideoUrlEncode());

        // Listeners are attached before setDataSource and prepareAsync so no callback is missed.
        // prepareAsync returns at once, and onPrepared starts playback.
        mMediaPlayer = new MediaPlayer();
        try{
            mMediaPlayer.reset();
            mMediaPlayer.setOnPreparedListener( mPreparedListener);
            mMediaPlayer.setOnCompletionListener( mCompletionListener);
            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // The buffered percentage (0 to 100) is drawn as the bar's secondary progress.
                    pbStreaming.setSecondaryProgress(percent);
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false tells MediaPlayer the error was not handled, so it goes on
                    // to call the completion listener.
                    return false;
                }
            });
            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // The buffering spinner stays visible from buffering start until buffering end
                    // or the first rendered frame.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        pbStreamingBuffering.setVisibility(View.VISIBLE);
                    }
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        pbStreamingBuffering.setVisibility(View.GONE);
                        // Any earlier progress timer is cancelled before a new one starts, so
                        // repeated buffering events do not stack timers. The new timer ticks every
                        // second after a 1 s delay.
                        if(mVideoDurationTimerTask != null){
                            mVideoDurationTimerTask.cancel();
                            mVideoDurationTimerTask = null;
                        }

                        if(mVideoDurationTimer != null){
                            mVideoDurationTimer.cancel();
                            mVideoDurationTimer = null;
                        }
                        mVideoDurationTimer = new Timer();
                        mVideoDurationTimer.schedule(new UpdateVideoProgressTask(), 1000, 1000);
                    }
                    Log.d(TAG, App.Function() + ", what =  "+ what);
                    return false;
                }
            });
            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener(){
                @Override
                public void onSeekComplete(MediaPlayer mp) {

                }
            });
            mMediaPlayer.setDataSource(this, mediaUri);
            // Requires mSurfaceHolder, which surfaceCreated set just before this method was
            // called.
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
        }catch (IOException e){
            e.printStackTrace();
            Log.e(TAG, App.Function() + ", Media Player Error : "+e.getMessage());
        }

    }

    private void stopMusicService(){
        Log.d(TAG, App.Function());
        // Uses the music service command intent with command "pause".
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        sendBroadcast(i);
    }

    /**
     * Formats a byte count with binary units and two decimals, each range including its upper
     * bound. For example, 1536 is above 1024 and at most 1048576, so it gives 1536/1024 = "1.50
     * KB", while exactly 1024 gives "1024.00 B". Zero, negative values and anything above 1 TB
     * stay "N/A". The default locale sets the decimal separator.
     */
    private String getFileSize(float fileSize){
        String size = "N/A";

        double KB = 1024;// B * 2^10
        double MB = KB*KB;// B * 2^20
        double GB = MB*KB;// B * 2^30
        double TB = GB*KB;// B * 2^40

        // up to 1KB
        if(fileSize > 0 && fileSize <= KB) {
            size = String.format(Locale.getDefault(), "%.2f B", fileSize);
            // 1KB ~ 1MB
        } else if(fileSize > KB && fileSize <= MB) {
            size = String.format(Locale.getDefault(), "%.2f KB", (fileSize/KB));
            // 1MB ~ 1GB
        } else if(fileSize > MB && fileSize <= GB) {
            size = String.format(Locale.getDefault(), "%.2f MB", (fileSize/MB));
            // 1GB ~ 1TB
        } else if(fileSize > GB && fileSize <= TB){
            size = String.format(Locale.getDefault(), "%.2f GB", (fileSize/GB));
        }

        return size;
    }

    private void deleteDownloadFile(){
        // Requires App.downloadDestination to be non-null, because apkName is read directly.
        File downloadFile = new File( App.XRO_DIR_PATH  +"/"+ App.downloadDestination.apkName);
        if(downloadFile.exists()){
            downloadFile.delete();
        }
    }
    private void checkStoragePermission(){
        // Check if we have read and write permission
        int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // If either permission is missing, both are requested and the download waits for
        // onRequestPermissionsResult. If both are held and a destination is known, the download
        // starts immediately.
        if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
            // If don't have permission so prompt the user.
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        } else if(App.downloadDestination != null){
            startApkDownload();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_EXTERNAL_STORAGE : {
                // Both grants must succeed. On denial nothing starts and no message is shown.
                if(grantResults.length >= 2
                    && grantResults[0]  == PackageManager.PERMISSION_GRANTED
                    && grantResults[1]  == PackageManager.PERMISSION_GRANTED ) {
                    if(App.downloadDestination != null)
                        startApkDownload();
                }
                break;
            }
        }
    }

    private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // Falls back to the view's own holder if the callback passes null.
            if( surfaceHolder == null){
                mSurfaceHolder = svVideo.getHolder();
            }else {
                mSurfaceHolder = surfaceHolder;
            }
            // Each surface creation builds a new player, because surfaceDestroyed released the
            // previous one.
            loadVideoSource();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Nulling the field lets UpdateVideoProgressTask skip a released player.
            if( mMediaPlayer != null ) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    };

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            Log.d(TAG, App.Function());
            mMediaPlayer.start();
            // Sizes the surface buffer to the video's dimensions once those are known after
            // preparation.
            mSurfaceHolder.setFixedSize( mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Restarting on completion loops the video indefinitely.
            mMediaPlayer.start();
        }
    };

    /**
     * Runs on the Timer thread but posts all work to the UI thread, because views are touched.
     * While downloading it copies the volatile progress; for example, mDlProgress 42 shows "42%".
     * It then polls App and latches the installed and running flags.
     */
    private class UpdateTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(isDownloading) {

                        tvCurValue.setText(mDlCurValue);
                        tvTotalValue.setText(mDlTotalValue);
                        pbDownload.setProgress(mDlProgress);
                        tvDlPercent.setText(mDlProgress + "%");
                    }

                    if (App.isXroInstalled()) {
                        if (!isXroInstalled) {
                            isXroInstalled = true;
                        }
                    }

                    if (App.isXroRunning(MainActivity.this)) {
                        if (!isXroRunning) {
                            isXroRunning = true;
                        }

                        // When XRO runs and no download thread remains, it opens an uninstall
                        // request for App.getPackageName(). cancel() stops only this task, so the
                        // request is sent once.
                        if(mDownloadApkThread == null){
                            Log.d(TAG, App.Function() + ", Thread is already finished, delete this app");
                            Intent removeIntent = new Intent(Intent.ACTION_DELETE);
                            removeIntent.setData(Uri.parse("package:" + App.getPackageName()));
                            startActivity(removeIntent);
                            cancel();
                        }
                    }
                }
            });

        }
    }

    private class UpdateVideoProgressTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if( mMediaPlayer != null ) {
                        // The duration check avoids dividing by zero before the length is known.
                        // For example, position 30000 ms of 120000 ms gives 30000*100/120000 = 25.
                        if (mMediaPlayer.getDuration() != 0) {
                            int progress = mMediaPlayer.getCurrentPosition() * 100 / mMediaPlayer.getDuration();
                            pbStreaming.setProgress(progress);
                        }
                    }
                }
            });
        }
    }

    /**
     * Connects, requires HTTP 200 and a positive length, and writes the body in 1024-byte chunks
     * to XRO_DIR_PATH/apkName while publishing progress. The finally block posts the outcome on
     * every exit path.
     */
    private class DownloadApk extends Thread {

        /**
         * Starts true and is only ever cleared. mErrorMessage collects the failure text behind the
         * "Apk Download Error : " prefix.
         */
        private boolean isDownloadSuccess = true;
        private String mErrorMessage = "Apk Download Error : ";

        @Override
        public void run() {
            try {
                URL url = new URL("http://"+App.downloadDestination.downloadUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                int responseCode = urlConnection.getResponseCode();
                Log.d(TAG, App.Function() + ", response Code = "+responseCode);
                if(responseCode != HttpURLConnection.HTTP_OK){
                    // This generic Exception is caught by the last catch, which appends its
                    // message to mErrorMessage.
                    throw new Exception("Failed to Connect to Server. Connecting Response Code = "+responseCode);
                }
                int fileSize = urlConnection.getContentLength();

                // getContentLength returns -1 when the length is unknown. A positive value is
                // required because progress divides by it.
                if( fileSize <= 0 ){
                    throw new Exception("Failed to get the File Size. Content Length = "+fileSize);
                }

                // create a new file, specifying the path, name and extension which are going to be called to the apk located
                // on our device
                File downloadDir = new File(App.XRO_DIR_PATH);
                Log.d(TAG, App.Function() + ", 1, downloadDir.exists() ? "+ downloadDir.exists());
                if(downloadDir.exists()){
                    // Remove the previous download directory if it exists.
                    downloadDir.delete();
                }
                downloadDir.mkdirs();
                Log.d(TAG, App.Function() + ", 2, downloadDir.exists() ? "+ downloadDir.exists() + ", downloadDir.getAbsolutePath() = "+downloadDir.getAbsolutePath());
                File downloadFile = new File( downloadDir.getAbsolutePath()+"/"+App.downloadDestination.apkName );

                if(downloadFile.exists()) {
                    downloadFile.delete();
                }
                downloadFile.createNewFile();
                Log.d(TAG, App.Function() + ", 3, downloadFile.getAbsolutePath() = "+ downloadFile.getAbsolutePath() + ", exists ? "+downloadFile.exists());

                FileOutputStream fos = new FileOutputStream(downloadFile.getAbsolutePath());

                Log.d(TAG, App.Function() + ", 4");
                // The bytes come from url.openStream(); urlConnection was used only for the status
                // and length.
                InputStream is = url.openStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                long total = 0;
                mDlTotalValue = getFileSize(fileSize);
                // Interruption is checked before each read. For example, total 524288 of fileSize
                // 1048576 gives progress 50. Because total is a long, total*100 does not overflow.
                while (!isInterrupted() && (len1 = is.read(buffer)) != -1) {
                    // If XRO is already installed or running, no more is written, and the finally
                    // block takes the installed or running branch.
                    if(isXroInstalled || isXroRunning){
                        // has already finished
                        isDownloadSuccess = false;
                        break;
                    }
                    if( !isDownloading ){
                        Log.d(TAG, App.Function() + ", downloading is finished");
                        isDownloadSuccess = false;
                        break;
                    }
                    total+=len1;
                    int progress = (int) ((total * 100)/fileSize);
                    mDlCurValue = getFileSize( total);
                    mDlProgress = progress;
                    fos.write(buffer, 0, len1);
                }
                // Leaving the loop because of an interrupt counts as a failure.
                if(isInterrupted()){
                    isDownloadSuccess = false;
                }
                fos.flush();
                fos.close();
                is.close();

            } catch ( MalformedURLException e) {
                e.printStackTrace();
                Log.e(TAG, App.Function() + ", apk download thread MalformedURLException : "+e.getMessage());
                // Each catch clears isDownloading so the UI timer stops refreshing progress, and
                // marks the attempt failed with the exception message.
                isDownloading = false;
                isDownloadSuccess = false;
                mErrorMessage += e.getMessage();
            } catch ( IOException e){
                e.printStackTrace();
                Log.e(TAG, App.Function() + ", apk download thread IOException : "+e.getMessage());
                isDownloading = false;
                isDownloadSuccess = false;
                mErrorMessage += e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, App.Function() + ", apk download thread Exception : "+e.getMessage());
                isDownloading = false;
                isDownloadSuccess = false;
                mErrorMessage += e.getMessage();
            } finally {
                // The result touches views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Branches are checked in priority order: downloaded and not
                            // installed, then installed, then running, and otherwise an error. For
                            // example, an interrupted download with neither flag set lands in the
                            // error branch, which deletes the partial file.
                            if( isDownloadSuccess && !isXroInstalled){
                                showResultMessageLayout(true, "Success to Downloading XRO");

                                File apk = new File(App.XRO_DIR_PATH + App.downloadDestination.apkName);

                                Log.d(TAG, App.Function() + ", Thread is finished / isDownloadSuccess, apk path = "+ apk.getAbsolutePath()+ ", apk is existing ? "+ apk.exists());
                                if( apk.exists() ) {
                                    // install from download
                                    Intent installIntent = new Intent(Intent.ACTION_VIEW);

                                    String ext = MimeTypeMap.getFileExtensionFromUrl(apk.getAbsolutePath());
                                    // The MIME type passed to the installer comes from the file's
                                    // extension through MimeTypeMap.
                                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        // apk : getting uri
                                        Uri apkUri = FileProvider.getUriForFile(MainActivity.this, "com.alvivo.xro.installer.xroinstaller.fileProvider", apk);
                                        installIntent.setDataAndType(apkUri, type);
                                    } else {
                                        installIntent.setDataAndType(Uri.fromFile(apk), type);
                                    }
                                    startActivity(installIntent);
                                }
                            }else if(isXroInstalled){

                                Log.d(TAG, App.Function() + ", Thread is finished / XRO is installed");
                                showResultMessageLayout(true, "XRO is installed");

                                // Starts an explicit launcher activity inside the package named by
                                // App.getXroPackageName().
                                ComponentName componentName = new ComponentName(App.getXroPackageName(), App.getXroPackageName()+".view.activity.Launch_Activity");
                                Intent startXroIntent = new Intent(Intent.ACTION_MAIN);
                                startXroIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                startXroIntent.setComponent(componentName);
                                startActivity(startXroIntent);
                            }else if(isXroRunning){
                                Log.d(TAG, App.Function() + ", Thread is finished / XRO is Running!");
                                showResultMessageLayout(true, "XRO is running");

                                // ACTION_DELETE with a package: URI asks the system to uninstall
                                // that package.
                                Intent removeIntent = new Intent(Intent.ACTION_DELETE);
                                removeIntent.setData(Uri.parse("package:" + App.getPackageName()));
                                startActivity(removeIntent);
                            } else{
                                showResultMessageLayout(false, mErrorMessage);
                                deleteDownloadFile();
                            }
                        }catch (Exception e){
                            // Any failure while starting the install, launch or uninstall becomes
                            // a red failure message, with context chosen by the branch that was
                            // reached, and the downloaded file is deleted.
                            Log.e(TAG, App.Function() + ", Apk Download Error = " + e.getMessage());
                            e.printStackTrace();

                            if(isDownloadSuccess && !isXroInstalled) {
                                mErrorMessage += "XRO is downloaded successfully. Installing XRO has error : " + e.getMessage();
                            } else if (isXroInstalled) {
                                mErrorMessage += "XRO is installed successfully. Starting XRO has error : " + e.getMessage();
                            } else if (isXroRunning) {
                                mErrorMessage += "XRO is running. Starting XRO has error : " + e.getMessage();
                            }

                            showResultMessageLayout(false, mErrorMessage);
                            deleteDownloadFile();
                        }
                    }
                });
            }
        }
    }
}
