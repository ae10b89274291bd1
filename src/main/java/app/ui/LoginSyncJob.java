/*
 * Coroutine body that starts a count load when the current user is verified. create stores the
 * scope it receives, and invokeSuspend uses that scope as the parent of the launched
 * LoadCountCoroutine, which receives actionFlow. The launch does not wait, so this body returns as
 * soon as the child has started.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import app.account.User;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class LoginSyncJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final MutableState stateFlow;
    public final MutableState actionFlow;

    public LoginSyncJob(MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.stateFlow = mutableState;
        this.actionFlow = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LoginSyncJob loginSyncJob = new LoginSyncJob(this.stateFlow, this.actionFlow, continuation);
        // Required: invokeSuspend casts scope to CoroutineScope, and without this assignment it
        // would be null.
        loginSyncJob.scope = obj;
        return loginSyncJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoginSyncJob loginSyncJob = (LoginSyncJob) create((CoroutineScope) obj, (Continuation) obj2);
        loginSyncJob.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        User user = (User) this.stateFlow.getValue();
        // A null user or an unverified one launches nothing.
        if (user != null && user.verified) {
            BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadCountCoroutine(this.actionFlow, null));
        }
        return Unit.INSTANCE;
    }
}
