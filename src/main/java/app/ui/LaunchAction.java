/*
 * A no-argument callback that builds one task object from its stored values and hands it to
 * s6.E_2.z with the stored scope, two nulls and the constant 3. The four constructors store
 * differently typed values in the shared Object fields, and selector tells invoke how to cast them
 * back. Selector 1 builds UnfollowTask, 2 RunCountUpdater, 3 ShareRunCoroutine, 0
 * CounterUpdateTask, and any other value VerifyAccessJob. Selector 0 and values above 3 are
 * reachable only through the last constructor, whose caller must pass field types that match the
 * chosen branch.
 */
package app.ui;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class LaunchAction implements Function0 {
    public final int selector;
    public final CoroutineScope scope;
    public final Object context;
    public final Object owner;
    public final Object state;
    public final Object flow;
    public final Object store;

    public LaunchAction(CoroutineScope scope, Context context, LiveRunner owner, N.d0_2 state, N.d0_2 flow, N.d0_2 store) {
        this.selector = 1;
        this.scope = scope;
        this.context = context;
        this.owner = owner;
        this.state = state;
        this.flow = flow;
        this.store = store;
    }

    public LaunchAction(CoroutineScope scope, DashItem state, RunPlan owner, InRun flow, Context context, N.i0_2 store) {
        this.selector = 2;
        this.scope = scope;
        this.state = state;
        this.owner = owner;
        this.flow = flow;
        this.context = context;
        this.store = store;
    }

    public LaunchAction(x6.c_2 scope, N.d0_2 state, N.d0_2 owner, Context context, RunPlan flow, RfEntry store) {
        this.selector = 3;
        this.scope = scope;
        this.state = state;
        this.owner = owner;
        this.context = context;
        this.flow = flow;
        this.store = store;
    }

    /**
     * General constructor: for selector 0, context must be a Context, owner a LiveRunner and flow
     * an o0.a_2. For selector 4 or higher, context must be a Person and owner an N.d0_2.
     */
    public LaunchAction(x6.c_2 scope, N.d0_2 state, Object context, Object owner, Object flow, N.i0_2 store, int selector) {
        this.selector = selector;
        this.scope = scope;
        this.state = state;
        this.context = context;
        this.owner = owner;
        this.flow = flow;
        this.store = store;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                N.d0_2 state = (N.d0_2) this.state;
                // The state is set to Boolean.TRUE before the task is built, so it already reads
                // true by the time s6.E_2.z receives the task.
                state.setValue(Boolean.TRUE);
                o0.a_2 flow = (o0.a_2) this.flow;
                N.i0_2 store = (N.i0_2) this.store;
                LiveRunner owner = (LiveRunner) this.owner;
                Context context = (Context) this.context;
                CounterUpdateTask task = new CounterUpdateTask(context, owner, flow, store, state, null);
                s6.E_2.z((x6.c_2) this.scope, null, null, task, 3);
                return Unit.INSTANCE;
            case 1:
                LiveRunner owner2 = (LiveRunner) this.owner;
                N.d0_2 state2 = (N.d0_2) this.state;
                N.d0_2 flow2 = (N.d0_2) this.flow;
                N.d0_2 store2 = (N.d0_2) this.store;
                Context context2 = (Context) this.context;
                UnfollowTask task2 = new UnfollowTask(context2, owner2, state2, flow2, store2, null);
                s6.E_2.z(this.scope, null, null, task2, 3);
                return Unit.INSTANCE;
            case 2:
                Context context3 = (Context) this.context;
                N.i0_2 store3 = (N.i0_2) this.store;
                DashItem state3 = (DashItem) this.state;
                RunPlan owner3 = (RunPlan) this.owner;
                InRun flow3 = (InRun) this.flow;
                RunCountUpdater updater = new RunCountUpdater(state3, owner3, flow3, context3, store3, null);
                s6.E_2.z(this.scope, null, null, updater, 3);
                return Unit.INSTANCE;
            case 3:
                N.d0_2 state4 = (N.d0_2) this.state;
                // A ShareRunCoroutine is built only while state holds false, so an invoke while it
                // is true starts nothing. The state must hold a Boolean, because null would throw
                // on unboxing.
                if (!((Boolean) state4.getValue()).booleanValue()) {
                    RunPlan flow4 = (RunPlan) this.flow;
                    RfEntry store4 = (RfEntry) this.store;
                    N.d0_2 owner4 = (N.d0_2) this.owner;
                    Context context4 = (Context) this.context;
                    ShareRunCoroutine share = new ShareRunCoroutine(state4, owner4, context4, flow4, store4, null);
                    s6.E_2.z((x6.c_2) this.scope, null, null, share, 3);
                }
                return Unit.INSTANCE;
            default:
                ((N.d0_2) this.state).setValue(null);
                Person context5 = (Person) this.context;
                N.d0_2 flow5 = (N.d0_2) this.flow;
                N.i0_2 store5 = (N.i0_2) this.store;
                N.d0_2 owner5 = (N.d0_2) this.owner;
                VerifyAccessJob job = new VerifyAccessJob(context5, owner5, flow5, store5, null);
                s6.E_2.z((x6.c_2) this.scope, null, null, job, 3);
                return Unit.INSTANCE;
        }
    }
}
