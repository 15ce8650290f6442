/*
 * Base view model for the MVVM screens. It holds its model and three one-off event streams the
 * screen observes. Each stream is created the first time its getter runs, and that same instance
 * is returned from then on.
 */
package com.lanmenex.smartlife.common.mvvm.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;

import com.lanmenex.smartlife.common.event.SingleLiveEvent;
import com.lanmenex.smartlife.common.mvvm.model.BaseModel;
import com.lanmenex.smartlife.data.ViewState;

/**
 * MVVM view model: its model and the loading, init-loading and error events its screen shows.
 */
public class BaseViewModel<M extends BaseModel> extends AndroidViewModel implements LifecycleObserver {

    protected M mModel;
    private SingleLiveEvent<Boolean> showInitLoadingViewEvent;
    private SingleLiveEvent<Boolean> showLoadingViewEvent;
    private SingleLiveEvent<ViewState> showErrorViewEvent;

    public BaseViewModel(@NonNull Application application, M model) {
        super(application);
        mModel = model;
    }

    public SingleLiveEvent<Boolean> getShowInitLoadingViewEvent() {
        // The result is stored back into the field, so every caller observes one stream. For
        // example, a screen and a later setValue from the view model use the same object.
        return showInitLoadingViewEvent = createLazyLiveData(showInitLoadingViewEvent);
    }

    public SingleLiveEvent<Boolean> getShowLoadingViewEvent() {
        return showLoadingViewEvent = createLazyLiveData(showLoadingViewEvent);
    }

    public SingleLiveEvent<ViewState> getShowErrorViewEvent() {
        return showErrorViewEvent = createLazyLiveData(showErrorViewEvent);
    }

    /**
     * Returns current when it is non-null, otherwise a new SingleLiveEvent. Callers should pass a
     * field typed as a SingleLiveEvent, because that is the only type this method creates.
     */
    @SuppressWarnings("unchecked")
    protected <T, L extends MutableLiveData<T>> L createLazyLiveData(L current) {
        return current != null ? current : (L) new SingleLiveEvent<T>();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
