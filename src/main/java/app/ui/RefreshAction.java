package app.ui;

import android.content.Context;

/**
 * Each call launches a separate DownloadTask holding every captured value except scope.
 */
public final class RefreshAction implements h6.a_2 {
    public final N.d0_2 action;
    public final h6.c_2 button;
    public final Context content;
    public final h6.c_2 dialog;
    public final h6.a_2 iconColor;
    public final N.d0_2 loading;
    public final boolean modifier;
    public final N.d0_2 onDismiss;
    public final U5.j onSelect;
    public final x6.c_2 scope;
    public final String state;
    public final N.d0_2 status;
    public final h6.a_2 text;
    public final RfEntry title;
    public final String value;

    public RefreshAction(x6.c_2 scope, Context context, String str, h6.a_2 callback, U5.j pair, boolean flag, h6.c_2 function, h6.a_2 callback2, String str2, RfEntry rfEntry, N.d0_2 mutableState, N.d0_2 mutableState2, h6.c_2 function2, N.d0_2 mutableState3, N.d0_2 mutableState4) {
        this.scope = scope;
        this.content = context;
        this.state = str;
        this.text = callback;
        this.onSelect = pair;
        this.modifier = flag;
        this.dialog = function;
        this.iconColor = callback2;
        this.value = str2;
        this.title = rfEntry;
        this.onDismiss = mutableState;
        this.action = mutableState2;
        this.button = function2;
        this.status = mutableState3;
        this.loading = mutableState4;
    }

    @Override
    public final Object invoke() {
        // Nothing here checks for a task that is already running, so two calls start two tasks.
        s6.E_2.z(this.scope, null, null, new DownloadTask(this.content, this.state, this.text, this.onSelect, this.modifier, this.dialog, this.iconColor, this.value, this.title, this.onDismiss, this.action, this.button, this.status, this.loading, null), 3);
        return U5.r_2.a;
    }
}
