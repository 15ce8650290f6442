/*
 * Holds the timers of a device reply, which Gson reads from the task_list key; the list stays null
 * if the reply lacks that key.
 */
package com.lanmenex.smartlife.device.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A device's answer with its timers.
 */
public class TimerTaskList {

    @SerializedName("task_list")
    private List<TimerEntity> taskList;

    public List<TimerEntity> getTaskList() {
        return taskList;
    }
}
