/*
 * A single no-argument callback class whose step picks one of thirty actions on one MutableState.
 * The actions are: flipping, setting or clearing a Boolean; writing the fixed strings "run" or
 * "race"; nulling the value; parsing a time string; trimming text; or building a new state from a
 * User. Most steps return Unit, but steps 4, 5, 11, 12 and the default return a computed value, so
 * the caller must know which step it built to use the result. The held value's type must match the
 * step, since each branch casts it.
 */
package app.ui;

import java.util.ArrayList;

import androidx.compose.runtime.MutableState;
import app.account.User;
import app.follow.AddRunScreen;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FormStateAction implements Function0 {
    public final int step;
    public final MutableState state;

    /**
     * step is not range-checked: any value outside 0 to 28 falls to the default branch, which
     * expects the state to hold a User or null.
     */
    public FormStateAction(MutableState state, int step) {
        this.step = step;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        String s = null;
        Unit unit = Unit.INSTANCE;
        MutableState mutableState = this.state;
        switch (this.step) {
            case 0:
                // Toggle: a null value throws a NullPointerException on unboxing, so the state
                // must already hold a Boolean.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return unit;
            case 1:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 2:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 3:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 4:
                // Returns whatever AddRunScreen.parseTimeToSeconds yields for the current text and
                // leaves the state untouched.
                return AddRunScreen.parseTimeToSeconds((String) mutableState.getValue());
            case 5:
                // The trimmed text is returned, or null when it is empty, so an empty
                // string never reaches the caller.
                String string = kotlin.text.StringsKt.trim((CharSequence) (String) mutableState.getValue()).toString();
                if (string.length() == 0) {
                    return s;
                }
                return string;
            case 6:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 7:
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return unit;
            case 8:
                // Steps 8 and 9 write fixed strings, so the state built for them holds a String,
                // not a Boolean.
                mutableState.setValue("run");
                return unit;
            case 9:
                mutableState.setValue("race");
                return unit;
            case 10:
                mutableState.setValue(null);
                return unit;
            case 11:
                return AddRunScreen.parseTimeToSeconds((String) mutableState.getValue());
            case 12:
                // Same as step 5: "  5k " returns "5k", while "   " trims to length 0 and returns
                // null.
                String string2 = kotlin.text.StringsKt.trim((CharSequence) (String) mutableState.getValue()).toString();
                if (string2.length() == 0) {
                    return s;
                }
                return string2;
            case 13:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 14:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 15:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 16:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 17:
                ArrayList list = RideScreenKt.routeColors;
                mutableState.setValue(null);
                return unit;
            case 18:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 19:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 20:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 21:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 22:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 23:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 24:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 25:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 26:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 27:
                mutableState.setValue(null);
                return unit;
            case 28:
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return unit;
            default:
                // Default: builds a new mutable state holding the user's email. When the state
                // holds no User, or the email is null, the new state holds "" instead.
                User value = (User) mutableState.getValue();
                if (value != null) {
                    s = value.getEmail();
                }
                return androidx.compose.runtime.SnapshotStateKt.mutableStateOf(s == null ? "" : s, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        }
    }
}
