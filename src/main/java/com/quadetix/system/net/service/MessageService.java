/*
 * Retrofit interface for notices and cable unlock and reset requests: two notice lists, paged
 * request and operation logs, and two approval calls. Every call is a POST with a JSON body built
 * from a HashMap, returning an Observable of the server envelope.
 */
package com.quadetix.system.net.service;

import com.quadetix.system.beans.MessageBean;
import com.quadetix.system.beans.PageBean;
import com.quadetix.system.beans.UnlockApplyListBean;
import com.quadetix.system.beans.UnlockRecordBean;
import com.quadetix.system.net.rxjava3.BaseResponse;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MessageService {
    /**
     * 通知列表接口
      */
    @POST("notice/list/all")
    Observable<BaseResponse<ArrayList<MessageBean>>> getMsgAll(@Body HashMap<String, Object> map);

    /**
     * Returns the same MessageBean shape as getMsgAll from the direct path; both notice lists come
     * unpaged, unlike the PageBean logs below.
     */
    @POST("notice/list/direct")
    Observable<BaseResponse<ArrayList<MessageBean>>> getMsgMe(@Body HashMap<String, Object> map);

    /**
     * 拉索的申请列表。
     */
    @POST("slope/reset/logs")
    Observable<BaseResponse<PageBean<UnlockApplyListBean>>> unlockList(@Body HashMap<String, Object> map);

    /**
     * 拉索的操作记录。
     */
    @POST("slope/operate/logs")
    Observable<BaseResponse<PageBean<UnlockRecordBean>>> unlockRecord(@Body HashMap<String, Object> map);

    /**
     * 审批强制复位申请
     * */
    @POST("slope/force/reset/allow")
    Observable<BaseResponse<Object>> resetAllow(@Body HashMap<String, Object> map);

    /**
     * 审批强制解锁申请
     */
    @POST("slope/force/unlock/allow")
    Observable<BaseResponse<Object>> unlockAllow(@Body HashMap<String, Object> map);


}
