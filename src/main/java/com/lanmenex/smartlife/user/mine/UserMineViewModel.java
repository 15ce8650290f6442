/*
 * Each public action starts an SDK request and turns its callback into LiveData. Profile results
 * go to userInfo, pending shares go to stayJoinHouseList, and loading or error state goes to the
 * base class events. Callbacks may arrive off the main thread, so every update uses postValue. The
 * profile callback also saves a row and fills the two int fields before posting, and openSkill
 * starts an activity instead of publishing a value.
 */
package com.lanmenex.smartlife.user.mine;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanmenex.smartlife.common.mvvm.viewmodel.BaseViewModel;
import com.lanmenex.smartlife.data.ViewState;
import com.lanmenex.smartlife.data.database.AppDatabase;
import com.lanmenex.smartlife.data.database.entity.UserDetail;
import com.lanmenex.smartlife.sdk.WCloudUser;
import com.lanmenex.smartlife.sdk.common.entity.WCloudVoiceSkillsConfigInfo;
import com.lanmenex.smartlife.sdk.login.WCloudBaseAuthProvider;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.AuthProviderListener;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.sdk.product.WCloudProductManager;
import com.lanmenex.smartlife.sdk.share.WCloudShareManager;
import com.lanmenex.smartlife.sdk.share.entity.WCloudStayShare;

import java.util.Collections;
import java.util.List;

/**
 * The "mine" tab: the user's profile from the cloud (kept in the local user table), the house shares
 * waiting for the user, and the voice-skill page.
 */
public class UserMineViewModel extends BaseViewModel<UserMineModel> {

    /**
     * This is the skill group sent to fetchVoiceSkills.
     */
    private static final String VOICE_SKILL_GROUP = "alexa";
    private final MutableLiveData<UserDetail> userInfo = new MutableLiveData<>();
    private final MutableLiveData<List<WCloudStayShare>> stayJoinHouseList = new MutableLiveData<>();
    /**
     * These are written in the profile callback and read by UI code through the getters, hence
     * volatile; both stay 0 until a profile load succeeds.
     */
    private volatile int userRegisterFrom;
    private volatile int userType;

    public UserMineViewModel(@NonNull Application application, UserMineModel model) {
        super(application, model);
    }

    public LiveData<UserDetail> queryUserInfo() {
        return userInfo;
    }

    public LiveData<List<WCloudStayShare>> getStayJoinHouseList() {
        return stayJoinHouseList;
    }

    public int getUserRegisterFrom() {
        return userRegisterFrom;
    }

    public int getUserType() {
        return userType;
    }

    public void fetchUserProfile() {
        // The spinner is shown here and hidden on both the success and the failure path, so each
        // call ends by posting false.
        getShowLoadingViewEvent().postValue(true);
        new WCloudBaseAuthProvider().fetchUserProfile(new AuthProviderListener<WCloudUser>() {
            @Override
            public void httpSuccessCallback(WCloudUser user) {
                UserDetail detail = new UserDetail();
                detail.accountName = user.getUsername();
                detail.nickName = user.getNickname();
                detail.icon = user.getAvatar();
                // The insert comes before userInfo is posted and runs on whatever thread delivers
                // the callback.
                AppDatabase.getInstance(getApplication()).userDao().insert(detail);
                // These fields are set before userInfo is posted, so an observer reacting to the
                // new profile reads the matching register source and user type.
                userRegisterFrom = user.getRegisterFrom();
                userType = user.getUserType();
                userInfo.postValue(detail);
                getShowLoadingViewEvent().postValue(false);
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
                getShowLoadingViewEvent().postValue(false);
                getShowErrorViewEvent().postValue(ViewState.ofError(error.getErrorCode(), error.getErrorMsg()));
            }
        });
    }

    /** The shares of the type that wait for the user to accept. */
    public void getShareThing(String thingType) {
        new WCloudShareManager().getShareThing(thingType, new WCloudHttpCallback<List<WCloudStayShare>>() {
            @Override
            public void httpSuccessCallback(List<WCloudStayShare> shares) {
                // A null list becomes an empty one, so observers never receive null from this
                // method.
                stayJoinHouseList.postValue(shares == null ? Collections.emptyList() : shares);
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
                // A failure also publishes an empty list and shows no error, so the UI cannot tell
                // a failed request from having no pending shares.
                stayJoinHouseList.postValue(Collections.emptyList());
            }
        });
    }

    /** Opens the voice assistant's skill page. */
    public void openSkill() {
        WCloudProductManager.initialize().fetchVoiceSkills(VOICE_SKILL_GROUP, new WCloudHttpCallback<List<WCloudVoiceSkillsConfigInfo>>() {
            @Override
            public void httpSuccessCallback(List<WCloudVoiceSkillsConfigInfo> skills) {
                // A null or empty result opens nothing and shows no error; otherwise only the
                // first skill's URL is used.
                if (skills != null && !skills.isEmpty()) {
                    // The Application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
                    // needed for startActivity to launch the view intent.
                    getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(skills.get(0).getUrl()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
                getShowErrorViewEvent().postValue(ViewState.ofError(error.getErrorCode(), error.getErrorMsg()));
            }
        });
    }
}
