/*
 * Singleton loader that turns the RoomService endpoint into an Observable of a plain list, using a
 * service proxy built once from the shared Retrofit instance.
 */
package com.quadetix.system.net.loader;

import com.quadetix.system.net.ObjectLoader;
import com.quadetix.system.net.UsefulLoader;
import com.quadetix.system.net.rxjava3.RetrofitServiceManager;
import com.quadetix.system.net.service.RoomService;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

public class RoomLoader extends ObjectLoader {

    /**
     * Created eagerly when the class loads, so the first use of RoomLoader also forces the shared
     * Retrofit manager to be built.
     */
    private final static RoomLoader plantLoader = new RoomLoader();

    private RoomService roomService;

    private RoomLoader() {
        roomService = RetrofitServiceManager.getInstance().create(RoomService.class);
    }

    public static RoomLoader getInstance() {
        return plantLoader;
    }

    public Observable<List<Object>> queryRiskFriend() {
        // The map step must yield List<Object>, which is what this method's callers receive in
        // place of the service's envelope type.
        return observe(roomService.queryRiskFriend())
                .map(new UsefulLoader<List<Object>>());
    }
}
