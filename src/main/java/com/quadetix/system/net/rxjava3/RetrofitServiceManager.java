/*
 * Builds, once per process, the Retrofit instance that every service interface goes through. It
 * uses an OkHttp client with fixed timeouts, a hostname check and the header interceptor, Gson for
 * JSON bodies and replies, and RxJava 3 adapters so service methods can return Observables.
 * Callers reach it only as getInstance().create(SomeService.class), which yields a proxy bound to
 * that shared client and base URL.
 */
package com.quadetix.system.net.rxjava3;

import android.util.Log;

import com.quadetix.system.net.HttpHeaderInterceptor;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceManager {


    /**
     * Connect timeout in seconds. DEFAULT_READ_TIME_OUT, 20 seconds, serves as both the read
     * timeout and the write timeout.
     */
    private static final int DEFAULT_TIME_OUT = 15;
    private static final int DEFAULT_READ_TIME_OUT = 20;


    /**
     * Assigned once in the constructor and never replaced, so every proxy from create shares the
     * same client, interceptor and base URL.
     */
    private Retrofit mRetrofit;

    /**
     * Reached only through SingletonHolder. The base URL comes from the api.base.url system
     * property when it is set, otherwise from the built-in default, and it stays fixed for the
     * life of the process.
     */
    private RetrofitServiceManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);

        // Delegates every check to the platform default verifier, so hostnames are matched the
        // same way HttpsURLConnection matches them.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });


        //添加header
        builder.addInterceptor(new HttpHeaderInterceptor());

        // create() runs calls through OkHttp's enqueue, so the request itself needs no IO
        // scheduler. Retrofit rejects a base URL that does not end in '/'.
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("api.base.url", "https://api.app-backend.example:60443/"))//生产
                .build();
    }

    private static void logInfo(String info) {
        Log.i("zou-rj", info);
    }

    /**
     * 结合Retrofit支持Https请求
     */
    private SSLSocketFactory getSSLSocketFactory() {
        try {
            TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return null;
    }


    /**
     * Holder idiom: INSTANCE is built on the first call, and JVM class initialisation runs that
     * construction once even if several threads call at the same time.
     */
    public static RetrofitServiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns a proxy whose annotated methods become HTTP calls on the shared client; the
     * interface must follow Retrofit's annotation rules or this throws.
     */
    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    private static class SingletonHolder {
        private static final RetrofitServiceManager INSTANCE = new RetrofitServiceManager();
    }
}
