package com.lanmenex.smartlife.sdk.login;

import com.lanmenex.smartlife.sdk.WCloudLoginManager;
import com.lanmenex.smartlife.sdk.WCloudUser;
import com.lanmenex.smartlife.sdk.network.callback.AuthProviderListener;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

/**
 * Every operation is asynchronous and returns nothing. Results arrive only through the listener or
 * callback passed in, as httpSuccessCallback or httpFailureCallback. The base implementation often
 * sends no request at all when that argument is null. Subclasses mainly differ in authenticate,
 * which uses whatever credentials or cached authorization the provider was built with.
 */
public interface WCloudAuthProvider {
    /**
     * 账号密码登陆
     * @param mobile_nation 手机号码
     * @param password  密码
     * @param listener 异步回调接口
     */
    void login(String mobile_nation, String password, AuthProviderListener<WCloudAuthorization> listener);

    /**
     * 授权码登陆
     * @param auth_code 授权码
     * @param user_type 用户类型
     * @param phone 手机号码
     * @param callback 异步回调接口
     */
    void authCodeLogin(String auth_code, int user_type, String phone, WCloudHttpCallback<WCloudAuthorization> callback);

    /**
     * 发送登录授权码
     * @param user_type 用户类型
     * @param username 账号
     * @param nation 国家编码
     * @param callback 异步回调接口
     */
    void sendLoginAuthCode(int user_type, String username, String nation, WCloudHttpCallback<Object> callback);

    /**
     * 退出登录
     * @param callback 异步回调接口
     */
    void signOut(WCloudHttpCallback<Object> callback);

    /**
     * 注销账号检查
     * @param callback 异步回调接口
     */
    void deleteAccountCheck(WCloudHttpCallback<Object> callback);

    /**
     * 注销账号发送授权码
     * @param user_type 用户类型
     * @param username 账号
     * @param nation 国家编码
     * @param callback 异步回调接口
     */
    void deleteAccountAuthCode(int user_type, String username, String nation, WCloudHttpCallback<Object> callback);

    /**
     * 删除用户账号
     * @param auth_code 授权码
     * @param callback 异步回调接口
     */
    void deleteAccount(String auth_code, WCloudHttpCallback<Object> callback);

    /**
     * 修改基本信息-昵称
     * @param name 名称
     * @param listener 异步回调接口
     */
    void updateUserNickName(String name, AuthProviderListener<WCloudUser> listener);

    /**
     * 修改基本信息-头像
     * @param path 头像文件路径
     * @param listener 异步回调接口
     */
    void updateUserAvatar(String path, AuthProviderListener<WCloudUser> listener);

    /**
     * 获取基本信息
     * @param listener 异步回调接口
     */
    void fetchUserProfile(AuthProviderListener<WCloudUser> listener);

    /**
     * 获取OSS Token
     * @param callback 异步回调接口
     */
    void fetchOssToken(WCloudHttpCallback<WCloudOSSConfig> callback);

    /**
     * 更新用户Token
     * @param authorization 授权
     * @param listener 异步回调接口
     */
    void refreshUserToken(WCloudAuthorization authorization, AuthProviderListener<WCloudAuthorization> listener);

    /**
     * 认证
     * @param authManager 认证管理
     * @param listener 异步回调接口
     */
    void authenticate(WCloudLoginManager authManager, AuthProviderListener<WCloudAuthorization> listener);
}
