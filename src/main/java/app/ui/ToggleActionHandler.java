package app.ui;

import android.content.Context;

/**
 * Starts LiveLinkLoader with the new enabled flag, but only if no load is marked as running in
 * state.
 */
public final class ToggleActionHandler implements h6.c_2 {
    public final N.d0_2 action;
    public final N.d0_2 button;
    public final N.d0_2 content;
    public final N.d0_2 dialog;
    public final N.d0_2 iconColor;
    public final h6.c_2 modifier;
    public final h6.a_2 onDismiss;
    public final h6.c_2 onSelect;
    public final x6.c_2 scope;
    public final N.d0_2 state;
    public final h6.a_2 title;
    public final String value;
    public final RfEntry viewModel;
    public final Context visible;
    public final h6.a_2 visibleItems;

    public ToggleActionHandler(x6.c_2 scope, N.d0_2 mutableState, N.d0_2 mutableState2, h6.c_2 function, N.d0_2 mutableState3, h6.a_2 callback, h6.a_2 callback2, h6.c_2 function2, String str, N.d0_2 mutableState4, N.d0_2 mutableState5, Context context, h6.a_2 callback3, N.d0_2 mutableState6, RfEntry rfEntry) {
        this.scope = scope;
        this.state = mutableState;
        this.content = mutableState2;
        this.modifier = function;
        this.action = mutableState3;
        this.title = callback;
        this.onDismiss = callback2;
        this.onSelect = function2;
        this.value = str;
        this.dialog = mutableState4;
        this.button = mutableState5;
        this.visible = context;
        this.visibleItems = callback3;
        this.iconColor = mutableState6;
        this.viewModel = rfEntry;
    }

    @Override
    public final Object invoke(Object enabledArg) {
        boolean booleanValue = ((Boolean) enabledArg).booleanValue();
        N.d0_2 mutableState = this.state;
        // While state holds true, further calls do nothing. This class never sets it back to
        // false; state is passed on to LiveLinkLoader.
        if (!((Boolean) mutableState.getValue()).booleanValue()) {
            // The flag is set to true and content is cleared before the launch, so the job starts
            // from a null content.
            mutableState.setValue(Boolean.TRUE);
            this.content.setValue(null);
            s6.E_2.z(this.scope, null, null, new LiveLinkLoader(booleanValue, this.modifier, this.action, this.content, mutableState, this.title, this.onDismiss, this.onSelect, this.value, this.dialog, this.button, this.visible, this.visibleItems, this.iconColor, this.viewModel, null), 3);
        }
        return U5.r_2.a;
    }
}
