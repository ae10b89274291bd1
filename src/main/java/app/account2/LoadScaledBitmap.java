/*
 * Coroutine body that reads the image behind a content Uri into memory and decodes it at a reduced
 * sample size. invokeSuspend opens the stream through the context's ContentResolver, reads every
 * byte, closes the stream and hands the bytes to scaleBitmap. A null stream gives null. Any error
 * thrown in that work is wrapped as a Result failure and then returned as null, so the caller
 * receives a Bitmap or null. create copies context and uri into a new instance for each run.
 */
package app.account2;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.io.InputStream;

public final class LoadScaledBitmap extends SuspendLambda implements Function2<Object, Object, Object> {
	public Object L$0;
	public final Context context;
	public final Uri uri;

	public LoadScaledBitmap(Context context, Uri uri, Continuation completion) {
		super(2, completion);
		this.context = context;
		this.uri = uri;
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		LoadScaledBitmap loadScaledBitmap = new LoadScaledBitmap(context, uri, completion);
		loadScaledBitmap.L$0 = value;
		return loadScaledBitmap;
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		return ((LoadScaledBitmap) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		Object object = CoroutineSingletons.COROUTINE_SUSPENDED;
		kotlin.ResultKt.throwOnFailure($result);
		CoroutineScope scope = (CoroutineScope) this.L$0;
		Object result;
		Context context = this.context;
		Uri uri = this.uri;
		try {
			InputStream input = context.getContentResolver().openInputStream(uri);
			if (input != null) {
				Throwable it = null;
				try {
					// readBytes loads the whole stream into one array before any decoding starts.
					result = scaleBitmap(kotlin.io.ByteStreamsKt.readBytes(input));
				} catch (Throwable e) {
					it = e;
					throw e;
				} finally {
					// closeFinally closes the stream on success and failure alike; a close error
					// is attached to the primary error when both occur.
					kotlin.io.CloseableKt.closeFinally(input, it);
				}
			} else {
				result = null;
			}
		} catch (Throwable e) {
			result = kotlin.ResultKt.createFailure(e);
		}
		// Any failure while opening, reading, decoding or closing yields no bitmap
		return !(result instanceof Result.Failure) ? result : null;
	}


	/** Decodes the bytes, halving the size until both sides are below 1600 pixels. */
	private Bitmap scaleBitmap(byte[] surface) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight in options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(surface, 0, surface.length, options);
		BitmapFactory.Options options2 = null;
		int sampleSize = 1;
		while (true) {
			int sampleSize2 = sampleSize * 2;
			// Worked example: for a 4000x3000 image, sampleSize2=2 gives 2000x1500, and 2000 is
			// not below 1600, so sampleSize becomes 2. Then sampleSize2=4 gives 1000x750, which
			// passes, so the image decodes with inSampleSize 2 at 2000x1500.
			if (options.outWidth / sampleSize2 < 1600 && options.outHeight / sampleSize2 < 1600) {
				options2 = new BitmapFactory.Options();
				// The current size is used, not the doubled one that passed the check.
				options2.inSampleSize = sampleSize;
				Bitmap decodeByteArray = BitmapFactory.decodeByteArray(surface, 0, surface.length, options2);
				return decodeByteArray;
			}
			sampleSize = sampleSize2;
		}
	}
}
