/*
 * Singleton repository for messages and for unlock or reset approvals. Each request passes through
 * ObjectLoader.observe for threading and then UsefulLoader, which turns a non-success reply into
 * an error and missing data into an empty list. The paged calls all take their parameters from
 * pageParams.
 */
package com.quadetix.system.ui.message.model;

import com.quadetix.system.beans.MessageBean;
import com.quadetix.system.beans.PageBean;
import com.quadetix.system.beans.UnlockApplyListBean;
import com.quadetix.system.beans.UnlockRecordBean;
import com.quadetix.system.net.ObjectLoader;
import com.quadetix.system.net.UsefulLoader;
import com.quadetix.system.net.rxjava3.RetrofitServiceManager;
import com.quadetix.system.net.service.MessageService;
import com.quadetix.system.utils.Constants;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgRepository extends ObjectLoader {

    /**
     * Built when the class loads, so getInstance returns this single instance and MessageService
     * is created once.
     */
    private static MsgRepository plantLoader = new MsgRepository();
    private MessageService messageService;

    private MsgRepository() {
        messageService = RetrofitServiceManager.getInstance().create(MessageService.class);
    }

    public static MsgRepository getInstance() {
        return plantLoader;
    }

    /**
     * A new map on each call, so no request shares parameters with another; page is sent as given,
     * beside Constants.PAGE_SIZE.
     */
    private HashMap<String, Object> pageParams(int page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("page_size", Constants.PAGE_SIZE);
        return params;
    }

    public Observable<ArrayList<MessageBean>> getMsgAll(int page) {
        return observe(messageService.getMsgAll(pageParams(page))).map(new UsefulLoader<>());
    }

    public Observable<ArrayList<MessageBean>> getMsgMe(int page) {
        return observe(messageService.getMsgMe(pageParams(page))).map(new UsefulLoader<>());
    }

    /**
     * Unlike the two message lists, these replies wrap their rows in a PageBean.
     */
    public Observable<PageBean<UnlockApplyListBean>> unlockList(int page) {
        return observe(messageService.unlockList(pageParams(page))).map(new UsefulLoader<>());
    }

    public Observable<PageBean<UnlockRecordBean>> unlockRecord(int page) {
        return observe(messageService.unlockRecord(pageParams(page))).map(new UsefulLoader<>());
    }

    /**
     * 审批申请：type 1 为强制解锁，其余为强制复位
     */
    public Observable<Object> unlockAllow(int pedestalId, int logId, boolean agree, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pedestal_id", pedestalId);
        params.put("log_id", logId);
        params.put("agree", agree);
        // Any other type, such as 0 or 2, goes to resetAllow with the same three parameters.
        if (type == 1) {
            return observe(messageService.unlockAllow(params)).map(new UsefulLoader<>());
        }
        return observe(messageService.resetAllow(params)).map(new UsefulLoader<>());
    }
}
