package com.lanmenex.smartlife.data.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A house of the user, kept on the device. Owner (1) and admin (2) may change it.
 */
@Entity(tableName = "house")
public class HouseDetail {

    @PrimaryKey
    public int houseId;
    public String name;
    public String role;

    public int getHouseId() {
        return houseId;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public boolean hasAuthority() {
        return "1".equals(role) || "2".equals(role);
    }
}
