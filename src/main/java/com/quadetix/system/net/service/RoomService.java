/*
 * Retrofit interface with one parameterless GET whose reply, a list of untyped items, RoomLoader
 * maps for its callers.
 */
package com.quadetix.system.net.service;

import com.quadetix.system.net.rxjava3.BaseResponse;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;

public interface RoomService {

    /**
     * 获取风险好友列表
     */
    @GET("app/memberArenaFight/adventureSearch")
    Observable<BaseResponse<List<Object>>> queryRiskFriend();

}
