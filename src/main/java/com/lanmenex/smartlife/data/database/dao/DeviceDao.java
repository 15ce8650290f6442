/*
 * Reads and writes the device table. Inserting a list replaces any row whose deviceId already
 * exists, getAll returns every row, and clear empties the table.
 */
package com.lanmenex.smartlife.data.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lanmenex.smartlife.data.database.entity.DeviceDetail;

import java.util.List;

@Dao
public interface DeviceDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<DeviceDetail> devices);

    @Query("SELECT * FROM device")
    List<DeviceDetail> getAll();

    @Query("DELETE FROM device")
    void clear();
}
