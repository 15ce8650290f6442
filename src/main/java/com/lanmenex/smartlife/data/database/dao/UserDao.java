package com.lanmenex.smartlife.data.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface UserDao {

    @Query("DELETE FROM user")
    void clear();
}
