/*
 * Coroutine body that starts data loading according to the user held in userState. invoke builds a
 * copy bound to the given scope through create and runs invokeSuspend once, which never suspends.
 * For a non-null user with valid set, it hands a SyncRunsJob and a SyncClubsJob to s6.E_2.z in
 * that scope; otherwise it calls the club-runs and verified-entries fetches directly.
 */
package app.ui;

import app.account.User;
import app.ui.ClubRunsLoader;
import app.controls.Buttons;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadSuspendFunction extends SuspendLambda implements Function2 {
    public Object scope;
    public final N.d0_2 userState;

    public LoadSuspendFunction(N.d0_2 mutableState, Continuation continuation) {
        super(2, continuation);
        this.userState = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets its own copy with its own scope, and the receiver arriving as obj is
        // stored before invokeSuspend reads it.
        LoadSuspendFunction copy = new LoadSuspendFunction(this.userState, continuation);
        copy.scope = obj;
        return copy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadSuspendFunction copy = (LoadSuspendFunction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        copy.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Buttons.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // Reading the field forces RunScreensKt's static initialisation.
        int i = RunScreensKt.$r8$clinit;
        User user = (User) this.userState.getValue();
        Unit unit = Unit.INSTANCE;
        // A null user and a user whose valid is false both take the direct-fetch path below.
        if (user != null && user.valid) {
            s6.E_2.z(coroutineScope, null, null, new SyncRunsJob(2, null), 3);
            s6.E_2.z(coroutineScope, null, null, new SyncClubsJob(2, null), 3);
            return unit;
        }
        ClubRunsLoader.fetchAndStoreClubRuns(null);
        RaceRepository.INSTANCE.fetchVerifiedClubEntries(null);
        return unit;
    }
}
