/*
 * Wraps the scene endpoints of the network layer in callback-style methods that create, update,
 * enable, run, delete, list and fetch the details of scenes in a house. Each method gets the scene
 * service from the NetworkManager singleton and subscribes to the returned stream on the RxJava io
 * scheduler. A BaseObserver then passes either the success value or the WCloudHTTPError straight
 * to the caller's WCloudHttpCallback. The class keeps no state, so calls are independent and need
 * no particular order. A null callback makes any method return at once without sending a request.
 */
package com.lanmenex.smartlife.sdk.scene;

import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.sdk.scene.entity.WCloudSceneCreateInfo;
import com.lanmenex.smartlife.sdk.scene.entity.WCloudSceneDetailInfo;
import com.lanmenex.smartlife.sdk.scene.entity.WCloudSceneListInfo;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WCloudSceneManager {

    /**
     * Returns a new instance on every call rather than a shared one. Instances hold no fields, so
     * creating several is harmless.
     */
    public static WCloudSceneManager initialize(){
        return new WCloudSceneManager();
    }

    /**
     * Sends info as the new scene for houseId and hands the server's WCloudSceneDetailInfo to the
     * callback. Neither houseId nor info is checked here, so null values reach the service as
     * given.
     */
    public void createScene(String houseId, final WCloudSceneCreateInfo info, final WCloudHttpCallback<WCloudSceneDetailInfo> callback){
        if(callback == null){
            return;
        }
        // Only the subscription is moved to an io thread. There is no observeOn, so this code
        // never switches the callback to the main thread, and a caller that touches UI must post
        // back itself.
        NetworkManager.getInstance().getSceneService()
                .createScene(houseId, info)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudSceneDetailInfo>() {
                    // onSuccess and onFailure are the BaseObserver hooks. Each one forwards its
                    // value to the callback unchanged, and the same pattern repeats in every
                    // method below.
                    @Override
                    public void onSuccess(WCloudSceneDetailInfo sceneDetailInfo) {
                        callback.httpSuccessCallback(sceneDetailInfo);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                })
        ;
    }

    /**
     * The scene id in the request comes from sceneInfo.getTask_id(), and the same object is sent
     * as the data. A null sceneInfo therefore throws NullPointerException on the calling thread
     * before any request is built.
     */
    public void updateScene(String houseId, WCloudSceneDetailInfo sceneInfo, final WCloudHttpCallback<Object> callback){
        if(callback == null){
            return;
        }
        NetworkManager.getInstance().getSceneService()
                .modifyScene(houseId, sceneInfo.getTask_id(), sceneInfo)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                })
        ;
    }

    public void enableScene(String houseId, String sceneId, int enable, final WCloudHttpCallback<Object> callback){
        if(callback == null){
            return;
        }
        // enable is wrapped in a one-entry map; for example, enable = 1 gives {"enable": 1}. The
        // value is sent unchanged and is not range-checked.
        Map<String, Object> args = new HashMap<>();
        args.put("enable", enable);
        NetworkManager.getInstance().getSceneService()
                .enableScene(houseId, sceneId, args)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                })
        ;
    }

    /**
     * Asks the server to run sceneId in houseId. The success value is an untyped Object that is
     * forwarded as it is.
     */
    public void executeScene(String houseId, String sceneId, final WCloudHttpCallback<Object> callback){
        if(callback == null){
            return;
        }
        NetworkManager.getInstance().getSceneService()
                .executeScene(houseId, sceneId)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                })
        ;
    }

    /**
     * Deletes sceneId from houseId. As with the other calls that return no data, the callback
     * receives whatever Object the observer yields.
     */
    public void deleteScene(String houseId, String sceneId, final WCloudHttpCallback<Object> callback){
        if(callback == null){
            return;
        }
        NetworkManager.getInstance().getSceneService()
                .deleteScene(houseId, sceneId)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                })
        ;
    }

    /**
     * Fetches the scenes of houseId as a single WCloudSceneListInfo rather than a bare list.
     */
    public void fetchSceneList(String houseId, final WCloudHttpCallback<WCloudSceneListInfo> callback){
        if(callback == null){
            return;
        }
        NetworkManager.getInstance().getSceneService()
                .fetchSceneList(houseId)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudSceneListInfo>() {
                    @Override
                    public void onSuccess(WCloudSceneListInfo sceneInfoList) {
                        callback.httpSuccessCallback(sceneInfoList);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                })
        ;
    }

    /**
     * Fetches one scene's full WCloudSceneDetailInfo. That type is also the data that updateScene
     * sends back, with its task id used as the scene id.
     */
    public void fetchSceneDetailInfo(String houseId, String sceneId, final WCloudHttpCallback<WCloudSceneDetailInfo> callback){
        if(callback == null){
            return;
        }
        NetworkManager.getInstance().getSceneService()
                .fetchSceneDetail(houseId, sceneId)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudSceneDetailInfo>() {
                    @Override
                    public void onSuccess(WCloudSceneDetailInfo sceneDetail) {
                        callback.httpSuccessCallback(sceneDetail);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                })
        ;
    }


}
