/*
 * Declares the main cloud's REST endpoints for Retrofit, one HTTP call per method on a path
 * relative to the base URL. Retrofit fills {placeholders} from @Path arguments, appends @Query and
 * @QueryMap entries and serializes @Body objects. Nearly every method returns an Observable of the
 * code/msg/data envelope, with data typed per method. The two weather calls return their JSON
 * unwrapped, and refreshTokenEx returns a Call instead. Every method carries the DOMAIN header.
 */
package com.lanmenex.smartlife.sdk.network.service;

import com.lanmenex.smartlife.sdk.WCloudUser;
import com.lanmenex.smartlife.sdk.common.entity.WCloudUpgradeInfo;
import com.lanmenex.smartlife.sdk.common.entity.WCloudListInfo;
import com.lanmenex.smartlife.sdk.common.entity.WCloudVoiceSkillsConfigInfo;
import com.lanmenex.smartlife.sdk.common.entity.WCloudWeatherInfo;
import com.lanmenex.smartlife.sdk.common.entity.WCloudWeatherV7Info;
import com.lanmenex.smartlife.sdk.device.entity.WCloudCreateDevice;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDevice;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDeviceBindResult;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDeviceFirmwareInfo;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDeviceStatus;
import com.lanmenex.smartlife.sdk.device.entity.WCloudGroupInfo;
import com.lanmenex.smartlife.sdk.device.entity.WCloudParingToken;
import com.lanmenex.smartlife.sdk.family.entity.WCloudDevList;
import com.lanmenex.smartlife.sdk.family.entity.WCloudFamilyDetail;
import com.lanmenex.smartlife.sdk.family.entity.WCloudGroupList;
import com.lanmenex.smartlife.sdk.family.entity.WCloudHouseDetail;
import com.lanmenex.smartlife.sdk.family.entity.WCloudHouseInfo;
import com.lanmenex.smartlife.sdk.family.entity.WCloudRoomInfoList;
import com.lanmenex.smartlife.sdk.family.entity.WCloudRoomList;
import com.lanmenex.smartlife.sdk.product.entity.WCloudArrayProductSimpleInfo;
import com.lanmenex.smartlife.sdk.product.entity.WCloudDeviceFeatureParentInfo;
import com.lanmenex.smartlife.sdk.product.entity.WCloudDevicePanelInfo;
import com.lanmenex.smartlife.sdk.product.entity.WCloudProductGuide;
import com.lanmenex.smartlife.sdk.product.entity.WCloudProductInfo;
import com.lanmenex.smartlife.sdk.product.entity.WCloudProductPanelExpInfo;
import com.lanmenex.smartlife.sdk.product.entity.WCloudSpeaker;
import com.lanmenex.smartlife.sdk.product.entity.WCloudSpeakerVerifyCode;
import com.lanmenex.smartlife.sdk.product.entity.WCloudSpec;
import com.lanmenex.smartlife.sdk.share.entity.WCloudDeviceShareCode;
import com.lanmenex.smartlife.sdk.share.entity.WCloudStayShare;
import com.lanmenex.smartlife.sdk.share.entity.WCloudThingShare;
import com.lanmenex.smartlife.sdk.device.entity.address.WCloudDevAddress;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.message.entity.WCloudParentPushMessage;
import com.lanmenex.smartlife.sdk.network.entity.BaseResponse;
import com.lanmenex.smartlife.sdk.user.WCloudUserShareAndAcceptPlus;
import com.lanmenex.smartlife.sdk.user.entity.WCloudTanGeToken;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The main cloud service (MAIN_HOST).
 */
public interface DefaultService {

    String DOMAIN = "Domain-Name: zdk_default";

    /**
     * The body map takes only String values, unlike the other login calls whose maps take any
     * value. The envelope's data becomes a WCloudAuthorization.
     */
    @Headers(DOMAIN)
    @POST("api/v1/user/login")
    Observable<BaseResponse<WCloudAuthorization>> login(@Body Map<String, String> body);

    /**
     * Logs in with a code and yields the same WCloudAuthorization as login.
     */
    @Headers(DOMAIN)
    @POST("api/v1/user/login_by_code")
    Observable<BaseResponse<WCloudAuthorization>> authCodeLogin(@Body Map<String, Object> body);

    /**
     * data is typed Object, so Gson hands back whatever JSON the server sends in untyped form, and
     * the outcome is judged from the envelope's code.
     */
    @Headers(DOMAIN)
    @POST("api/v1/user/auth_code")
    Observable<BaseResponse<Object>> userAuthCode(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @POST("api/v1/user/auth_code/verify")
    Observable<BaseResponse<Object>> authCodeVerify(@Body Map<String, Object> body);

    /**
     * Another login route that produces a WCloudAuthorization, taking an open-valued body map.
     */
    @Headers(DOMAIN)
    @POST("api/v1/user/login_by_wechat")
    Observable<BaseResponse<WCloudAuthorization>> loginByWeChat(@Body Map<String, Object> body);

    /**
     * Registration answers with a WCloudAuthorization, the same type the login calls return.
     */
    @Headers(DOMAIN)
    @POST("api/v1/user/register")
    Observable<BaseResponse<WCloudAuthorization>> userRegister(@Body Map<String, Object> body);

    /**
     * Unlike the login calls, resetting the password answers with a WCloudUser.
     */
    @Headers(DOMAIN)
    @POST("api/v1/user/reset_pwd")
    Observable<BaseResponse<WCloudUser>> resetPwd(@Body Map<String, Object> body);

    /**
     * Takes no arguments, so the server can identify the user only from the request's headers.
     */
    @Headers(DOMAIN)
    @POST("api/v1/user/logout")
    Observable<BaseResponse<Object>> loginOut();

    /**
     * A GET with no parameters at the same user path family as deleteUser below.
     */
    @Headers(DOMAIN)
    @GET("api/v1/user/delete_check")
    Observable<BaseResponse<Object>> deleteUserCheck();

    /**
     * Sends DELETE api/v1/user?auth_code=value. If authCode is null, Retrofit omits the parameter.
     */
    @Headers(DOMAIN)
    @DELETE("api/v1/user")
    Observable<BaseResponse<Object>> deleteUser(@Query("auth_code") String authCode);

    @Headers(DOMAIN)
    @GET("api/v1/user/info")
    Observable<BaseResponse<WCloudUser>> fetchUserInfo();

    /**
     * Each map entry becomes one multipart part named by its key, so text fields must be wrapped
     * as RequestBody first.
     */
    @Headers(DOMAIN)
    @Multipart
    @POST("api/v1/user/info")
    Observable<BaseResponse<WCloudUser>> updateUserInfo(@PartMap Map<String, RequestBody> parts);

    /**
     * The image goes as a prebuilt part beside named text parts of the same kind used by
     * updateUserInfo.
     */
    @Headers(DOMAIN)
    @Multipart
    @POST("api/v1/user/avatar")
    Observable<BaseResponse<WCloudUser>> updateUserAvatar(@Part MultipartBody.Part image, @PartMap Map<String, RequestBody> parts);

    /**
     * Same endpoint as refreshTokenEx, as an Observable for asynchronous use.
     */
    @Headers(DOMAIN)
    @POST("api/v1/user/refresh_token")
    Observable<BaseResponse<WCloudAuthorization>> refreshToken();

    /**
     * Returning a Call lets a caller run execute() and block for the new authorization. A Call can
     * be executed only once, so each retry needs a new one.
     */
    @Headers(DOMAIN)
    @POST("api/v1/user/refresh_token")
    Call<BaseResponse<WCloudAuthorization>> refreshTokenEx();

    @Headers(DOMAIN)
    @GET("api/v1/user/share_and_accept")
    Observable<BaseResponse<WCloudUserShareAndAcceptPlus>> fetchMyShareAndAcceptDevices();

    /**
     * Removal goes through a POST to a delete path rather than the DELETE method.
     */
    @Headers(DOMAIN)
    @POST("api/v1/user/share/delete")
    Observable<BaseResponse<Object>> deleteShareUser(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @GET("api/v1/user/tange_auth")
    Observable<BaseResponse<WCloudTanGeToken>> fetchTanGeAuth();

    @Headers(DOMAIN)
    @POST("api/v1/user/bind_account")
    Observable<BaseResponse<Object>> userThirdPartBindAccount(@Body Map<String, Object> body);

    /**
     * Each map entry becomes a query parameter, for example {a=1, b=x} gives ?a=1&b=x. A null key
     * or value makes Retrofit throw.
     */
    @Headers(DOMAIN)
    @GET("api/v1/app/upgrade")
    Observable<BaseResponse<WCloudUpgradeInfo>> checkAppUpgradeInfo(@QueryMap Map<String, Object> params);

    /**
     * All three ints go out as query parameters, for example houseId 3, type 1 and count 5 give
     * ?house_id=3&type=1&count=5.
     */
    @Headers(DOMAIN)
    @GET("api/v1/mesh/address")
    Observable<BaseResponse<WCloudDevAddress>> getMeshAddress(@Query("house_id") int houseId, @Query("type") int type, @Query("count") int count);

    /**
     * This message list lives on the main service, not in MessageService.
     */
    @Headers(DOMAIN)
    @GET("api/v1/message/list")
    Observable<BaseResponse<WCloudParentPushMessage>> fetchUserMsgList(@QueryMap Map<String, Object> params);

    /**
     * Both ids fill the path, and the WCloudCreateDevice object is the body. unbindDevice uses the
     * same path, told apart only by the HTTP method.
     */
    @Headers(DOMAIN)
    @POST("api/v1/house/{house_id}/device/{device_id}")
    Observable<BaseResponse<WCloudDevice>> bindDevice(@Path("house_id") int houseId, @Path("device_id") String deviceId, @Body WCloudCreateDevice body);

    @Headers(DOMAIN)
    @DELETE("api/v1/house/{house_id}/device/{device_id}")
    Observable<BaseResponse<Object>> unbindDevice(@Path("house_id") int houseId, @Path("device_id") String deviceId);

    @Headers(DOMAIN)
    @POST("api/v1/device/command")
    Observable<BaseResponse<Object>> sendDeviceCommand(@Body Map<String, Object> body);

    /**
     * The ids fill the path while the map adds query parameters on top.
     */
    @Headers(DOMAIN)
    @GET("api/v1/house/{house_id}/device/{device_id}/status")
    Observable<BaseResponse<WCloudDeviceStatus>> fetchDeviceStatus(@Path("house_id") int houseId, @Path("device_id") String deviceId, @QueryMap Map<String, Object> params);

    @Headers(DOMAIN)
    @POST("api/v1/device/paring_token")
    Observable<BaseResponse<WCloudParingToken>> fetchDeviceParingToken(@Body Map<String, Object> body);

    /**
     * The token travels as ?token=value, not in the path.
     */
    @Headers(DOMAIN)
    @GET("api/v1/device/bind_result")
    Observable<BaseResponse<WCloudDeviceBindResult>> checkDeviceInCloud(@Query("token") String token);

    @Headers(DOMAIN)
    @POST("api/v1/device/virtual")
    Observable<BaseResponse<WCloudDevice>> addVirtualDevice(@Body Map<String, Object> body);

    /**
     * Returns the body itself rather than a BaseResponse, so it needs an observer for unwrapped
     * answers such as BaseObserver3. The key is sent as a plain query parameter.
     */
    @Headers(DOMAIN)
    @GET("v7/weather/now")
    Observable<WCloudWeatherV7Info> getWeatherInfo(@Query("location") String location, @Query("lang") String lang, @Query("key") String key);

    /**
     * Also unwrapped, but parsed into the older WCloudWeatherInfo shape.
     */
    @Headers(DOMAIN)
    @GET("s6/weather/now")
    Observable<WCloudWeatherInfo> getWeatherInfoS6(@Query("location") String location, @Query("lang") String lang, @Query("key") String key);

    @Headers(DOMAIN)
    @POST("api/v1/house/{house_id}/group")
    Observable<BaseResponse<WCloudGroupInfo>> createGroup(@Path("house_id") int houseId, @Body Map<String, Object> body);

    /**
     * The envelope's data is a WCloudListInfo wrapper of groups rather than a bare list.
     */
    @Headers(DOMAIN)
    @GET("api/v1/house/{house_id}/device/{device_id}/group")
    Observable<BaseResponse<WCloudListInfo<WCloudGroupInfo>>> fetchDeviceInGroups(@Path("house_id") int houseId, @Path("device_id") String deviceId);

    /**
     * updateGroupName and updateGroupDevices both PUT with two int path values, one on the group
     * and one on its device sub-path.
     */
    @Headers(DOMAIN)
    @PUT("api/v1/house/{house_id}/group/{group_id}")
    Observable<BaseResponse<Object>> updateGroupName(@Path("house_id") int houseId, @Path("group_id") int groupId, @Body Map<String, Object> body);

    @Headers(DOMAIN)
    @PUT("api/v1/house/{house_id}/group/{group_id}/device")
    Observable<BaseResponse<Object>> updateGroupDevices(@Path("house_id") int houseId, @Path("group_id") int groupId, @Body Map<String, Object> body);

    /**
     * deleteGroup and fetchGroupDevices share one path and differ only by HTTP method.
     */
    @Headers(DOMAIN)
    @DELETE("api/v1/house/{house_id}/group/{group_id}")
    Observable<BaseResponse<Object>> deleteGroup(@Path("house_id") int houseId, @Path("group_id") int groupId);

    @Headers(DOMAIN)
    @GET("api/v1/house/{house_id}/group/{group_id}")
    Observable<BaseResponse<WCloudGroupInfo>> fetchGroupDevices(@Path("house_id") int houseId, @Path("group_id") int groupId);

    /**
     * Removes one device from a group. The three path values fill house, group and device in that
     * order.
     */
    @Headers(DOMAIN)
    @DELETE("api/v1/house/{house_id}/group/{group_id}/device/{device_id}")
    Observable<BaseResponse<Object>> exitGroup(@Path("house_id") int houseId, @Path("group_id") int groupId, @Path("device_id") String deviceId);

    @Headers(DOMAIN)
    @POST("api/v1/house/{house_id}/group/{group_id}/command")
    Observable<BaseResponse<Object>> groupSendCommand(@Path("house_id") int houseId, @Path("group_id") int groupId, @Body Map<String, Object> body);

    /**
     * data holds a list wrapper of plain strings.
     */
    @Headers(DOMAIN)
    @GET("api/v1/group/product_key")
    Observable<BaseResponse<WCloudListInfo<String>>> fetchGroupProductKeys(@Query("product_key") String productKey);

    @Headers(DOMAIN)
    @GET("api/v1/house")
    Observable<BaseResponse<WCloudListInfo<WCloudHouseInfo>>> fetchHouseList();

    /**
     * house_ids is a single string, so several ids must be joined by the caller in the form the
     * server expects.
     */
    @Headers(DOMAIN)
    @GET("api/v1/house/statistic")
    Observable<BaseResponse<WCloudHouseInfo>> getHouseStatistic(@Query("house_ids") String houseIds);

    /**
     * The bare house path, distinct from getHouseDetail's house/{id}/detail path.
     */
    @Headers(DOMAIN)
    @GET("api/v1/house/{house_id}")
    Observable<BaseResponse<WCloudHouseDetail>> fetchHouseDetailInfo(@Path("house_id") String houseId);

    /**
     * Like login, this body map takes only String values.
     */
    @Headers(DOMAIN)
    @POST("api/v1/house")
    Observable<BaseResponse<WCloudHouseInfo>> createNewHouse(@Body Map<String, String> body);

    /**
     * House ids here are Strings while device and group calls use int. Retrofit writes either as
     * text, so 12 and "12" give the same path.
     */
    @Headers(DOMAIN)
    @DELETE("api/v1/house/{house_id}")
    Observable<BaseResponse<Object>> deleteHouse(@Path("house_id") String houseId);

    @Headers(DOMAIN)
    @PUT("api/v1/house/{house_id}")
    Observable<BaseResponse<WCloudHouseInfo>> modifyHouseInfo(@Path("house_id") String houseId, @Body Map<String, Object> body);

    /**
     * data is a bare JSON array parsed straight into a List, not a WCloudListInfo wrapper.
     */
    @Headers(DOMAIN)
    @GET("api/v1/house/{house_id}/ota")
    Observable<BaseResponse<List<WCloudDeviceFirmwareInfo>>> fetchDeviceOTAListInfo(@Path("house_id") String houseId);

    @Headers(DOMAIN)
    @GET("api/v1/house/{house_id}/room")
    Observable<BaseResponse<WCloudRoomInfoList>> roomList(@Path("house_id") String houseId);

    /**
     * This path and its catalog value are repeated by the next two methods.
     */
    @Headers(DOMAIN)
    @GET("api/v1/house/{house_id}/thing/{catalog}")
    Observable<BaseResponse<WCloudDevList>> getHouseThingDevList(@Path("house_id") String houseId, @Path("catalog") String catalog);

    /**
     * All three methods issue the same GET, and Gson parses data into whichever type the method
     * names. The caller must therefore pick the method that matches the catalog it passes.
     */
    @Headers(DOMAIN)
    @GET("api/v1/house/{house_id}/thing/{catalog}")
    Observable<BaseResponse<WCloudGroupList>> getHouseThingGroupList(@Path("house_id") String houseId, @Path("catalog") String catalog);

    @Headers(DOMAIN)
    @GET("api/v1/house/{house_id}/thing/{catalog}")
    Observable<BaseResponse<WCloudRoomList>> getHouseThingRoomList(@Path("house_id") String houseId, @Path("catalog") String catalog);

    @Headers(DOMAIN)
    @PUT("api/v1/house/{house_id}/thing/{catalog}/sort")
    Observable<BaseResponse<Object>> thingSortList(@Path("house_id") String houseId, @Path("catalog") String catalog, @Body Map<String, Object> body);

    @Headers(DOMAIN)
    @GET("api/v1/house/{house_id}/detail")
    Observable<BaseResponse<WCloudFamilyDetail>> getHouseDetail(@Path("house_id") String houseId);

    /**
     * The created room comes back as the nested WCloudRoomInfo type.
     */
    @Headers(DOMAIN)
    @POST("api/v1/house/{house_id}/room")
    Observable<BaseResponse<WCloudRoomInfoList.WCloudRoomInfo>> createNewRoom(@Path("house_id") String houseId, @Body Map<String, Object> body);

    @Headers(DOMAIN)
    @DELETE("api/v1/house/{house_id}/room/{room_id}")
    Observable<BaseResponse<Object>> deleteRoom(@Path("house_id") String houseId, @Path("room_id") String roomId);

    @Headers(DOMAIN)
    @PUT("api/v1/house/{house_id}/room/{room_id}")
    Observable<BaseResponse<Object>> roomModify(@Path("house_id") String houseId, @Path("room_id") String roomId, @Body Map<String, Object> body);

    @Headers(DOMAIN)
    @PUT("api/v1/house/{house_id}/device/{device_id}/room")
    Observable<BaseResponse<Object>> updateDeviceHouseRoom(@Path("house_id") int houseId, @Path("device_id") String deviceId, @Body Map<String, Object> body);

    /**
     * No house id appears in this path, so the body must carry everything the server needs.
     */
    @Headers(DOMAIN)
    @PUT("api/v1/room/sort")
    Observable<BaseResponse<Object>> modifyRoomOrder(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @GET("api/v1/product")
    Observable<BaseResponse<WCloudListInfo<WCloudProductInfo>>> fetchProductList();

    /**
     * The product key fills the path, and the map adds query parameters.
     */
    @Headers(DOMAIN)
    @GET("api/v1/product/{product_key}/guide")
    Observable<BaseResponse<WCloudListInfo<WCloudProductGuide>>> fetchProductGuide(@Path("product_key") String productKey, @QueryMap Map<String, Object> params);

    @Headers(DOMAIN)
    @GET("api/v1/product/panel")
    Observable<BaseResponse<WCloudDevicePanelInfo>> fetchProductUIVersion(@QueryMap Map<String, Object> params);

    /**
     * The path value here is named device_type rather than product_key.
     */
    @Headers(DOMAIN)
    @GET("api/v1/product/{device_type}/feature")
    Observable<BaseResponse<WCloudDeviceFeatureParentInfo>> getProductFeatures(@Path("device_type") String deviceType);

    @Headers(DOMAIN)
    @GET("api/v1/product/{product_key}/spec")
    Observable<BaseResponse<WCloudListInfo<WCloudSpec>>> fetchProductSpec(@Path("product_key") String productKey);

    /**
     * This is the bare product/{product_key} path, beside the guide and spec sub-paths above.
     */
    @Headers(DOMAIN)
    @GET("api/v1/product/{product_key}")
    Observable<BaseResponse<WCloudArrayProductSimpleInfo>> fetchInfoByProductKey(@Path("product_key") String productKey);

    @Headers(DOMAIN)
    @GET("api/v1/voice/skill")
    Observable<BaseResponse<WCloudListInfo<WCloudVoiceSkillsConfigInfo>>> fetchVoiceSkills(@Query("group") String group);

    @Headers(DOMAIN)
    @POST("api/v1/product/panel/experience")
    Observable<BaseResponse<WCloudProductPanelExpInfo>> panelExperience(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @GET("api/v1/voice/guide")
    Observable<BaseResponse<WCloudSpeaker>> fetchVoiceGuide(@QueryMap Map<String, Object> params);

    /**
     * The body map is sent as is, and the answer is parsed into WCloudSpeakerVerifyCode.
     */
    @Headers(DOMAIN)
    @POST("api/v1/voice/verify_code")
    Observable<BaseResponse<WCloudSpeakerVerifyCode>> voiceCreateVerifyCode(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @POST("api/v1/house/share_user")
    Observable<BaseResponse<Object>> addHouseShareUser(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @POST("api/v1/share")
    Observable<BaseResponse<Object>> share(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @PUT("api/v1/share/nickname")
    Observable<BaseResponse<Object>> updateShareMemberNickName(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @PUT("api/v1/share/role")
    Observable<BaseResponse<Object>> updateShareMemberRole(@Body Map<String, Object> body);

    /**
     * Unlike the map bodies around it, the body here is a WCloudThingShare object.
     */
    @Headers(DOMAIN)
    @POST("api/v1/thing_share/{thing_type}")
    Observable<BaseResponse<Object>> thisShare(@Path("thing_type") String thingType, @Body WCloudThingShare body);

    /**
     * data is a bare JSON array of WCloudStayShare.
     */
    @Headers(DOMAIN)
    @GET("api/v1/thing_share/{thing_type}")
    Observable<BaseResponse<List<WCloudStayShare>>> getShare(@Path("thing_type") String thingType);

    @Headers(DOMAIN)
    @GET("api/v1/thing_share/{thing_type}/owner")
    Observable<BaseResponse<List<WCloudStayShare>>> getThingShareFromOwner(@Path("thing_type") String thingType, @Query("thing_id") String thingId);

    /**
     * The arguments come id first although the URL names thing_type first. Retrofit matches by
     * name, so the order does not matter.
     */
    @Headers(DOMAIN)
    @DELETE("api/v1/thing_share/{thing_type}/{id}")
    Observable<BaseResponse<Object>> deleteThingShare(@Path("id") int shareId, @Path("thing_type") String thingType);

    /**
     * The share id is a String here but an int in deleteThingShare and updateThingShare.
     */
    @Headers(DOMAIN)
    @PUT("api/v1/thing_share/{thing_type}/{id}/accept")
    Observable<BaseResponse<Object>> acceptThingShare(@Path("thing_type") String thingType, @Path("id") String shareId);

    @Headers(DOMAIN)
    @PUT("api/v1/thing_share/{thing_type}/{id}")
    Observable<BaseResponse<Object>> updateThingShare(@Path("id") int shareId, @Path("thing_type") String thingType, @Body WCloudThingShare body);

    /**
     * The house id is an int here and a String in fetchHouseShareCode, and both answer with a
     * WCloudDeviceShareCode.
     */
    @Headers(DOMAIN)
    @POST("api/v1/house/{house_id}/share_code")
    Observable<BaseResponse<WCloudDeviceShareCode>> fetchDeviceShareCode(@Path("house_id") int houseId, @Body Map<String, Object> body);

    @Headers(DOMAIN)
    @POST("api/v1/house/{house_id}/house_share_code")
    Observable<BaseResponse<WCloudDeviceShareCode>> fetchHouseShareCode(@Path("house_id") String houseId, @Body Map<String, Object> body);

    /**
     * The share code fills the path, and the matching share comes back as a WCloudStayShare.
     */
    @Headers(DOMAIN)
    @POST("api/v1/share/code/{share_code}")
    Observable<BaseResponse<WCloudStayShare>> deviceShareByCode(@Path("share_code") String code);
}
