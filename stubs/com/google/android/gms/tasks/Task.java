// Stand-in for Google sign-in (Play services auth/base/tasks; a plain stand-in here): the account comes from the device account chooser.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** An already completed task: a result, or the exception it failed with. */
public final class Task<T> {
    private final T result;
    private final Exception exception;

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> T getResult(Class<X> failureType) throws X {
        if (exception == null) {
            return result;
        }
        if (failureType.isInstance(exception)) {
            throw failureType.cast(exception);
        }
        throw new IllegalStateException(exception);
    }

    /** Calls the listener later, on the main thread. */
    public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
