/*
 * An immutable result holding either data or an error code and message, created only through
 * ofSuccess or ofError. The onSuccess, onError and onComplete hooks each return this, so they
 * chain. Each hook runs its consumer at once, but only if the state matches.
 */
package com.lanmenex.smartlife.data;

import androidx.core.util.Consumer;

/**
 * The outcome of a data request: its data, or an error code and message.
 */
public class ViewState<T> {

    public final int code;
    public final String message;
    private final T data;
    private final boolean success;

    private ViewState(boolean success, T data, int code, String message) {
        this.success = success;
        this.data = data;
        this.code = code;
        this.message = message;
    }

    public static <T> ViewState<T> ofSuccess(T data) {
        // A success carries code 0 and a null message.
        return new ViewState<>(true, data, 0, null);
    }

    public static <T> ViewState<T> ofError(int code, String message) {
        return new ViewState<>(false, null, code, message);
    }

    public ViewState<T> onSuccess(Consumer<T> consumer) {
        if (success) {
            consumer.accept(data);
        }
        return this;
    }

    public ViewState<T> onError(Consumer<ViewState<T>> consumer) {
        if (!success) {
            consumer.accept(this);
        }
        return this;
    }

    /** Runs whatever the outcome. */
    public ViewState<T> onComplete(Consumer<ViewState<T>> consumer) {
        consumer.accept(this);
        return this;
    }
}
