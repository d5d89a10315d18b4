package com.vellarex.drivertracking.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.vellarex.drivertracking.ApplicationContext;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for one of the app's three hosts: "vellarex" (the app's backend),
 * "distance" (Google's web services) and "sms" (ClickSend, with basic auth). The system
 * properties vellarex.url, distance.url and sms.url, when set, replace the base URLs.
 */
public class APIClient {

    public static Retrofit getClient(String name) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        String baseUrl;
        if (name.equalsIgnoreCase("distance")) {
            baseUrl = System.getProperty("distance.url", ApplicationContext.GOOGLE_BASE_URL);
        } else if (name.equalsIgnoreCase("sms")) {
            baseUrl = System.getProperty("sms.url", ApplicationContext.CLICK_SEND_BASE_URL);
            String credentials = Credentials.basic(ApplicationContext.CLICK_SEND_USERNAME, ApplicationContext.CLICK_SEND_TOKEN);
            httpClient.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("Authorization", credentials).build()));
        } else {
            baseUrl = System.getProperty("vellarex.url", ApplicationContext.BASE_URL);
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
