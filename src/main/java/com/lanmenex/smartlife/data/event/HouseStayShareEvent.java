package com.lanmenex.smartlife.data.event;

/**
 * A house share waits for the user: its list is to be read again.
 */
public class HouseStayShareEvent {
}
