/*
 * Wraps a one-argument callback and a LiveRunner so they run as a no-argument action. Kind 1
 * passes the runner's pid, and every other kind passes the runner itself.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CallbackAction implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final LiveRunner key;

    public CallbackAction(Function1 callback, LiveRunner key, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                callback.invoke(key);
                return Unit.INSTANCE;
            case 1:
                callback.invoke(key.getPid());
                return Unit.INSTANCE;
            case 2:
                Function1 callback = this.callback;
                // Only kind 2 checks for a null callback and then skips the call; kinds 0 and 1
                // and the default call it without a check.
                if (callback != null) {
                    callback.invoke(key);
                }
                return Unit.INSTANCE;
            default:
                this.callback.invoke(key);
                return Unit.INSTANCE;
        }
    }
}
