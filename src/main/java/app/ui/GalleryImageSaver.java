/*
 * Coroutine body that copies a local image file into the device's shared image collection through
 * the content resolver and returns a Boolean. It inserts a new row describing the file, opens an
 * output stream on that row's Uri and copies the file's bytes into it. It reports true when no
 * throwable escapes. A null Uri from the insert gives false. A throwable after the insert removes
 * the new row before the outer catch turns it into false. The body has no suspension point, so
 * invoke returns the Boolean directly.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class GalleryImageSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set by create from its first argument.
     */
    public Object L$0;
    
    public final Context $context;
    public final File $file;
    
    public GalleryImageSaver(final Context $context, final File $file, final Continuation $completion) {
        super(2, $completion);
        this.$context = $context;
        this.$file = $file;
    }
    
    @Override
    public final Continuation create(final Object value, final Continuation $completion) {
        // Each invoke builds a fresh instance through create, so one saver object is not run twice
        // by invoke.
        final GalleryImageSaver saver = new GalleryImageSaver(this.$context, this.$file, $completion);
        saver.L$0 = value;
        return saver;
    }
    
    @Override
    public final Object invoke(final Object scopeArg, final Object completionArg) {
        return ((GalleryImageSaver) this.create((CoroutineScope) scopeArg, (Continuation) completionArg)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(final Object o) {
        final Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(o);
        final CoroutineScope scope = (CoroutineScope) this.L$0;
        final Context context = this.$context;
        final File file = this.$file;
        Object result;
        try {
            final ContentValues values = new ContentValues();
            // These are MediaStore's display name and MIME type columns; the JPEG type is fixed
            // whatever the file actually holds.
            values.put("_display_name", file.getName());
            values.put("mime_type", "image/jpeg");
            // The relative_path column exists from API 29, so on older versions the row is
            // inserted without it.
            if (Build.VERSION.SDK_INT >= 29) {
                values.put("relative_path", "Pictures/RunFast");
            }
            final Uri insert = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (insert == null) {
                result = false;
            }
            else {
                try {
                final OutputStream outputStream = context.getContentResolver().openOutputStream(insert);
                if (outputStream != null) {
                    try {
                        final FileInputStream fileInputStream = new FileInputStream(file);
                        final long copied;
                        try {
                            // Copies with an 8192-byte buffer; the returned byte count is boxed
                            // and then discarded.
                            copied = kotlin.io.ByteStreamsKt.copyTo(fileInputStream, outputStream, 8192);
                        }
                        catch (Throwable e) {
                            // closeFinally gets the pending throwable before it is rethrown. The input stream
                            // is handled first, then the output stream.
                            kotlin.io.CloseableKt.closeFinally(fileInputStream, e);
                            throw e;
                        }
                        // On success, closeFinally is called with null, input before output, mirroring the
                        // failure path.
                        kotlin.io.CloseableKt.closeFinally(fileInputStream, null);
                        Boxing.boxLong(copied);
                    }
                    catch (Throwable e) {
                        kotlin.io.CloseableKt.closeFinally(outputStream, e);
                        throw e;
                    }
                    kotlin.io.CloseableKt.closeFinally(outputStream, null);
                }
                }
                catch (Throwable e) {
                    // Removes the half-written row so a failed copy leaves no empty entry behind,
                    // then rethrows to the outer catch.
                    context.getContentResolver().delete(insert, null, null);
                    throw e;
                }
                result = true;
            }
        }
        catch (Throwable e) {
            // Every throwable, including ones raised inside closeFinally, is caught here and mapped to FALSE
            // by the return below.
            result = kotlin.ResultKt.createFailure(e);
        }
        // Any failure is reported as false.
        return result instanceof Result.Failure ? Boolean.FALSE : result;
    }
}
