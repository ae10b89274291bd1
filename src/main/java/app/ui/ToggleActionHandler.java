/*
 * Reacts to a boolean by starting loadLiveLink in a coroutine, guarded by a shared flag so that a
 * call is ignored while the flag is true. The flag and the cleared content state are both handed
 * on to loadLiveLink, together with the boolean and the remaining captured values.
 */
package app.ui;

import android.content.Context;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ToggleActionHandler implements Function1<Object, Object> {
    public final MutableState action;
    public final MutableState button;
    public final MutableState content;
    public final MutableState dialog;
    public final MutableState iconColor;
    public final Function1 modifier;
    public final Function0 onDismiss;
    public final Function1 onSelect;
    public final CoroutineScope scope;
    public final MutableState state;
    public final Function0 title;
    public final String value;
    public final RfEntry viewModel;
    public final Context visible;
    public final Function0 visibleItems;

    public ToggleActionHandler(CoroutineScope scope, MutableState mutableState, MutableState mutableState2, Function1 function, MutableState mutableState3, Function0 callback, Function0 callback2, Function1 function2, String str, MutableState mutableState4, MutableState mutableState5, Context context, Function0 callback3, MutableState mutableState6, RfEntry rfEntry) {
        this.scope = scope;
        this.state = mutableState;
        this.content = mutableState2;
        this.modifier = function;
        this.action = mutableState3;
        this.title = callback;
        this.onDismiss = callback2;
        this.onSelect = function2;
        this.value = str;
        this.dialog = mutableState4;
        this.button = mutableState5;
        this.visible = context;
        this.visibleItems = callback3;
        this.iconColor = mutableState6;
        this.viewModel = rfEntry;
    }

    @Override
    public final Object invoke(Object enabledArg) {
        // The argument must be a Boolean; any other type throws ClassCastException before the
        // guard is checked.
        boolean booleanValue = ((Boolean) enabledArg).booleanValue();
        MutableState mutableState = this.state;
        // Order matters here. The flag is set to true and content to null before the coroutine is
        // launched, so a call arriving before the job runs already sees the flag and returns
        // without starting another. Nothing in this class sets the flag back to false.
        if (!((Boolean) mutableState.getValue()).booleanValue()) {
            mutableState.setValue(Boolean.TRUE);
            this.content.setValue(null);
            // booleanValue is captured as read, so the launched job sees exactly the value passed
            // to this call.
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> LiveLinkLoaderKt.loadLiveLink(booleanValue, this.modifier, this.action, this.content, mutableState, this.title, this.onDismiss, this.onSelect, this.value, this.dialog, this.button, this.visible, this.visibleItems, this.iconColor, this.viewModel, c));
        }
        return Unit.INSTANCE;
    }
}
