package com.alvivo.xro.installer.xroinstaller.http.retrofit;

import com.alvivo.xro.installer.xroinstaller.http.ServerConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitGenerator {
    private final String TAG = "XROInstaller";

    /**
     * 서버 주소와 Gson 컨버터를 설정한 Retrofit 객체를 생성한다.
     *
     * @return retrofit
     */
    public static Retrofit createRetrofit(){

        // 1. url을 적어준다.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(ServerConfig.REQUEST_SERVER_IP)
                .addConverterFactory(GsonConverterFactory.create());

        // 2. 반환한다.
        return builder.build();
    }

}
