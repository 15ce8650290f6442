/*
 * Keeps the stored user. insert replaces a row with the same accountName, and getUser returns one
 * row, or null when the table is empty.
 */
package com.lanmenex.smartlife.data.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lanmenex.smartlife.data.database.entity.UserDetail;

@Dao
public interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserDetail user);

    @Query("SELECT * FROM user LIMIT 1")
    UserDetail getUser();

    @Query("DELETE FROM user")
    void clear();
}
