/*
 * Packs the arguments of one of three button composables so they can be called later with a
 * Composer. Each constructor fixes $r8$classId and stores its arguments in the shared fields.
 * invoke switches on that id, casts the fields back to the types that variant stored and forwards
 * them with the two flag words. The field types depend on the variant, so a constructor and its
 * switch case must change together.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import app.controls.Buttons;
import app.widgets.OffsetFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionDispatcher implements Function2 {
    // Selects which composable this lambda calls.
    public final int $r8$classId;
    public final String $label;
    /**
     * Holds a Z.q_2 for id 0, an m0.f_2 for id 1 and a String for id 2, while $value holds a
     * Function0 for ids 0 and 1 and a String for id 2.
     */
    public final Object $onClick;
    public final Object $value;
    public final boolean $enabled;
    public final int $$changed;
    public final int $$changed1;

    /**
     * The two ints come first here: i becomes $$changed and i2 becomes $$changed1, and the id is
     * fixed at 2, so invoke takes the TextButton branch.
     */
    public ActionDispatcher(int i, int i2, String label, String str, String str2, boolean z) {
        this.$r8$classId = 2;
        this.$label = label;
        this.$onClick = str;
        this.$value = str2;
        this.$enabled = z;
        this.$$changed = i;
        this.$$changed1 = i2;
    }

    public ActionDispatcher(String label, boolean z, Z.q_2 modifier, Function0 callback, int i, int i2) {
        this.$r8$classId = 0;
        this.$label = label;
        this.$enabled = z;
        this.$onClick = modifier;
        this.$value = callback;
        this.$$changed = i;
        this.$$changed1 = i2;
    }

    public ActionDispatcher(m0.f_2 imageVector, String str, Function0 callback, boolean z, int i, int i2) {
        this.$r8$classId = 1;
        this.$onClick = imageVector;
        this.$label = str;
        this.$value = callback;
        this.$enabled = z;
        this.$$changed = i;
        this.$$changed1 = i2;
    }

    @Override
    public final Object invoke(Object $composer, Object $force) {
        int i = this.$r8$classId;
        int i2 = this.$$changed1;
        int i3 = this.$$changed;
        switch (i) {
            case 0:
                Composer composer = (Composer) $composer;
                ((Integer) $force).intValue();
                // The stored $$changed gets its lowest bit set before N.e.c0, so 4 becomes 5 and a
                // value that already has the bit stays the same; $$changed1 goes through as
                // stored.
                int i4 = N.e.c0(i3 | 1);
                Function0 callback = (Function0) this.$value;
                int i5 = i4;
                OffsetFactory.ActionButton(this.$label, this.$enabled, (Z.q_2) this.$onClick, callback, composer, i5, i2);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) $composer;
                ((Integer) $force).intValue();
                int i6 = N.e.c0(i3 | 1);
                Buttons.IconButton((m0.f_2) this.$onClick, this.$label, (Function0) this.$value, this.$enabled, composer2, i6, i2);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) $composer;
                ((Integer) $force).intValue();
                int i7 = N.e.c0(i3 | 1);
                Buttons.TextButton(this.$label, (String) this.$onClick, (String) this.$value, this.$enabled, composer3, i7, i2);
                return Unit.INSTANCE;
        }
    }
}
