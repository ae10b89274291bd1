/*
 * A coroutine body, started through invoke with a CoroutineScope and a Continuation. It walks the
 * entries currently held in entriesFlow and passes to navigator.b().b every entry found neither in
 * the list read from navigator.b().e.a nor in retainedEntries. It finishes in one pass without
 * suspending and returns Unit. create copies the three captured references into a new instance, so
 * each invoke runs on a fresh object.
 */
package app.navigation;

import androidx.compose.runtime.MutableState;
import androidx.navigation.NavBackStackEntry;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StaleDialogCleanup extends SuspendLambda implements Function2 {
    public final MutableState entriesFlow;
    public final DialogNavigator navigator;
    public final X.t_2 retainedEntries;

    public StaleDialogCleanup(MutableState mutableState, DialogNavigator dialogNavigator, X.t_2 retained, Continuation continuation) {
        super(2, continuation);
        this.entriesFlow = mutableState;
        this.navigator = dialogNavigator;
        this.retainedEntries = retained;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        DialogNavigator dialogNavigator = this.navigator;
        return new StaleDialogCleanup(this.entriesFlow, dialogNavigator, this.retainedEntries, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StaleDialogCleanup create = (StaleDialogCleanup) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        create.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        b4.b_2.X(obj);
        Iterator it = ((Iterable) this.entriesFlow.getValue()).iterator();
        while (it.hasNext()) {
            NavBackStackEntry navEntry = (NavBackStackEntry) it.next();
            DialogNavigator dialogNavigator = this.navigator;
            // The list is read again on every iteration rather than once before the loop, so each
            // membership test uses its value at that moment.
            List value = (List) ((v6.Y_2) dialogNavigator.b().e.a).getValue();
            // An entry is kept if either collection holds it. For example, an entry missing from
            // the list but present in retainedEntries is left alone, while one missing from both
            // is passed to b().b.
            if (!value.contains(navEntry) && !this.retainedEntries.contains(navEntry)) {
                dialogNavigator.b().b(navEntry);
            }
        }
        return Unit.INSTANCE;
    }
}
