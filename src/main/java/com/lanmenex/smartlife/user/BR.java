package com.lanmenex.smartlife.user;

/**
 * Ids of the user module's binding variables, as the data-binding compiler numbers them.
 */
public class BR {

    public static final int _all = 0;
    public static final int viewModel = 1;
}
