/*
 * Stand-in for LoadSir's service (com.kingja.loadsir, not served by any registry here): a target and
 * the state pages registered for it.
 */
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

import java.util.List;

public class LoadService<T> {

    private final Object target;
    private final List<Callback> callbacks;
    private final Callback.OnReloadListener onReloadListener;

    LoadService(Object target, List<Callback> callbacks, Callback.OnReloadListener onReloadListener) {
        this.target = target;
        this.callbacks = callbacks;
        this.onReloadListener = onReloadListener;
    }
}
