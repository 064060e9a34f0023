/*
 * Singleton repository that sends login and user-info requests through a CommonService built by
 * the shared Retrofit manager, returning RxJava Observables. Each service call is wrapped by the
 * inherited observe method and then mapped through a UsefulLoader to yield the bean type the
 * caller receives.
 */
package com.quadetix.system.ui.common.model;

import com.quadetix.system.beans.TokenBean;
import com.quadetix.system.beans.UserBean;
import com.quadetix.system.net.ObjectLoader;
import com.quadetix.system.net.UsefulLoader;
import com.quadetix.system.net.rxjava3.RetrofitServiceManager;
import com.quadetix.system.net.service.CommonService;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;

public class CommonRepository extends ObjectLoader {
    /**
     * Created eagerly when the class loads, so the service proxy already exists before the first
     * getInstance call.
     */
    private static CommonRepository plantLoader = new CommonRepository();

    private CommonService commonService;

    private CommonRepository() {
        commonService = RetrofitServiceManager.getInstance().create(CommonService.class);
    }

    public static CommonRepository getInstance() {
        return plantLoader;
    }


    /**
     * Credentials are sent as a request map keyed username and password rather than as separate
     * parameters.
     */
    public Observable<TokenBean> login(String username, String password) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        return observe(commonService.login(map))
                .map(new UsefulLoader<>());
    }

    public Observable<UserBean> getUserInfo() {
        return observe(commonService.getUserInfo())
                .map(new UsefulLoader<>());
    }




}
