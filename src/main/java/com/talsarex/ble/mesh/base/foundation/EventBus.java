package com.talsarex.ble.mesh.base.foundation;

/**
 * Events of the mesh stack, keyed by type.
 */
public class EventBus<T> {
}
