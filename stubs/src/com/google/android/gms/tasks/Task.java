package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for Google Play services' Task: the stand-ins hand out tasks that are already complete.
 */
public final class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> succeeded(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failed(Exception exception) {
        return new Task<>(null, exception);
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exception == null) {
            return result;
        }
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        throw new IllegalStateException(exception);
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        // Runs the listener at once here; the real Task runs it later, on the main thread.
        listener.onComplete(this);
        return this;
    }
}
