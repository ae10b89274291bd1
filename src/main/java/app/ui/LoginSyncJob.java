package app.ui;

import coroutines.SuspendLambda;
import common.ResultKt;
import app.account.User;
import functions.SuspendFunction2;
import runtime.MutableState;
import concurrent.CoroutineScope;
import concurrent.CoroutineScopeKt;
import core.Unit;
import base.Continuation;
import intrinsics.CoroutineSingletons;

/**
 * Coroutine body that starts a count load only for a verified user. create() builds a fresh
 * instance per run that shares the same two state holders.
 */
public final class LoginSyncJob extends SuspendLambda implements SuspendFunction2 {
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
        // The receiver scope is kept so invokeSuspend can launch the child load inside it, tied to
        // that scope's lifetime.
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
        // A null user or an unverified one starts nothing.
        if (user != null && user.verified) {
            CoroutineScopeKt.launch(coroutineScope, null, null, new LoadCountCoroutine(this.actionFlow, null), 3);
        }
        return Unit.INSTANCE;
    }
}
