/*
 * Runs one of two background jobs when invoked. Which job runs depends on the constructor: the one
 * taking the state before the Context sets variant 0, and the one taking the Context first sets
 * variant 1. Variant 0 reads a File from the shared state and starts SavePictureCoroutine with it.
 * Variant 1 starts an OpenLinkJob that gets the state object itself.
 */
package app.ui;

import android.content.Context;
import java.io.File;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class CacheFileLauncher implements Function0<Object> {
    public final int variant;
    public final CoroutineScope scope;
    public final Context action;
    public final MutableState fileState;

    public CacheFileLauncher(CoroutineScope scope, MutableState mutableState, Context context) {
        this.variant = 0;
        this.scope = scope;
        this.fileState = mutableState;
        this.action = context;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // The file is read at call time and the lambda captures that File, so the launched
                // job keeps this value even if the state changes later. When the state holds null,
                // no coroutine starts.
                File file = (File) this.fileState.getValue();
                if (file != null) {
                    BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> SavePictureCoroutineKt.SavePictureCoroutine(this.action, file, c));
                }
                return Unit.INSTANCE;
            default:
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new OpenLinkJob(this.action, this.fileState).run(s, c));
                return Unit.INSTANCE;
        }
    }

    public CacheFileLauncher(CoroutineScope scope, Context context, MutableState mutableState) {
        this.variant = 1;
        this.scope = scope;
        this.action = context;
        this.fileState = mutableState;
    }
}
