/*
 * Holds the suspended state of FollowApi.fetchFollowing and re-enters that method when resumed.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendStateMachine extends ContinuationImpl {
    public FollowApi helper;
    public int label;
    public final FollowApi owner;
    public Object result;

    public SuspendStateMachine(FollowApi owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the call as a resumption of this continuation.
        this.label |= Integer.MIN_VALUE;
        // fetchFollowing receives null as its first argument here, and this continuation, carrying
        // the stored result and label, as its second.
        return this.owner.fetchFollowing(null, this);
    }
}
