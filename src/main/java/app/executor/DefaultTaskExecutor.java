package app.executor;

import C2.i_2;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import y2.L_2;

public final class DefaultTaskExecutor extends L_2 {

	public volatile Handler mainHandler;

	public final Object lock = new Object();

	/**
	 * Four fixed threads, shared by every mode-0 SwitchableExecutor.
	 */
	public final ExecutorService diskIO = Executors.newFixedThreadPool(4, new i2.b_2(1));

	/**
	 * Creates an asynchronous handler; below API 28 the hidden constructor is reached by
	 * reflection, falling back to a plain handler when that fails.
	 */
	public static Handler createAsyncHandler(Looper looper) {
		if (Build.VERSION.SDK_INT >= 28) {
			return i_2.b(looper);
		}
		try {
			Class<?>[] parameterTypes = {Looper.class, Handler.Callback.class, boolean.class};
			// The true flag requests asynchronous messages; the callback is null.
			return Handler.class.getDeclaredConstructor(parameterTypes).newInstance(looper, null, Boolean.TRUE);
		} catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
			// A plain handler is not asynchronous, so messages keep normal ordering.
			return new Handler(looper);
		} catch (InvocationTargetException e) {
			// Thrown when the hidden constructor itself fails.
			return new Handler(looper);
		}
	}
}
