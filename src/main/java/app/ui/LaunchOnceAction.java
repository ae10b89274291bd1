/*
 * Click action that starts a create or sign-in routine in the given coroutine scope. A boolean
 * state guards it, so further taps are ignored while the flag stays true. Mode 0 launches
 * CreateRoutine, and any other mode launches SignInRoutine. Both routines receive the label, state
 * holder, counter, result and flag.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class LaunchOnceAction implements Function0
{
    public final int mode;
    public final CoroutineScope scope;
    public final N.d0_2 flag;
    public final N.d0_2 result;
    public final String label;
    public final N.d0_2 stateHolder;
    public final N.i0_2 counter;
    
    public LaunchOnceAction(final CoroutineScope scope, final N.d0_2 flag, final N.d0_2 result, final String label, final N.d0_2 stateHolder, final N.i0_2 counter, final int mode) {
        this.mode = mode;
        this.scope = scope;
        this.flag = flag;
        this.result = result;
        this.label = label;
        this.stateHolder = stateHolder;
        this.counter = counter;
    }
    
    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                final N.d0_2 flag = this.flag;
                // This action only ever sets flag to true. Until something else sets it back to
                // false, further calls return without launching.
                if (!(Boolean) flag.getValue()) {
                    flag.setValue(Boolean.TRUE);
                    final N.d0_2 result = this.result;
                    // Clearing the result first means the old value is gone before the new routine
                    // is handed to s6.E_2.z.
                    result.setValue(null);
                    final CreateRoutine routine = new CreateRoutine(this.label, this.stateHolder, this.counter, result, flag, null);
                    s6.E_2.z(this.scope, null, null, routine, 3);
                }
                return Unit.INSTANCE;
            }
            default: {
                final N.d0_2 flag = this.flag;
                if (!(Boolean) flag.getValue()) {
                    flag.setValue(Boolean.TRUE);
                    final N.d0_2 result = this.result;
                    result.setValue(null);
                    final SignInRoutine routine = new SignInRoutine(this.label, this.stateHolder, this.counter, result, flag, null);
                    s6.E_2.z(this.scope, null, null, routine, 3);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
