package com.pelvenor.luckywheel.executor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import java.util.concurrent.Executor;

/**
 * Process-wide singleton that forwards every call to a swappable delegate, DefaultTaskExecutor
 * until setDelegate replaces it.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ExecutorManager extends TaskExecutor {
    private static volatile ExecutorManager instance;
    @NonNull
    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            ExecutorManager.getInstance().postToMainThread(command);
        }
    };
    @NonNull
    private static final Executor ioThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            ExecutorManager.getInstance().executeOnDiskIO(command);
        }
    };

    @NonNull
    private TaskExecutor mDefaultTaskExecutor;
    @NonNull
    private TaskExecutor mDelegate;

    private ExecutorManager() {
        mDefaultTaskExecutor = new DefaultTaskExecutor();
        mDelegate = mDefaultTaskExecutor;
    }

    @NonNull
    public static Executor getIOThreadExecutor() {
        return ioThreadExecutor;
    }

    /**
     * Returns the singleton instance of this class.
     *
     * @return the singleton instance of this class.
     */
    @NonNull
    public static ExecutorManager getInstance() {
        // Double-checked locking. Because instance is volatile, this unlocked read never sees a
        // partly constructed object, and only the first callers ever take the lock.
        if (instance != null) {
            return instance;
        }
        synchronized (ExecutorManager.class) {
            if (instance == null) {
                instance = new ExecutorManager();
            }
        }
        return instance;
    }

    /**
     * @return an {@link Executor} that executes tasks on the UI thread.
     */
    @NonNull
    public static Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        mDelegate.executeOnDiskIO(runnable);
    }

    @Override
    public boolean isMainThread() {
        return mDelegate.isMainThread();
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        mDelegate.postToMainThread(runnable);
    }

    /**
     * Sets a delegate to handle task execution requests.
     * <p>
     * You can revert to the default executor by passing {@code null}.
     *
     * @param taskExecutor The executor to use. If the given value is {@code null}, the default
     *                     executor will be used.
     */
    public void setDelegate(@Nullable TaskExecutor taskExecutor) {
        this.mDelegate = taskExecutor == null ? mDefaultTaskExecutor : taskExecutor;
    }

}
