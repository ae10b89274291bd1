/*
 * Continuation object for AddRunScreen.syncNameAndGoal: on resume it records the result, sets the
 * sign bit of state and calls syncNameAndGoal again, passing false, eleven nulls and itself as the
 * last argument. Within this class, only result and state are written.
 */
package app.ui;

import app.follow.AddRunScreen;

public final class LoadContinuation3 extends a6.c_2 {
    public Object extra;
    public Object target;
    public Object sender;
    public Object flags;
    public Object source;
    public N.d0_2 busyState;
    public Object value;
    public N.d0_2 previous;
    public N.d0_2 pending;
    public String title;
    public Object result;
    public int state;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= 0x80000000;
        return AddRunScreen.syncNameAndGoal(false, null, null, null, null, null, null, null, null, null, null, null, this);
    }

    public LoadContinuation3(Y5.e continuation) {
        super(continuation);
    }
}
