/*
 * Default LoadSir callbacks for a screen's loading and empty states; an implementer can override
 * either method to show another layout.
 */
package com.lanmenex.smartlife.common.core;

import com.kingja.loadsir.callback.Callback;
import com.lanmenex.smartlife.common.R;

/**
 * The loading and empty pages of a screen.
 */
public interface IStateView {

    default Callback createLoadingView() {
        // Each call builds a fresh Callback, so every screen gets its own instance rather than one
        // shared object.
        return new Callback() {
            @Override
            protected int onCreateView() {
                return R.layout.layout_loading;
            }
        };
    }

    default Callback createEmptyView() {
        return new Callback() {
            @Override
            protected int onCreateView() {
                return R.layout.layout_empty;
            }
        };
    }
}
