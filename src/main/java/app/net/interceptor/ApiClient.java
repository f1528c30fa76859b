/*
 * Builds and caches one Retrofit instance for the app. getInstance creates it on first use; the
 * constructor prepares a Gson converter and calls init, which builds Retrofit around the OkHttp
 * client from createOkHttpClient. getService then returns an ApiService whose Observable calls run
 * through that client and its interceptors.
 */
package app.net.interceptor;

import android.content.Context;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 通用请求体生成器
 *
 */
public class ApiClient {
    public Retrofit retrofit;
    public GsonConverterFactory gsonFactory;
    public static ApiClient instance;

    /**
     * The context matters only on the first call; later calls return the cached instance whatever
     * context they pass.
     */
    public static ApiClient getInstance(Context context) {
        if (null == instance) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    public ApiClient(Context context) {
        OkHttpClient client = new OkHttpClient();
        GsonBuilder gson = new GsonBuilder();
        gsonFactory = GsonConverterFactory.create(gson.create());
        retrofit = null;
        init();
    }


    public final void init() {
        buildRetrofit();
    }


    public final void buildRetrofit() {

        // The base URL is read from the anchor.baseUrl system property once, when the instance is
        // built, so setting the property later has no effect on the cached client.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("anchor.baseUrl", "https://api.service.example"))
                .client(createOkHttpClient())
                .addConverterFactory(gsonFactory)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static OkHttpClient createOkHttpClient() {
        // BASIC keeps the Authorization header and request bodies out of the log
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BASIC;
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(level);

        // Application interceptors run in the order they are added: AuthInterceptor, then
        // TokenInterceptor, then the logger. The logger therefore sees requests after the headers
        // have been added. Connect, read and write timeouts are each 30 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor())
                .addInterceptor(new TokenInterceptor());
        return builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(logInterceptor)
                .build();
    }


    /**
     * Retrofit.create builds a new proxy on every call, so callers can keep the returned service
     * rather than calling this repeatedly.
     */
    public ApiService getService() {
        return retrofit.create(ApiService.class);
    }

}
