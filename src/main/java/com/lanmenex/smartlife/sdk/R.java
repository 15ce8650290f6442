package com.lanmenex.smartlife.sdk;

public final class R {

    private R() {}

    public static final class string {

        public static final int app_name = 2131886132;

        private string(){}

    }
}
