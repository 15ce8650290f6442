/*
 * Logging contract: a level with either a code and arguments, or a message.
 */
package com.talsarex.ble.nrf.utils;

public interface ILogger {

    void log(final int level, final int code, final Object... args);

    void log(final int level, final String message);
}
