/*
 * A no-argument action chosen by kind over a captured callback, a string argument and a
 * MutableState. Kinds 0 and 1 both call RunUiUtils.openLiveRunUrl with those three and null. Any
 * other kind sets the state to false, then passes the argument to onResult. Every kind returns
 * Unit.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import app.runs.ui.RunUiUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ScheduleActionLambda implements Function0 {
    public final int kind;
    public final Function1 onResult;
    public final String argument;
    public final MutableState dialogVisible;

    public ScheduleActionLambda(Function1 onResult, String argument, MutableState dialogVisible, int kind) {
        this.kind = kind;
        this.onResult = onResult;
        this.argument = argument;
        this.dialogVisible = dialogVisible;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        String argument = this.argument;
        Function1 onResult = this.onResult;
        MutableState dialogVisible = this.dialogVisible;
        switch (kind) {
            case 0:
                RunUiUtils.openLiveRunUrl(onResult, argument, dialogVisible, null);
                return unit;
            case 1:
                RunUiUtils.openLiveRunUrl(onResult, argument, dialogVisible, null);
                return unit;
            default:
                int code = ScheduleDefaults.code;
                // The state is cleared before onResult runs, so the callback already sees it as
                // false.
                dialogVisible.setValue(Boolean.FALSE);
                onResult.invoke(argument);
                return unit;
        }
    }
}
