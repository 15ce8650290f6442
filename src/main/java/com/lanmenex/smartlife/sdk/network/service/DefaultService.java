package com.lanmenex.smartlife.sdk.network.service;

import com.lanmenex.smartlife.sdk.WCloudUser;
import com.lanmenex.smartlife.sdk.common.entity.WCloudUpgradeInfo;
import com.lanmenex.smartlife.sdk.device.entity.address.WCloudDevAddress;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.message.entity.WCloudParentPushMessage;
import com.lanmenex.smartlife.sdk.network.entity.BaseResponse;
import com.lanmenex.smartlife.sdk.user.WCloudUserShareAndAcceptPlus;
import com.lanmenex.smartlife.sdk.user.entity.WCloudTanGeToken;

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
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The main cloud service (MAIN_HOST).
 */
public interface DefaultService {

    String DOMAIN = "Domain-Name: zdk_default";

    @Headers(DOMAIN)
    @POST("api/v1/user/login")
    Observable<BaseResponse<WCloudAuthorization>> login(@Body Map<String, String> body);

    @Headers(DOMAIN)
    @POST("api/v1/user/login_by_code")
    Observable<BaseResponse<WCloudAuthorization>> authCodeLogin(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @POST("api/v1/user/auth_code")
    Observable<BaseResponse<Object>> userAuthCode(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @POST("api/v1/user/auth_code/verify")
    Observable<BaseResponse<Object>> authCodeVerify(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @POST("api/v1/user/login_by_wechat")
    Observable<BaseResponse<WCloudAuthorization>> loginByWeChat(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @POST("api/v1/user/register")
    Observable<BaseResponse<WCloudAuthorization>> userRegister(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @POST("api/v1/user/reset_pwd")
    Observable<BaseResponse<WCloudUser>> resetPwd(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @POST("api/v1/user/logout")
    Observable<BaseResponse<Object>> loginOut();

    @Headers(DOMAIN)
    @GET("api/v1/user/delete_check")
    Observable<BaseResponse<Object>> deleteUserCheck();

    @Headers(DOMAIN)
    @DELETE("api/v1/user")
    Observable<BaseResponse<Object>> deleteUser(@Query("auth_code") String authCode);

    @Headers(DOMAIN)
    @GET("api/v1/user/info")
    Observable<BaseResponse<WCloudUser>> fetchUserInfo();

    @Headers(DOMAIN)
    @Multipart
    @POST("api/v1/user/info")
    Observable<BaseResponse<WCloudUser>> updateUserInfo(@PartMap Map<String, RequestBody> parts);

    @Headers(DOMAIN)
    @Multipart
    @POST("api/v1/user/avatar")
    Observable<BaseResponse<WCloudUser>> updateUserAvatar(@Part MultipartBody.Part image, @PartMap Map<String, RequestBody> parts);

    @Headers(DOMAIN)
    @POST("api/v1/user/refresh_token")
    Observable<BaseResponse<WCloudAuthorization>> refreshToken();

    @Headers(DOMAIN)
    @POST("api/v1/user/refresh_token")
    Call<BaseResponse<WCloudAuthorization>> refreshTokenEx();

    @Headers(DOMAIN)
    @GET("api/v1/user/share_and_accept")
    Observable<BaseResponse<WCloudUserShareAndAcceptPlus>> fetchMyShareAndAcceptDevices();

    @Headers(DOMAIN)
    @POST("api/v1/user/share/delete")
    Observable<BaseResponse<Object>> deleteShareUser(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @GET("api/v1/user/tange_auth")
    Observable<BaseResponse<WCloudTanGeToken>> fetchTanGeAuth();

    @Headers(DOMAIN)
    @POST("api/v1/user/bind_account")
    Observable<BaseResponse<Object>> userThirdPartBindAccount(@Body Map<String, Object> body);

    @Headers(DOMAIN)
    @GET("api/v1/app/upgrade")
    Observable<BaseResponse<WCloudUpgradeInfo>> checkAppUpgradeInfo(@QueryMap Map<String, Object> params);

    @Headers(DOMAIN)
    @GET("api/v1/mesh/address")
    Observable<BaseResponse<WCloudDevAddress>> getMeshAddress(@Query("house_id") int houseId, @Query("type") int type, @Query("count") int count);

    @Headers(DOMAIN)
    @GET("api/v1/message/list")
    Observable<BaseResponse<WCloudParentPushMessage>> fetchUserMsgList(@QueryMap Map<String, Object> params);
}
