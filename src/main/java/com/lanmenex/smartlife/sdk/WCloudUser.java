package com.lanmenex.smartlife.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's profile, as the cloud returns it.
 */
public class WCloudUser {

    /**
     * Purpose of a requested verification code, sent as code_type.
     */
    public enum AuthCode_Type {
        Register(1),
        ResetPWD(2),
        Login(3),
        DeleteAccount(4),
        BindAccount(5);

        private final int value;

        AuthCode_Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String username;
    private String nickname;
    private String avatar;
    @SerializedName("user_type")
    private int userType;
    @SerializedName("register_from")
    private int registerFrom;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUserType() {
        return userType;
    }

    /** 2: signed up through a third party. */
    public int getRegisterFrom() {
        return registerFrom;
    }
}
