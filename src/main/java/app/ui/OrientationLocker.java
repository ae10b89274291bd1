/*
 * Coroutine body that sets the screen orientation of the hosting Activity from
 * ScreenDefaults.visibleState: portrait when that state is true, unspecified otherwise. A context
 * that is not an Activity makes it do nothing.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class OrientationLocker extends SuspendLambda implements Function2<Object, Object, Object>
{
    public final Context $context;
    
    public OrientationLocker(final Context $context, final Continuation $completion) {
        super(2, $completion);
        this.$context = $context;
    }
    
    @Override
    public final Continuation create(final Object o, final Continuation completion) {
        return new OrientationLocker(this.$context, completion);
    }
    
    @Override
    public final Object invoke(final Object scopeArg, final Object completionArg) {
        // A fresh instance is created on each call and run to completion at once, since the body
        // has no suspension point; its return value is dropped and Unit is returned.
        final OrientationLocker locker = (OrientationLocker) this.create((CoroutineScope) scopeArg, (Continuation) completionArg);
        final Unit unit = Unit.INSTANCE;
        locker.invokeSuspend(unit);
        return unit;
    }
    
    @Override
    public final Object invokeSuspend(final Object o) {
        final Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(o);
        final Context context = this.$context;
        // setRequestedOrientation belongs to Activity, so any other context type becomes null and
        // is skipped.
        final Activity activity = (context instanceof Activity) ? ((Activity) context) : null;
        if (activity != null) {
            // 1 locks portrait, -1 leaves the orientation unspecified
            int requestedOrientation;
            // The state must hold a Boolean: the cast throws on any other type, and unboxing
            // throws on null.
            if (((Boolean) ScreenDefaults.visibleState.getValue()).booleanValue()) {
                requestedOrientation = 1;
            }
            else {
                requestedOrientation = -1;
            }
            activity.setRequestedOrientation(requestedOrientation);
        }
        return Unit.INSTANCE;
    }
}
