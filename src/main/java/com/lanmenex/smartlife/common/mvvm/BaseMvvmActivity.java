/*
 * Activity base that adds a view model and a bound layout to BaseActivity's set-up. The view model
 * is created in onCreated after the superclass's step. initContentView then inflates the layout,
 * binds it to this activity's lifecycle, shows it and finally lets the subclass attach its
 * observers.
 */
package com.lanmenex.smartlife.common.mvvm;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.lanmenex.smartlife.common.core.BaseActivity;
import com.lanmenex.smartlife.common.mvvm.viewmodel.BaseViewModel;
import com.lanmenex.smartlife.common.mvvm.viewmodel.ViewModelFactory;

/**
 * A screen with a view model (made before initView) and a bound layout.
 */
public abstract class BaseMvvmActivity<VM extends BaseViewModel<?>, DB extends ViewDataBinding> extends BaseActivity {

    protected VM mViewModel;
    protected DB mDataBinding;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        // The call to super comes first, so the superclass's own creation work is done before the
        // view model exists.
        mViewModel = createViewModel();
    }

    protected VM createViewModel() {
        // The first type argument of the subclass's declaration picks the view-model class. For
        // example, a screen declared as extending BaseMvvmActivity<LoginViewModel,
        // ActivityLoginBinding> gets LoginViewModel.
        Class<VM> type = ViewModelFactory.typeArgument(getClass(), 0);
        return new ViewModelProvider(this, ViewModelFactory.getInstance(getApplication())).get(type);
    }

    @Override
    protected void initContentView() {
        initImmersionBar();
        // The layout is inflated with no parent; setContentView attaches its root afterwards.
        mDataBinding = DataBindingUtil.inflate(getLayoutInflater(), getContentLayoutId(), null, false);
        // With a lifecycle owner, LiveData used in the layout's expressions updates the views only
        // while this activity is active.
        mDataBinding.setLifecycleOwner(this);
        setContentView(mDataBinding.getRoot());
        // Runs last, so observers can touch views that are already bound and on screen.
        initViewObservable();
    }

    protected void initViewObservable() {
    }
}
