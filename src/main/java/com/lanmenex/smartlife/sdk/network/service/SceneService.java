/*
 * Declares the Retrofit endpoints that create, modify, enable, execute, delete, list and fetch the
 * scenes of a house, all under api/v1/house/{house_id}/scene. Each method fills the house_id and
 * scene_id path segments from its String arguments. Each returns an RxJava Observable wrapping a
 * BaseResponse, so a request is made only when the caller subscribes. Create sends a
 * WCloudSceneCreateInfo and gets back a WCloudSceneDetailInfo, while modify sends a full
 * WCloudSceneDetailInfo.
 */
package com.lanmenex.smartlife.sdk.network.service;

import com.lanmenex.smartlife.sdk.network.entity.BaseResponse;
import com.lanmenex.smartlife.sdk.scene.entity.WCloudSceneCreateInfo;
import com.lanmenex.smartlife.sdk.scene.entity.WCloudSceneDetailInfo;
import com.lanmenex.smartlife.sdk.scene.entity.WCloudSceneListInfo;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The scene service (SCENE_HOST).
 */
public interface SceneService {

    /**
     * Every method below sends this header, so changing it changes the Domain-Name header of every
     * scene request at once.
     */
    String DOMAIN = "Domain-Name: zdk_scene";

    @Headers(DOMAIN)
    @POST("api/v1/house/{house_id}/scene")
    Observable<BaseResponse<WCloudSceneDetailInfo>> createScene(@Path("house_id") String houseId, @Body WCloudSceneCreateInfo body);

    @Headers(DOMAIN)
    @PUT("api/v1/house/{house_id}/scene/{scene_id}")
    Observable<BaseResponse<Object>> modifyScene(@Path("house_id") String houseId, @Path("scene_id") String sceneId, @Body WCloudSceneDetailInfo body);

    @Headers(DOMAIN)
    @PUT("api/v1/house/{house_id}/scene/{scene_id}/enable")
    Observable<BaseResponse<Object>> enableScene(@Path("house_id") String houseId, @Path("scene_id") String sceneId, @Body Map<String, Object> body);

    @Headers(DOMAIN)
    @POST("api/v1/house/{house_id}/scene/{scene_id}/execute")
    Observable<BaseResponse<Object>> executeScene(@Path("house_id") String houseId, @Path("scene_id") String sceneId);

    @Headers(DOMAIN)
    @DELETE("api/v1/house/{house_id}/scene/{scene_id}")
    Observable<BaseResponse<Object>> deleteScene(@Path("house_id") String houseId, @Path("scene_id") String sceneId);

    @Headers(DOMAIN)
    @GET("api/v1/house/{house_id}/scene")
    Observable<BaseResponse<WCloudSceneListInfo>> fetchSceneList(@Path("house_id") String houseId);

    @Headers(DOMAIN)
    @GET("api/v1/house/{house_id}/scene/{scene_id}")
    Observable<BaseResponse<WCloudSceneDetailInfo>> fetchSceneDetail(@Path("house_id") String houseId, @Path("scene_id") String sceneId);
}
