/*
 * Holds the server address, the request path pieces and the query names used to build Retrofit
 * endpoints, plus helpers that split and re-encode a video URL.
 */
package com.alvivo.xro.installer.xroinstaller.http;

import android.net.Uri;
import android.util.Base64;

public class ServerConfig {

    // QueryString을 파싱하기 위한 파서
    public static final String PARSER_COLON = ":";
    public static final String PARSER_EQUAL = "=";
    public static final String PARSER_SLASH = "/";
    public static final String PARSER_ENTER = "\n";
    public static final String PARSER_VOID = " ";
    public static final String PARSER_COMMA = ",";
    public static final String PARSER_PARSER = "\\|";   // split() 함수에서 regex(정규식) 이므로 정규식에 사용되는 특수문자로 사용하려면 \\를 붙여야 한다.

    /**
     * Base URL for RetrofitGenerator, read from the xro.server system property when it is set,
     * otherwise the built-in default.
     */
    public static final String REQUEST_SERVER_IP = System.getProperty("xro.server", "http://203.0.113.1");

    public static final String REQUEST_SERVER_URL = PARSER_SLASH + "GlobalXROInstaller" + PARSER_SLASH + "Service" + PARSER_SLASH + "ashx" + PARSER_SLASH + "XRODataServiceHandler.ashx?QueryType" + PARSER_EQUAL;

    public final static String URL_QUERY_TYPE_GET_APK_SERVER_LIST = "GetAPKServerList";

    public final static String URL_QUERY_TYPE_GET_LATEST_VERSION  = "CheckAPKVersion";

    public final static String QUERY_TYPE_VERSION  = "VERSION";
    public final static String QUERY_TYPE_PASSWORD  = "PASSWORD";


    private static final String VIDEO_FULL_URL = System.getProperty("xro.video", "http://203.0.113.2/GlobalXroServer/PATCHMANAGER/APK/XRO Client official video.mp4");
    /**
     * Keeps everything up to and including the last slash; the next line takes the text between
     * that slash and the last dot, and the line after takes the extension from the dot onward.
     */
    private static final String VIDEO_URL = VIDEO_FULL_URL.substring(0, VIDEO_FULL_URL.lastIndexOf("/")+1);
    private static final String VIDEO_FILE_NAME = VIDEO_FULL_URL.substring(VIDEO_FULL_URL.lastIndexOf("/") + 1, VIDEO_FULL_URL.lastIndexOf("."));
    private static final String VIDEO_FILE_EXTENSION = VIDEO_FULL_URL.substring(VIDEO_FULL_URL.lastIndexOf("."));

    public static String getBase64Encode(String url) {
        // Uses the platform default charset and Base64.DEFAULT, so the output can contain line
        // breaks.
        return Base64.encodeToString(url.getBytes(), Base64.DEFAULT);
    }

    public static String getVideoUrlEncode() {
        // Only the file name is encoded, so a name "a b" with ".mp4" becomes "a%20b.mp4" after the
        // unchanged directory part.
        return VIDEO_URL + Uri.encode(VIDEO_FILE_NAME) + VIDEO_FILE_EXTENSION;
    }

    public static String getVideoFileName() {
        return VIDEO_FILE_NAME;
    }
}
