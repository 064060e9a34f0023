/*
 * OkHttp interceptor that rebuilds every outgoing request to carry the stored access token, JSON
 * format hints, a fixed agent id, the device model and the request's own HTTP method as headers,
 * then passes it down the chain.
 */
package com.quadetix.system.net;

import android.os.Build;

import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // addHeader appends rather than replaces, so a same-named header already on the request is
        // kept alongside. The token is read from SharedPreferences on each request, so a new login
        // applies to the next call without rebuilding the client.
        request = request.newBuilder()
                .addHeader("Authorization", SPUtils.getInstance().getString("access_token", ""))
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("agentId", "1000")
                .addHeader("format", "json")
                .addHeader("operatingSystem", "ANDROID")
                .addHeader("phoneModel", Build.MODEL)
                .addHeader("myMethod", request.method())
                .build();
        return chain.proceed(request);
    }
}
