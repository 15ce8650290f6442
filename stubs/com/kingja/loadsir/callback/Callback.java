/*
 * Stand-in for LoadSir's state page (com.kingja.loadsir, not served by any registry here): a page
 * given by its layout.
 */
package com.kingja.loadsir.callback;

public abstract class Callback {

    protected abstract int onCreateView();

    public interface OnReloadListener {
        void onReload(android.view.View view);
    }
}
