/*
 * Lazily created, process-wide holder of a single DefaultTaskExecutor, reached through
 * getInstance.
 */
package app.executor;

import y2.L_2;

public final class TaskExecutorHolder extends L_2 {

	public static volatile TaskExecutorHolder instance;

	/**
	 * Static, so it exists before any holder does; it reaches the holder only when a task runs.
	 */
	public static final SwitchableExecutor ioExecutor = new SwitchableExecutor(0);

	public final DefaultTaskExecutor delegate = new DefaultTaskExecutor();

	public static TaskExecutorHolder getInstance() {
		if (instance != null) {
			return instance;
		}

		// The second null check inside the lock stops concurrent first callers from each creating
		// an instance. The volatile field lets later calls skip the lock.
		synchronized (TaskExecutorHolder.class) {
			if (instance == null) {
				instance = new TaskExecutorHolder();
			}
		}

		return instance;
	}
}
