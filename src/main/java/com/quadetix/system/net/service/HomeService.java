/*
 * Retrofit interface for the project, pier, beam and cable-slope endpoints: listing projects,
 * adding and previewing piers and beams, slope lock, unlock, reset and adjustment actions, CSV
 * upload and MQTT preparation. All calls except getPopularProjectList are POSTs whose HashMap body
 * Gson writes as a JSON object. Each returns an Observable of the server envelope, with paged
 * lists wrapped in PageBean and the others as plain ArrayLists.
 */
package com.quadetix.system.net.service;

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
import com.quadetix.system.net.rxjava3.BaseResponse;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Paths without a leading slash are appended to the base URL's path, while those with one are
 * resolved from the host root. With the default base URL, which has no path, both forms reach the
 * same place, but a base URL with a path segment would be dropped for the slash-prefixed ones.
 */
public interface HomeService {
    // ================= 首页 =====================
    /*1) /proj/name    项目名称接口，用于显示标题。
    2) /eng/p/list/v2   项目列表，用于选择工程项目。
    3) /eng/pier/list/add   工程项目添加。
    4) /eng/pier/info   工程项目详情。
    5) /eng/pier/bind/sags  绑定/替换上下游拉索信息。
    6) /eng/sag/listen/upload   上传索力数据。
    7) /eng/pier/list/add/preview   添加新墩位/边跨索的数据预览接口。
    8) /eng/sag/listen/prepare  开启Mqtt之前，启动服务接口。
    9) /proj/popular    热门工程项目列表。
    10) /proj/info  工程项目详细信息。
    11) /eng/pier/data/v2    墩位细节，拉索详细数据
    12) /eng/beam/list/add/preview  添加梁的预览接口
    13) /eng/beam/add 绑定梁的接口*/

    /**
     * 项目详情接口：/proj/info
     */
    @POST("proj/info")
    Observable<BaseResponse<ProjectInfoBean>> projInfo(@Body HashMap<String, Object> map);

    /**
     * 项目详情接口：/eng/pier/info
     */
    @POST("eng/pier/info")
    Observable<BaseResponse<PierInfoBean>> engPierInfo(@Body HashMap<String, Object> map);

    /**
     * 工程墩位添加、绑定上下游拉索信息、添加梁及添加数据预览
     */
    @POST("eng/pier/list/add")
    Observable<BaseResponse<EngAddBean>> engAdd(@Body HashMap<String, Object> map);
    /**
     * Response data is typed as Object, so only the envelope's code and msg carry meaning for the
     * caller.
     */
    @POST("eng/pier/bind/sags")
    Observable<BaseResponse<Object>> engBind(@Body HashMap<String, Object> map);
    /**
     * Adds a single beam; batchAddBeam below sends a batch to a separate path.
     */
    @POST("/eng/beam/add")
    Observable<BaseResponse<Object>> addBeam(@Body HashMap<String, Object> map);
    /**
     * Batch form of the pier add. Like the other write actions, its data is left as untyped
     * Object.
     */
    @POST("/eng/pier/list/add/batch")
    Observable<BaseResponse<Object>> addBatch(@Body HashMap<String, Object> map);
    /**
     * Beam preview returns every row at once as an ArrayList of ReviewResponseBeamBean rather than
     * a page.
     */
    @POST("/eng/beam/list/add/preview")
    Observable<BaseResponse<ArrayList<ReviewResponseBeamBean>>> reviewBeam(@Body HashMap<String, Object> map);
    /**
     * Batch beam add. Unlike addBeam, this path has no leading slash, so it stays relative to the
     * base URL's path.
     */
    @POST("eng/beam/add/batch")
    Observable<BaseResponse<Object>> batchAddBeam(@Body HashMap<String, Object> map);

    /**
     * Pier counterpart of reviewBeam, returning ReviewResponseBean rows unpaged.
     */
    @POST("/eng/pier/list/add/preview")
    Observable<BaseResponse<ArrayList<ReviewResponseBean>>> reviewPro(@Body HashMap<String, Object> map);

    /**
     * 重置梁，只需要判断是否成功。
     */
    @POST("slope/reset/beam")
    Observable<BaseResponse<Object>> resetBeam(@Body HashMap<String, Object> map);

    /**
     * 桥梁监测中的墩位数据接口和梁列表接口
     */
    @POST("/slope/ped/exec/info")
    Observable<BaseResponse<PedestalDataBean>> slopeInfo (@Body HashMap<String, Object> map);

    /**
     * Unpaged list of SlopeListBean, whereas getSlopeList below returns SlopeBean items in pages.
     */
    @POST("/slope/beams")
    Observable<BaseResponse<ArrayList<SlopeListBean>>> slopeList (@Body HashMap<String, Object> map);

    /*
            查询当前桥梁下的梁信息
     */
    @POST("slope/list")
    Observable<BaseResponse<PageBean<SlopeBean>>> getSlopeList(@Body HashMap<String, Object> map);

    /**
     *  申请对拉索强制解锁
     */
    @POST(" slope/beam/force/unlock")
    Observable<BaseResponse<Object>> applyUnlock(@Body HashMap<String, Object> map);

    /**
     *  申请对拉索强制复位
     */
    @POST("slope/beam/force/reset")
    Observable<BaseResponse<Object>> applyForceReset(@Body HashMap<String, Object> map);

    //关注拉索
    @POST("slope/beam/attention/add")
    Observable<BaseResponse<Object>> attentionAdd(@Body HashMap<String, Object> map);
    //调整信息
    @POST("action/device/adjust")
    Observable<BaseResponse<Object>> deviceAdjust(@Body HashMap<String, Object> map);

    //开始张拉
    @POST("slope/start/tensile")
    Observable<BaseResponse<Object>> startTensile(@Body HashMap<String, Object> map);

    //调整
    @POST("slope/adjust/zero")
    Observable<BaseResponse<Object>> adjustment(@Body HashMap<String, Object> map);
    /**
     * Save step of the zero adjustment; like the other adjustment calls, success is judged only
     * from the envelope.
     */
    @POST("slope/adjust/zero/save")
    Observable<BaseResponse<Object>> adjustmentSave(@Body HashMap<String, Object> map);
    /**
     * Quit counterpart of adjustmentBegin's mode/set path.
     */
    @POST("slope/adjust/mode/quit")
    Observable<BaseResponse<Object>> adjustmentExit(@Body HashMap<String, Object> map);
    /**
     * Sets adjustment mode; adjustmentExit posts to the matching quit path.
     */
    @POST("slope/adjust/mode/set")
    Observable<BaseResponse<Object>> adjustmentBegin(@Body HashMap<String, Object> map);

    //开始调整
    @POST("/slope/start/adjust")
    Observable<BaseResponse<Object>> startAdjust(@Body HashMap<String, Object> map);

    /**
     * The lock-status call returns typed data, a SlopeLockInfoBean, whereas the neighbouring
     * action calls return untyped Object data.
     */
    @POST("slope/lock/status/info")
    Observable<BaseResponse<SlopeLockInfoBean>> lockStatusInfo(@Body HashMap<String, Object> map);


    /**
     *  文件上传
     * @param file
     * @return
     */
    @Multipart
    @POST("/upload/csv")
    Observable<BaseResponse<UploadResponseBean>> uploadCsv(@Part MultipartBody.Part file);

    /*
            公共内容：获取项目列表，和根据编号获取项目的名称。
     */

    // 获取项目列表
    @POST("proj/list")
    Observable<BaseResponse<PageBean<ProjectBean>>> getProjectList(@Body HashMap<String, Object> map);

    // 搜索项目：同一列表接口，按 search_key 过滤
    @POST("proj/list")
    Observable<BaseResponse<PageBean<ProjectBean>>> searchProject(@Body HashMap<String, Object> map);

    // 获取项目名称
    @POST("proj/name")
    Observable<BaseResponse<HashMap<String, String>>> getProName(@Body HashMap<String, Object> map);

    /**
     *  热门工程项目列表
     * @return
     */
    @GET("proj/popular")
    Observable<BaseResponse<ArrayList<ProjectBean>>> getPopularProjectList();

    //开启Mqtt之前启动服务
    @POST("/eng/sag/listen/prepare")
    Observable<BaseResponse<MQTTPrepareBean>> prepareMQTT(@Body HashMap<String, Object> map);

    /**
     * Stages of a pier, returned unpaged as SegmentStagesBean items.
     */
    @POST("eng/pier/stages")
    Observable<BaseResponse<ArrayList<SegmentStagesBean>>> engPierStages(@Body HashMap<String, Object> map);

    //获取设备列表
    @POST("proj/eng/type")
    Observable<BaseResponse<ArrayList<EquipmentBean>>> getEquipmentList(@Body HashMap<String, Object> map);

    //获取墩位列表
    @POST("eng/p/list/v2")
    Observable<BaseResponse<PageBean<EngBean>>> getSelectProList(@Body HashMap<String, Object> map);

    //获取数据信息/eng/pier/data/v2
    @POST("eng/pier/data/v2")
    Observable<BaseResponse<PierDataBean>> getSegmentInfo(@Body HashMap<String, Object> map);

    //获取墩位列表
    @POST("eng/piers")
    Observable<BaseResponse<PageBean<SegmentBean>>> getSegmentProList(@Body HashMap<String, Object> map);


    //桥梁拉索索力数据上传
    @POST("/eng/sag/listen/upload")
    Observable<BaseResponse<Object>> uploadSagData(@Body HashMap<String, Object> map);

}
