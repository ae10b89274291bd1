package app.executor;

import java.util.concurrent.Executor;

/**
 * Mode 0 hands tasks to the shared disk IO pool; any other mode runs them on the calling thread.
 */
public final class SwitchableExecutor implements Executor {

	public final int mode;

	public SwitchableExecutor(int mode) {
		this.mode = mode;
	}


	@Override
	public final void execute(Runnable command) {
		switch (mode) {
			case 0:
				// The first mode-0 task creates the holder and its pool.
				TaskExecutorHolder.getInstance().delegate.diskIO.execute(command);
				break;
			default:
				// Runs synchronously; exceptions reach the caller.
				command.run();
				break;
		}
	}
}
