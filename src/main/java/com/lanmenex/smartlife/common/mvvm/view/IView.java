package com.lanmenex.smartlife.common.mvvm.view;

/**
 * The three set-up steps of a screen, run in this order once its views exist.
 */
public interface IView {

    void initView();

    void initListener();

    void initData();
}
