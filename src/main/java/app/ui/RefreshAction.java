/*
 * Starts a DownloadTask in a coroutine each time it is invoked, handing the task every captured
 * value except the scope. The fourteen values are stored unchanged at construction, and the action
 * keeps no state of its own between calls. Each call therefore builds a fresh task from the same
 * inputs, including the same four MutableState objects shared with whoever built the action.
 */
package app.ui;

import android.content.Context;
import androidx.compose.runtime.MutableState;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;


public final class RefreshAction implements Function0<Object> {
    public final MutableState action;
    public final Function1 button;
    public final Context content;
    public final Function1 dialog;
    public final Function0 iconColor;
    public final MutableState loading;
    public final boolean modifier;
    public final MutableState onDismiss;
    public final Pair onSelect;
    public final CoroutineScope scope;
    public final String state;
    public final MutableState status;
    public final Function0 text;
    public final RfEntry title;
    public final String value;

    /**
     * The constructor's parameter order differs from the order the task receives them. For
     * example, the Context is second here but first for DownloadTask, and the scope is kept back
     * for launching.
     */
    public RefreshAction(CoroutineScope scope, Context context, String str, Function0 callback, Pair pair, boolean flag, Function1 function, Function0 callback2, String str2, RfEntry rfEntry, MutableState mutableState, MutableState mutableState2, Function1 function2, MutableState mutableState3, MutableState mutableState4) {
        this.scope = scope;
        this.content = context;
        this.state = str;
        this.text = callback;
        this.onSelect = pair;
        this.modifier = flag;
        this.dialog = function;
        this.iconColor = callback2;
        this.value = str2;
        this.title = rfEntry;
        this.onDismiss = mutableState;
        this.action = mutableState2;
        this.button = function2;
        this.status = mutableState3;
        this.loading = mutableState4;
    }

    @Override
    public final Object invoke() {
        // launch with EmptyCoroutineContext and CoroutineStart.DEFAULT runs the task in the
        // scope's own context and schedules it at once, so invoke returns before the task
        // finishes.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new DownloadTask(this.content, this.state, this.text, this.onSelect, this.modifier, this.dialog, this.iconColor, this.value, this.title, this.onDismiss, this.action, this.button, this.status, this.loading).invoke(c));
        return Unit.INSTANCE;
    }
}
