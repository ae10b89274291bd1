/*
 * Suspend block that consumes a pending link. If PendingLink.uri holds a Uri, it clears that
 * static field, marks busy, clears the pending state, and hands a LoadImageAction for the Uri to
 * s6.E_2.z along with mapState. The context and all nine states are passed on to that action, so
 * it works on the same title, message, uri, progress, dismiss, result and busy values. With no
 * pending link nothing changes.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import app.follow.AddRunScreen;
import app.links.PendingLink;

public final class LinkHandlerAction extends a6.i_2 implements h6.e {
    public final s6.B_2 mapState;
    public final N.d0_2 busyState;
    public final N.d0_2 pending;
    public final Context context;
    public final N.d0_2 titleState;
    public final N.d0_2 messageState;
    public final N.d0_2 uriState;
    public final N.d0_2 progressState;
    public final N.d0_2 dismissState;
    public final N.d0_2 resultState;

    public LinkHandlerAction(s6.B_2 coroutineScope, N.d0_2 mutableState, N.d0_2 mutableState2, Context context2, N.d0_2 mutableState3, N.d0_2 mutableState4, N.d0_2 mutableState5, N.d0_2 mutableState6, N.d0_2 mutableState7, N.d0_2 mutableState8, Y5.e continuation) {
        super(2, continuation);
        this.mapState = coroutineScope;
        this.busyState = mutableState;
        this.pending = mutableState2;
        this.context = context2;
        this.titleState = mutableState3;
        this.messageState = mutableState4;
        this.uriState = mutableState5;
        this.progressState = mutableState6;
        this.dismissState = mutableState7;
        this.resultState = mutableState8;
    }

    /**
     * Returns a fresh instance that holds the same ten references and the given continuation. obj
     * is not used.
     */
    @Override
    public final Y5.e create(Object obj, Y5.e continuation) {
        N.d0_2 mutableState = this.dismissState;
        N.d0_2 mutableState2 = this.resultState;
        return new LinkHandlerAction(this.mapState, this.busyState, this.pending, this.context, this.titleState, this.messageState, this.uriState, this.progressState, mutableState, mutableState2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a new instance on each call and runs its body directly with the unit value. The
        // result of invokeSuspend is discarded and unit is returned.
        LinkHandlerAction linkHandlerAction = (LinkHandlerAction) create((s6.B_2) obj, (Y5.e) obj2);
        U5.r_2 unit = U5.r_2.a;
        linkHandlerAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        b4.b_2.X(obj);
        Uri uri = PendingLink.uri;
        if (uri != null) {
            // Clearing the static field before the load starts means a later run finds null and
            // does not load the same link twice.
            PendingLink.uri = null;
            AddRunScreen.setDelegatedBoolean(this.busyState, true);
            this.pending.setValue(null);
            LoadImageAction loadImageAction = new LoadImageAction(this.context, uri, this.titleState, this.pending, this.messageState, this.uriState, this.progressState, this.dismissState, this.resultState, this.busyState, null);
            s6.E_2.z(this.mapState, null, null, loadImageAction, 3);
        }
        return U5.r_2.a;
    }
}
