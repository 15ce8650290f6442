package com.lanmenex.smartlife.data.event;

/**
 * The current house changes to the one with this id.
 */
public class HouseChangeEvent {

    private final int id;

    public HouseChangeEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
