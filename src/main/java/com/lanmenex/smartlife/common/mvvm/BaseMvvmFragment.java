/*
 * Fragment base that builds its bound layout and view model in onCreateView and runs set-up in
 * onViewCreated. The set-up order is EventBus registration, then initView, initListener, initData
 * and initViewObservable. EventBus registration is done only for classes marked with BindEventBus.
 * It is undone in onDestroyView, so a fragment whose view is rebuilt from the back stack registers
 * again.
 */
package com.lanmenex.smartlife.common.mvvm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lanmenex.smartlife.common.annotation.BindEventBus;
import com.lanmenex.smartlife.common.mvvm.view.IView;
import com.lanmenex.smartlife.common.mvvm.viewmodel.BaseViewModel;
import com.lanmenex.smartlife.common.mvvm.viewmodel.ViewModelFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * A tab or page with a view model and a bound layout; both exist before initView.
 */
public abstract class BaseMvvmFragment<VM extends BaseViewModel<?>, DB extends ViewDataBinding> extends Fragment implements IView {

    protected final String TAG = getClass().getSimpleName();
    protected VM mViewModel;
    protected DB mDataBinding;

    protected abstract int getContentLayoutId();

    protected boolean enableToolbar() {
        return true;
    }

    protected boolean isImmersion() {
        return false;
    }

    protected VM createViewModel() {
        Class<VM> type = ViewModelFactory.typeArgument(getClass(), 0);
        // The provider is scoped to this fragment, so a view rebuilt later gets the same
        // view-model instance back rather than a new one.
        return new ViewModelProvider(this, ViewModelFactory.getInstance(requireActivity().getApplication())).get(type);
    }

    protected void initViewObservable() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDataBinding = DataBindingUtil.inflate(inflater, getContentLayoutId(), container, false);
        // Uses the view's lifecycle rather than the fragment's, so the layout stops observing when
        // the view is destroyed even if the fragment lives on.
        mDataBinding.setLifecycleOwner(getViewLifecycleOwner());
        // The view model is made here, so it exists before onViewCreated runs the set-up steps.
        mViewModel = createViewModel();
        return mDataBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check keeps a second register call from failing when this fragment is
        // already a subscriber.
        if (getClass().isAnnotationPresent(BindEventBus.class) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Called in the IView order, with initViewObservable last, so observers see views and
        // listeners already in place.
        initView();
        initListener();
        initData();
        initViewObservable();
    }

    @Override
    public void onDestroyView() {
        // Unregisters any subscriber, marked or not, so no events reach a fragment whose views are
        // gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
