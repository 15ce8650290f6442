package com.lanmenex.smartlife.common.event;

import androidx.lifecycle.MutableLiveData;

/**
 * A LiveData for one-off events.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
}
