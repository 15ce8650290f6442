/*
 * Wraps the cloud group endpoints. Each public method builds the path arguments and, where needed,
 * a request body map, then calls the matching method on NetworkManager's default service. It
 * subscribes on the RxJava io scheduler and forwards the outcome to the caller's
 * WCloudHttpCallback through an anonymous BaseObserver: onSuccess goes to httpSuccessCallback and
 * onFailure to httpFailureCallback. The class has no fields and keeps no state between calls, so
 * the methods can be used in any order. No observeOn is applied here, so this code does not move
 * the callbacks onto the Android main thread.
 */
package com.lanmenex.smartlife.sdk.device;

import android.text.TextUtils;

import com.lanmenex.smartlife.sdk.common.entity.WCloudListInfo;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDevice;
import com.lanmenex.smartlife.sdk.device.entity.WCloudGroupDevice;
import com.lanmenex.smartlife.sdk.device.entity.WCloudGroupInfo;
import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WCloudGroupManager {

    public void createGroup(int house_id, String group_name,String rn_product_key, List<WCloudDevice> devices, final WCloudHttpCallback<WCloudGroupInfo> callback) {
         // Passes null for mesh_mac and extend, so the request body carries neither key.
         createGroup(house_id,group_name,rn_product_key,null,null,devices,callback);
    }
    /**
     * Builds the body for a new group, with house_id sent both as the path argument and inside the
     * body. Optional fields are added only when they have a value, so the server sees absent keys
     * rather than null or empty strings.
     */
    public void createGroup(int house_id, String group_name,String rn_product_key, String mesh_mac,Object extend,List<WCloudDevice> devices, final WCloudHttpCallback<WCloudGroupInfo> callback) {
        Map<String,Object > arg = new HashMap<>();
        arg.put("house_id",house_id);
        arg.put("group_name",group_name);
        if(!TextUtils.isEmpty(mesh_mac)){
            arg.put("mesh_mac",mesh_mac);
        }
        if(extend!=null){
            arg.put("extend",extend);
        }
        // A null list leaves out "devices" entirely, while an empty list sends an empty array.
        // Each device is reduced to its id and product key, e.g. a device with id "d1" and key
        // "pk" becomes {"device_id":"d1","product_key":"pk"}.
        if (devices != null) {
            List<Map> devs = new ArrayList<>();
            for (WCloudDevice dev : devices) {
                Map<String,Object> item = new HashMap<>();
                item.put("device_id", dev.getDeviceId());
                item.put("product_key", dev.getProductKey());
                devs.add(item);
            }
            arg.put("devices", devs);
        }
        if (!TextUtils.isEmpty(rn_product_key)) {
            arg.put("rn_product_key", rn_product_key);
        }
        // subscribeOn moves only the subscription, and with it the network call, onto an io
        // thread. The callback runs on whatever thread the service emits on.
        NetworkManager.getInstance().getDefaultService().createGroup(house_id, arg).
                subscribeOn(Schedulers.io()).
                subscribe(new BaseObserver<WCloudGroupInfo>() {
                    @Override
                    public void onSuccess(WCloudGroupInfo responseBody) {
                        callback.httpSuccessCallback(responseBody);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * Asks for the groups in the house that contain the given device, and unwraps the list from
     * the WCloudListInfo envelope.
     */
    public void fetchDeviceInGroups(int houseId, String deviceId, final WCloudHttpCallback<List<WCloudGroupInfo>> callback) {
        NetworkManager.getInstance().getDefaultService().fetchDeviceInGroups(houseId, deviceId).
                subscribeOn(Schedulers.io()).
                subscribe(new BaseObserver<WCloudListInfo<WCloudGroupInfo>>() {
                    @Override
                    public void onSuccess(WCloudListInfo<WCloudGroupInfo> responseBody) {
                        // A null body is reported as a DATA_ERROR failure, unlike
                        // fetchGroupProductKeys, which turns a null body into an empty success
                        // list.
                        if (responseBody != null) {
                            callback.httpSuccessCallback(responseBody.getList());
                        } else {
                            callback.httpFailureCallback(new WCloudHTTPError(WCloudHTTPError.ErrorType.DATA_ERROR.getErrorCode(), WCloudHTTPError.ErrorType.DATA_ERROR.getErrorMsg()));
                        }
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                           callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * Renames a group. The body holds only group_name, and the untyped response body is passed
     * straight to the callback.
     */
    public void updateGroupName(int house_id, int group_id, String group_name, final WCloudHttpCallback<Object> callback) {
        Map<String,Object > arg = new HashMap<>();
        arg.put("group_name", group_name);
        NetworkManager.getInstance().getDefaultService().updateGroupName(house_id, group_id, arg).
                subscribeOn(Schedulers.io()).
                subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        callback.httpSuccessCallback(responseBody);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    public void updateGroupDevices(int house_id, int group_id, List<WCloudGroupDevice> devices, final WCloudHttpCallback<Object> callback) {
        Map<String,Object> arg = new HashMap<>();
        // A null list is sent as an empty array, so the body always has a "devices" key and never
        // a null value.
        arg.put("devices", devices == null ? Collections.emptyList() : devices);
        NetworkManager.getInstance().getDefaultService().updateGroupDevices(house_id, group_id, arg).
                subscribeOn(Schedulers.io()).
                subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        callback.httpSuccessCallback(responseBody);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * Deletes the group by house and group id; no body is sent.
     */
    public void deleteGroup(int house_id, int group_id, final WCloudHttpCallback<Object> callback) {
        NetworkManager.getInstance().getDefaultService().deleteGroup(house_id, group_id).
                subscribeOn(Schedulers.io()).
                subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        callback.httpSuccessCallback(responseBody);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * Delivers the group record to the callback exactly as the observer receives it, with no
     * unwrapping or null check.
     */
    public void fetchGroupDevices(int house_id, int group_id, final WCloudHttpCallback<WCloudGroupInfo> callback) {
        NetworkManager.getInstance().getDefaultService().fetchGroupDevices(house_id, group_id).
                subscribeOn(Schedulers.io()).
                subscribe(new BaseObserver<WCloudGroupInfo>() {
                    @Override
                    public void onSuccess(WCloudGroupInfo responseBody) {
                        callback.httpSuccessCallback(responseBody);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * Removes the one device named by device_id from the group.
     */
    public void exitGroup(int house_id, int group_id, String device_id, final WCloudHttpCallback<Object> callback) {
        NetworkManager.getInstance().getDefaultService().exitGroup(house_id, group_id, device_id).
                subscribeOn(Schedulers.io()).
                subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        callback.httpSuccessCallback(responseBody);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }
    //异步
    public void asyncGroupSendCommand(int house_id, int group_id,Map<String,Object> params, final WCloudHttpCallback<Object> callback) {
         // Delegates with cmd_type 2, while syncGroupSendCommand below uses 1; both go through
         // groupSendCommand.
         groupSendCommand(house_id,group_id,2,params,callback);
    }
    //同步
    public void syncGroupSendCommand(int house_id, int group_id,Map<String,Object> params, final WCloudHttpCallback<Object> callback) {
        groupSendCommand(house_id,group_id,1,params,callback);
    }
    
    /**
     * Wraps the caller's map as payload next to cmd_type, e.g. group_op 1 with {"power":1} sends
     * {"cmd_type":1,"payload":{"power":1}}. group_op is not checked here, so any int is passed
     * through.
     */
    public void groupSendCommand(int house_id, int group_id, int group_op, Map<String,Object> command, final WCloudHttpCallback<Object> callback) {
        Map<String,Object> params = new HashMap<>();
        params.put("cmd_type", group_op);
        params.put("payload", command);
        NetworkManager.getInstance().getDefaultService().groupSendCommand(house_id, group_id, params).
                subscribeOn(Schedulers.io()).
                subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        callback.httpSuccessCallback(responseBody);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * Uses the same endpoint as the map overload, but the body is exactly what
     * CommandParams.toParams() returns; no cmd_type or payload wrapping is added here.
     */
    public void groupSendCommand(int house_id, int group_id, WCloudDeviceRegistration.CommandParams command, final WCloudHttpCallback<Object> callback) {
        NetworkManager.getInstance().getDefaultService().
                groupSendCommand(house_id, group_id, command.toParams()).
                subscribeOn(Schedulers.io()).
                subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        callback.httpSuccessCallback(responseBody);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });

    }
  //对应的组下支持的产品productKey
    public void fetchGroupProductKeys(String product_key, final WCloudHttpCallback<List<String>> callback) {
        Map<String,String> params = new HashMap<>();
        params.put("product_key",product_key);
        // Only the product_key argument reaches the service call.
        NetworkManager.getInstance().getDefaultService().fetchGroupProductKeys(product_key).
                subscribeOn(Schedulers.io()).
                subscribe(new BaseObserver<WCloudListInfo<String>>() {
                    @Override
                    public void onSuccess(WCloudListInfo<String> responseBody) {
                        // A null body becomes an empty list, so success delivers a non-null list
                        // unless getList() itself returns null.
                        List<String> productKeys = responseBody == null? Collections.emptyList(): responseBody.getList();
                        callback.httpSuccessCallback(productKeys);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }


}
