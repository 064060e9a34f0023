/*
 * Single Retrofit POST endpoint whose HashMap body Gson sends as JSON; the reply is an unpaged
 * ArrayList of ProjectBean inside the server envelope.
 */
package com.quadetix.system.net.service;

import com.quadetix.system.beans.ProjectBean;
import com.quadetix.system.net.rxjava3.BaseResponse;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MeService {

    /**
     * 获取我的项目
     * 获取登录用户分派的所有项目信息
     */
    @POST("proj/me")
    Observable<BaseResponse<ArrayList<ProjectBean>>> meProject(@Body HashMap<String, Object> map);
}
