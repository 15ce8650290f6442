package com.lanmenex.smartlife.device.data;

import java.util.Map;

/**
 * A device timer: when (HH:mm), on which weekdays ("1111100" = Monday to Friday), and the properties
 * it sets.
 */
public class TimerEntity {

    private Integer id;
    private String time;
    private String repeat;
    private int enable = 1;
    private Map<String, Object> action;

    public TimerEntity(String time, String repeat, Map<String, Object> action) {
        this.time = time;
        this.repeat = repeat;
        this.action = action;
    }

    public Integer getId() {
        return id;
    }

    public String getTime() {
        return time;
    }
}
