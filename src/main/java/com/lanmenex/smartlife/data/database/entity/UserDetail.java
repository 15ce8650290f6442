/*
 * The Room entity for the user table, keyed by accountName, with a nickname and icon stored beside
 * it.
 */
package com.lanmenex.smartlife.data.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The signed-in user's profile, kept on the device.
 */
@Entity(tableName = "user")
public class UserDetail {

    /**
     * Room needs a non-null primary key, so the field starts out non-null.
     */
    @PrimaryKey
    @NonNull
    public String accountName = "";
    public String nickName;
    public String icon;

    public String getAccountName() {
        return accountName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }
}
