/*
 * Singleton repository for the signed-in user's projects. Each call builds a Retrofit request
 * through MeService, runs it through ObjectLoader.observe for threading, and unwraps it with
 * UsefulLoader. Subscribers get either the list or an error carrying the server's msg.
 */
package com.quadetix.system.ui.me.model;

import com.quadetix.system.beans.ProjectBean;
import com.quadetix.system.net.ObjectLoader;
import com.quadetix.system.net.UsefulLoader;
import com.quadetix.system.net.rxjava3.RetrofitServiceManager;
import com.quadetix.system.net.service.MeService;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashMap;

public class MeRepository extends ObjectLoader {

    /**
     * Created when the class loads, so every caller of getInstance shares one MeService proxy.
     */
    private static MeRepository plantLoader = new MeRepository();
    private MeService meService;

    private MeRepository() {
        meService = RetrofitServiceManager.getInstance().create(MeService.class);
    }

    public static MeRepository getInstance() {
        return plantLoader;
    }

    /**
     * 获取我的项目：整个列表，不分页，请求体为空
     */
    public Observable<ArrayList<ProjectBean>> getProjectList() {
        // A success without data arrives as an empty list rather than null.
        return observe(meService.meProject(new HashMap<>())).map(new UsefulLoader<>());
    }
}
