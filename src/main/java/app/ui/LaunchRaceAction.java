/*
 * Starts a follow-respond coroutine in the given scope each time it is invoked, using the
 * repository and int state captured at construction. Kind 0 runs a FollowRespondTask; any other
 * kind calls FollowRespondActionKt.followRespondAction directly. Both branches launch with the
 * default start and an empty extra context, and invoke returns Unit without waiting for the
 * coroutine.
 */
package app.ui;

import androidx.compose.runtime.MutableIntState;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class LaunchRaceAction implements Function0<Object> {
    public final int kind;
    public final CoroutineScope block;
    public final Person repository;
    public final MutableIntState state;

    public LaunchRaceAction(CoroutineScope block, Person repository, MutableIntState state, int kind) {
        this.kind = kind;
        this.block = block;
        this.repository = repository;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                // A new task is built on every invoke, so two quick invokes launch two independent
                // coroutines.
                FollowRespondTask task = new FollowRespondTask(repository, state);
                BuildersKt.launch(block, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> task.run(c));
                return Unit.INSTANCE;
            }
            default: {
                BuildersKt.launch(block, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> FollowRespondActionKt.followRespondAction(repository, state, c));
                return Unit.INSTANCE;
            }
        }
    }
}
