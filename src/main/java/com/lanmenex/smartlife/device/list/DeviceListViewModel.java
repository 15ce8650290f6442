package com.lanmenex.smartlife.device.list;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanmenex.smartlife.common.mvvm.viewmodel.BaseViewModel;

/**
 * The add-device screen: which page shows (manual or found nearby), and the pages' requests to move
 * to another page or to blur the screen behind a dialog.
 */
public class DeviceListViewModel extends BaseViewModel<DeviceListModel> {

    private final MutableLiveData<Integer> switchPage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showBlurMask = new MutableLiveData<>();

    public DeviceListViewModel(@NonNull Application application, DeviceListModel model) {
        super(application, model);
    }

    /** The screen reports the page it shows; nothing here depends on it. */
    public void setCurrentFragment(int page) {
    }

    /** A page asks the screen to show another page. */
    public void switchPage(int page) {
        switchPage.setValue(page);
    }

    public LiveData<Integer> getSwitchPage() {
        return switchPage;
    }

    public LiveData<Boolean> getShowBlurMask() {
        return showBlurMask;
    }
}
