/*
 * Retrofit interface for signing in and fetching the current user; each call returns an Observable
 * of the server envelope.
 */
package com.quadetix.system.net.service;

import com.quadetix.system.beans.TokenBean;
import com.quadetix.system.beans.UserBean;
import com.quadetix.system.net.rxjava3.BaseResponse;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface CommonService {


    /**
     * 登录
     */
    @POST("user/login")
    Observable<BaseResponse<TokenBean>> login(@Body HashMap<String, Object> body);

    /**
     * GET with no parameters, so the user is identified only by the Authorization header the
     * interceptor adds.
     */
    @GET("user/me")
    Observable<BaseResponse<UserBean>> getUserInfo();
}
