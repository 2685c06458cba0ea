/*
 * Retrofit endpoint interfaces: ApkList fetches the APK server list as a raw body, and
 * LatestVersion sends the app version and password as query parameters after the QueryType value.
 */
package com.alvivo.xro.installer.xroinstaller.http.restapi;

import com.alvivo.xro.installer.xroinstaller.http.ServerConfig;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RestApiDownloadApk {

    interface ApkList {
        @GET(ServerConfig.REQUEST_SERVER_URL + ServerConfig.URL_QUERY_TYPE_GET_APK_SERVER_LIST)
        Call<ResponseBody> getApkServerList(@Query(ServerConfig.QUERY_TYPE_PASSWORD) String password);
    }

    interface LatestVersion {
        /**
         * For version 1.2 the URL ends with "?QueryType=CheckAPKVersion&VERSION=1.2", and PASSWORD
         * is added the same way.
         */
        @GET(ServerConfig.REQUEST_SERVER_URL + ServerConfig.URL_QUERY_TYPE_GET_LATEST_VERSION)
        Call<String> isLatestVersion(@Query(ServerConfig.QUERY_TYPE_VERSION) String version,
                                                    @Query(ServerConfig.QUERY_TYPE_PASSWORD) String password);
    }

}
