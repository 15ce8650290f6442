/*
 * Declares the message and device-data endpoints for Retrofit, each tagged with its own DOMAIN
 * header. Every method returns an Observable of the code/msg/data envelope. Only four calls give
 * data a concrete type, while the rest leave it as untyped Object. GET calls take query maps and
 * POST or PUT calls take map bodies, with thing and device ids placed in the path.
 */
package com.lanmenex.smartlife.sdk.network.service;

import com.lanmenex.smartlife.sdk.common.entity.WCloudListInfo;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDeviceProperty;
import com.lanmenex.smartlife.sdk.message.entity.WCloudPushSwitchStatus;
import com.lanmenex.smartlife.sdk.message.entity.WCloudTaskLogList;
import com.lanmenex.smartlife.sdk.network.entity.BaseResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The message and device-data service (MESSAGE_HOST).
 */
public interface MessageService {

    /**
     * Differs from DefaultService.DOMAIN, so this header marks a request as belonging to this
     * service.
     */
    String DOMAIN = "Domain-Name: zdk_message";

    /**
     * Each map entry becomes a query parameter. data is parsed into WCloudTaskLogList, whose
     * entries stay untyped maps.
     */
    @Headers(DOMAIN)
    @GET("api/v1/message/task_list")
    Observable<BaseResponse<WCloudTaskLogList>> fetchMessageCenterTaskList(@QueryMap Map<String, Object> params);

    @Headers(DOMAIN)
    @GET("api/v1/message/push_switch")
    Observable<BaseResponse<WCloudPushSwitchStatus>> fetchMessageCenterPushSwitchStatus(@QueryMap Map<String, Object> params);

    @Headers(DOMAIN)
    @POST("api/v1/message/control_list")
    Observable<BaseResponse<Object>> fetchControlList(@Body Map<String, Object> body);

    /**
     * The answer's data is a single ControlListBean, the same type, enable flag included, as one
     * entry of the switch list.
     */
    @Headers(DOMAIN)
    @POST("api/v1/message/push_control")
    Observable<BaseResponse<WCloudPushSwitchStatus.ControlListBean>> pushControl(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @POST("api/v1/message/push_control_list")
    Observable<BaseResponse<Object>> pushControlList(@Body Map<String, Object> body);

    /**
     * A POST body asks for the status of devices, and data comes back as a list wrapper of
     * WCloudDeviceProperty.
     */
    @Headers(DOMAIN)
    @POST("api/v1/thing/status")
    Observable<BaseResponse<WCloudListInfo<WCloudDeviceProperty>>> fetchDevicesStatus(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @POST("api/v1/thing/report")
    Observable<BaseResponse<Object>> thingReport(@Body Map<String, Object> body);

    /**
     * The thing config calls cover all four HTTP methods: GET with a query map, POST to create,
     * and PUT and DELETE by thing id in the path.
     */
    @Headers(DOMAIN)
    @GET("api/v1/thing/config")
    Observable<BaseResponse<Object>> getThingBaseConfig(@QueryMap Map<String, Object> params);

    @Headers(DOMAIN)
    @POST("api/v1/thing/config")
    Observable<BaseResponse<Object>> createThingBaseConfig(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @PUT("api/v1/thing/config/{thing_id}")
    Observable<BaseResponse<Object>> updateThingBaseConfigById(@Path("thing_id") String thingId, @Body Map<String, Object> body);

    @Headers(DOMAIN)
    @DELETE("api/v1/thing/config/{thing_id}")
    Observable<BaseResponse<Object>> deleteThingBaseConfig(@Path("thing_id") String thingId);

    /**
     * The device id fills the path, and the map adds query parameters. data stays untyped.
     */
    @Headers(DOMAIN)
    @GET("api/v1/device/{device_id}/report_log")
    Observable<BaseResponse<Object>> deviceReportHistoryLogList(@Path("device_id") String deviceId, @QueryMap Map<String, Object> params);
}
