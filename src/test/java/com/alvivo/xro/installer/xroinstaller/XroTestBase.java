package com.alvivo.xro.installer.xroinstaller;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvivo.xro.installer.xroinstaller.common.App;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Points the app's server settings at one local server for the whole sandbox (ServerConfig reads
 * them once), and clears App's static state, which outlives each test as it outlives an activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class XroTestBase {
    protected static final MockWebServer server = new MockWebServer();
    protected static final Map<String, MockResponse> files = new ConcurrentHashMap<>();
    protected static final String VIDEO_PATH = "/video/XRO Client official video.mp4";

    static {
        try {
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String host = "http://127.0.0.1:" + server.getPort();
        System.setProperty("xro.server", host);
        System.setProperty("xro.video", host + VIDEO_PATH);
    }

    @Before
    public void resetAppAndServer() throws InterruptedException {
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) {
            // requests left from an earlier test
        }
        files.clear();
        serve(null);
        App.passwordList.clear();
        App.password = null;
        App.mPingList = null;
        App.downloadDestination = null;
        App.setAppListener(null);
    }

    /**
     * Answers the app's service queries with the body for its QueryType and any other path from
     * files, or, with no version answer, drops every connection as a server that is down.
     */
    protected static void serve(final String checkApkVersion, final String... serverList) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(checkApkVersion == null ? SocketPolicy.DISCONNECT_AT_START : SocketPolicy.KEEP_OPEN);
            }

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path == null) {  // a dropped connection, booked as a request
                    return peek();
                } else if (path.contains("QueryType=CheckAPKVersion")) {
                    return new MockResponse().setBody(checkApkVersion);
                } else if (path.contains("QueryType=GetAPKServerList")) {
                    return new MockResponse().setBody("servers\n" + String.join("\n", serverList));
                }
                MockResponse file = files.get(request.getRequestUrl().encodedPath());
                return file != null ? file : new MockResponse().setResponseCode(404);
            }
        });
    }

    /** Answers every request with this status and no body. */
    protected static void serveStatus(int code) {
        QueueDispatcher dispatcher = new QueueDispatcher();
        dispatcher.setFailFast(new MockResponse().setResponseCode(code));
        server.setDispatcher(dispatcher);
    }

    protected static RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    /** Runs the main looper, as the phone would, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
