/*
 * Stand-in for LoadSir (com.kingja.loadsir, not served by any registry here): collects the state
 * pages and registers a target view with them.
 */
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class LoadSir {

    private final List<Callback> callbacks;

    private LoadSir(Builder builder) {
        callbacks = builder.callbacks;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    public LoadService<?> register(Object target, Callback.OnReloadListener onReloadListener) {
        return new LoadService<>(target, callbacks, onReloadListener);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public LoadSir build() {
            return new LoadSir(this);
        }
    }
}
