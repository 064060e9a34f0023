/*
 * Wraps the remote home-screen API behind one shared instance. Each public method builds a HashMap
 * of request fields and hands it to the matching HomeService call. It passes that Observable
 * through the inherited observe(...) and maps the result with a fresh UsefulLoader. The only state
 * is the HomeService created once in the private constructor, so all callers share it and no
 * method depends on another being called first. Paged lists send page plus Constants.PAGE_SIZE as
 * page_size, some optional fields are left out of the map rather than sent, and the CSV upload
 * sends a multipart part instead of a map.
 */
package com.quadetix.system.ui.home.model;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quadetix.system.beans.EngAddBean;
import com.quadetix.system.beans.EngBean;
import com.quadetix.system.beans.EquipmentBean;
import com.quadetix.system.beans.MQTTPrepareBean;
import com.quadetix.system.beans.PageBean;
import com.quadetix.system.beans.PedestalDataBean;
import com.quadetix.system.beans.PierDataBean;
import com.quadetix.system.beans.PierInfoBean;
import com.quadetix.system.beans.ProjectBean;
import com.quadetix.system.beans.ProjectInfoBean;
import com.quadetix.system.beans.ReviewResponseBeamBean;
import com.quadetix.system.beans.ReviewResponseBean;
import com.quadetix.system.beans.SegmentBean;
import com.quadetix.system.beans.SegmentStagesBean;
import com.quadetix.system.beans.SlopeBean;
import com.quadetix.system.beans.SlopeListBean;
import com.quadetix.system.beans.SlopeLockInfoBean;
import com.quadetix.system.beans.UploadResponseBean;
import com.quadetix.system.beans.UploadSagInfoBean;
import com.quadetix.system.net.ObjectLoader;
import com.quadetix.system.net.UsefulLoader;
import com.quadetix.system.net.rxjava3.RetrofitServiceManager;
import com.quadetix.system.net.service.HomeService;
import com.quadetix.system.utils.Constants;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HomeRepository extends ObjectLoader {

    /**
     * Created eagerly when the class is initialised, so the HomeService proxy already exists by
     * the time getInstance() first returns.
     */
    private static HomeRepository plantLoader = new HomeRepository();
    private HomeService homeService;

    /**
     * Private so that getInstance() hands out the single instance; every request made through this
     * class goes through the one HomeService that RetrofitServiceManager creates here.
     */
    private HomeRepository() {
        homeService = RetrofitServiceManager.getInstance().create(HomeService.class);
    }

    public static HomeRepository getInstance() {
        return plantLoader;
    }

    public Observable<PageBean<ProjectBean>> getProjectList(int currentPage, boolean sort) {
        HashMap<String, Object> params = new HashMap<>();
        // page is passed through unchanged, but page_size is always Constants.PAGE_SIZE, so
        // callers cannot choose a page length through this method.
        params.put("page", currentPage);
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("sort", sort);
        // map(new UsefulLoader<>()) is what yields the PageBean<ProjectBean> this method returns;
        // every method below ends with the same observe-then-map pair.
        return observe(homeService.getProjectList(params)).map(new UsefulLoader<>());
    }

    public Observable<ArrayList<ProjectBean>> getPopularProjectList() {
        return observe(homeService.getPopularProjectList()).map(new UsefulLoader<>());
    }

    public Observable<ArrayList<EquipmentBean>> getEquipmentList(int projId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("proj_id", projId);
        return observe(homeService.getEquipmentList(params)).map(new UsefulLoader<>());
    }

    public Observable<PageBean<EngBean>> getSelectProList(int projId, int engType, String searchKeyWords, int page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("proj_id", projId);
        params.put("eng_type", engType);
        params.put("page", page);
        params.put("page_size", Constants.PAGE_SIZE);
        // TextUtils.isEmpty is true for both null and "", so search_key is left out entirely in
        // those cases; for example searchKeyWords "" gives a map holding only proj_id, eng_type,
        // page and page_size.
        if (!TextUtils.isEmpty(searchKeyWords)) {
            params.put("search_key", searchKeyWords);
        }
        return observe(homeService.getSelectProList(params)).map(new UsefulLoader<>());
    }

    public Observable<PageBean<SegmentBean>> getSegmentProList(int engId, int page) {
        HashMap<String, Object> params = new HashMap<>();
        // Sent as eng_id, while getPierInfo, getPierStages, prepareMQTT and slopeInfo send their
        // id parameter as engineer_id; the key name differs per endpoint.
        params.put("eng_id", engId);
        params.put("page", page);
        params.put("page_size", Constants.PAGE_SIZE);
        return observe(homeService.getSegmentProList(params)).map(new UsefulLoader<>());
    }

    public Observable<PageBean<ProjectBean>> searchProject(String searchKeyWords, int page) {
        HashMap<String, Object> params = new HashMap<>();
        // Unlike getSelectProList, search_key is put even when searchKeyWords is null or empty, so
        // a null value can end up in the map.
        params.put("search_key", searchKeyWords);
        params.put("page", page);
        params.put("page_size", Constants.PAGE_SIZE);
        return observe(homeService.searchProject(params)).map(new UsefulLoader<>());
    }

    public Observable<PierInfoBean> getPierInfo(int engId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("engineer_id", engId);
        return observe(homeService.engPierInfo(params)).map(new UsefulLoader<>());
    }

    public Observable<ArrayList<SegmentStagesBean>> getPierStages(int engId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("engineer_id", engId);
        return observe(homeService.engPierStages(params)).map(new UsefulLoader<>());
    }

    public Observable<PierDataBean> getSegmentInfo(int engId, String pierType, String rollType, int pierNum) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("engineer_id", engId);
        params.put("pier_type", pierType);
        params.put("roll_type", rollType);
        params.put("pier_num", pierNum);
        return observe(homeService.getSegmentInfo(params)).map(new UsefulLoader<>());
    }

    public Observable<Object> uploadSagData(UploadSagInfoBean sagInfoBean) {
        ObjectMapper mapper = new ObjectMapper();
        // Jackson turns the bean's serialisable properties into a map keyed by their property
        // names and annotations, so the request fields are whatever UploadSagInfoBean exposes; a
        // new ObjectMapper is built on each call.
        HashMap<String, Object> hashMap = mapper.convertValue(sagInfoBean, HashMap.class);
        return observe(homeService.uploadSagData(hashMap)).map(new UsefulLoader<>());
    }

    public Observable<MQTTPrepareBean> prepareMQTT(int engId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("engineer_id", engId);
        return observe(homeService.prepareMQTT(params)).map(new UsefulLoader<>());
    }

    public Observable<PageBean<SlopeBean>> getSlopeList(int proj_id, boolean idle, int page) {
        HashMap<String, Object> params = new HashMap<>();
        // The key here is project_id even though the parameter is named proj_id and
        // getEquipmentList sends proj_id.
        params.put("project_id", proj_id);
        params.put("idle", idle);
        params.put("page", page);
        params.put("page_size", Constants.PAGE_SIZE);
        return observe(homeService.getSlopeList(params)).map(new UsefulLoader<>());
    }

    public Observable<EngAddBean> engAdd(int proj_id, String name, double length, double width, double diameter) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("project_id", proj_id);
        params.put("name", name);
        // Dimensions are sent as doubles here, whereas addBeam sends length as an int.
        params.put("length", length);
        params.put("width", width);
        params.put("diameter", diameter);
        return observe(homeService.engAdd(params)).map(new UsefulLoader<>());
    }

    public Observable<Object> engBind(int eng_id, String device_one, String device_two, String device_three) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("engineer_id", eng_id);
        // one is always put, even when device_one is null, while two and three are added only when
        // non-null; for example engBind(7, "A", null, "C") sends engineer_id 7, one "A" and three
        // "C" with no two key.
        params.put("one", device_one);
        if (device_two != null)
            params.put("two", device_two);
        if (device_three != null)
            params.put("three", device_three);
        return observe(homeService.engBind(params)).map(new UsefulLoader<>());
    }

    public Observable<Object> attentionAdd(int proj_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("project_id", proj_id);
        return observe(homeService.attentionAdd(params)).map(new UsefulLoader<>());
    }

    public Observable<UploadResponseBean> uploadCsv(File file) {
        // OkHttp reads the file's bytes when the request body is written, not when it is created
        // here, so the file must still exist when the request is actually sent.
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // Only the multipart part is sent; no project id or other field goes with the upload.
        return observe(homeService.uploadCsv(body)).map(new UsefulLoader<>());
    }

    public Observable<ArrayList<ReviewResponseBean>> reviewPro(int proj_id, String file_path) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("project_id", proj_id);
        // file_path is forwarded as given; reviewPro, reviewBeam, addBatch and batchAddBeam all
        // send the same project_id and file_path pair and differ only in the HomeService call and
        // the result type.
        params.put("file_path", file_path);
        return observe(homeService.reviewPro(params)).map(new UsefulLoader<>());
    }

    public Observable<ArrayList<ReviewResponseBeamBean>> reviewBeam(int proj_id, String file_path) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("project_id", proj_id);
        params.put("file_path", file_path);
        return observe(homeService.reviewBeam(params)).map(new UsefulLoader<>());
    }

    public Observable<Object> addBatch(int proj_id, String file_path) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("project_id", proj_id);
        params.put("file_path", file_path);
        return observe(homeService.addBatch(params)).map(new UsefulLoader<>());
    }

    public Observable<ArrayList<SlopeListBean>> slopeList(int proj_id, String search_keywords) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("project_id", proj_id);
        // search_key is put unconditionally, as in searchProject, so null or empty keywords are
        // still sent.
        params.put("search_key", search_keywords);
        return observe(homeService.slopeList(params)).map(new UsefulLoader<>());
    }


    public Observable<PedestalDataBean> slopeInfo(int engineer_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("engineer_id", engineer_id);
        return observe(homeService.slopeInfo(params)).map(new UsefulLoader<>());
    }

    /**
     * expire_time is sent only when non-null.
     */
    public Observable<Object> addBeam(int project_id, String name, String number, int length, double slope, String expire_time) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("project_id", project_id);
        params.put("name", name);
        params.put("number", number);
        params.put("length", length);
        params.put("slope", slope);
        if (expire_time != null) {
            params.put("expire_time", expire_time);
        }
        return observe(homeService.addBeam(params)).map(new UsefulLoader<>());
    }

    public Observable<Object> adjustment(String mac, Double pole1_offset, Double pole2_offset) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mac", mac);
        // The offsets are boxed Double, so null values can be put and sent as null; this call keys
        // the device as mac, whereas adjustmentBegin, adjustmentExit and adjustmentSave key it as
        // device_mac.
        params.put("pole1_offset", pole1_offset);
        params.put("pole2_offset", pole2_offset);
        return observe(homeService.adjustment(params)).map(new UsefulLoader<>());
    }


    public Observable<Object> adjustmentBegin(String mac) {
        HashMap<String, Object> params = new HashMap<>();
        // Begin, exit and save each send only device_mac and differ only in which HomeService call
        // they make.
        params.put("device_mac", mac);
        return observe(homeService.adjustmentBegin(params)).map(new UsefulLoader<>());
    }


    public Observable<Object> adjustmentExit(String mac) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_mac", mac);
        return observe(homeService.adjustmentExit(params)).map(new UsefulLoader<>());
    }

    public Observable<Object> adjustmentSave(String mac) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_mac", mac);
        return observe(homeService.adjustmentSave(params)).map(new UsefulLoader<>());
    }

    public Observable<Object> startAdjust(int pedestal_id, int beam_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pedestal_id", pedestal_id);
        params.put("beam_id", beam_id);
        return observe(homeService.startAdjust(params)).map(new UsefulLoader<>());
    }

    public Observable<SlopeLockInfoBean> lockStatusInfo(int pedestal_id) {
        HashMap<String, Object> params = new HashMap<>();
        // The pedestal id goes under the plain key id, not pedestal_id as in startAdjust,
        // startTensile and resetBeam.
        params.put("id", pedestal_id);
        return observe(homeService.lockStatusInfo(params)).map(new UsefulLoader<>());
    }


    public Observable<ProjectInfoBean> projInfo(int proj_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("proj_id", proj_id);
        return observe(homeService.projInfo(params)).map(new UsefulLoader<>());
    }

    public Observable<Object> startTensile(int pedestal_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pedestal_id", pedestal_id);
        return observe(homeService.startTensile(params)).map(new UsefulLoader<>());
    }

    public Observable<Object> resetBeam(int pedestal_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pedestal_id", pedestal_id);
        return observe(homeService.resetBeam(params)).map(new UsefulLoader<>());
    }

    public Observable<Object> applyUnlock(int proj_id, int pedestal_id, int beam_id) {
        HashMap<String, Object> params = new HashMap<>();
        // applyUnlock and applyForceReset send identical maps of project_id, pedestal_id and
        // beam_id; only the endpoint differs.
        params.put("project_id", proj_id);
        params.put("pedestal_id", pedestal_id);
        params.put("beam_id", beam_id);
        return observe(homeService.applyUnlock(params)).map(new UsefulLoader<>());
    }

    public Observable<Object> applyForceReset(int proj_id, int pedestal_id, int beam_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("project_id", proj_id);
        params.put("pedestal_id", pedestal_id);
        params.put("beam_id", beam_id);
        return observe(homeService.applyForceReset(params)).map(new UsefulLoader<>());
    }

    /**
     * The result is a plain String-to-String map, so callers read its entries by key rather than
     * through a bean.
     */
    public Observable<HashMap<String, String>> getProName(int proj_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("project_id", proj_id);
        return observe(homeService.getProName(params)).map(new UsefulLoader<>());
    }


    /**
     * Builds the same project_id and file_path map as addBatch but calls a separate endpoint.
     */
    public Observable<Object> batchAddBeam(int pro_id, String path) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("project_id", pro_id);
        params.put("file_path", path);
        return observe(homeService.batchAddBeam(params)).map(new UsefulLoader<>());
    }
}
