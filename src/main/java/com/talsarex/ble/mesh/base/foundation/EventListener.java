/*
 * Callback that receives an Event typed by T.
 */
package com.talsarex.ble.mesh.base.foundation;

public interface EventListener<T> {

    void performed(Event<T> event);
}
