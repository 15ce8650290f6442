/*
 * A callback that receives one ViewState carrying a request's data or its error.
 */
package com.lanmenex.smartlife.data;

public interface OnViewStateCallback<T> {

    void onCallback(ViewState<T> state);
}
