package com.talsarex.ble.mesh.base.foundation;

/**
 * An event of the given type.
 */
public class Event<T> {

    private final T type;

    public Event(T type) {
        this.type = type;
    }

    public T getType() {
        return type;
    }
}
