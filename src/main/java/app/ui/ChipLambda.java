/*
 * Two-argument callback that casts its first argument to a composer and renders
 * AppHelpers.ShowFollowerCard with its captured text, change handler, Z.q_2 value and mask. Both
 * mode branches make the same call, so mode does not change the result.
 */
package app.ui;

import app.util.AppHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ChipLambda implements Function2
{
    public final int mode;
    public final String text;
    public final Function1 onChange;
    /**
     * Passed to ShowFollowerCard in the modifier position, whatever its name suggests.
     */
    public final Z.q_2 state;
    public final int flags;
    /**
     * Passed on unchanged as the last argument, unlike flags, which is altered first.
     */
    public final int mask;
    
    public ChipLambda(final String text, final Function1 onChange, final Z.q_2 state, final int flags, final int mask, final int mode) {
        this.mode = mode;
        this.text = text;
        this.onChange = onChange;
        this.state = state;
        this.flags = flags;
        this.mask = mask;
    }
    
    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        switch (this.mode) {
            case 0: {
                final N.q_2 composer = (N.q_2) composerArg;
                ((Integer) changedArg).getClass();
                // Bit 0 of the stored flags is forced on before N.e.c0, so flags 2 become 3 and
                // flags 3 stay 3.
                final int updateChangedFlags = N.e.c0(this.flags | 0x1);
                final String $text = this.text;
                final Z.q_2 $modifier = this.state;
                final int $mask = this.mask;
                AppHelpers.ShowFollowerCard($text, this.onChange, $modifier, composer, updateChangedFlags, $mask);
                return Unit.INSTANCE;
            }
            default: {
                final N.q_2 composer = (N.q_2) composerArg;
                ((Integer) changedArg).getClass();
                final int updateChangedFlags = N.e.c0(this.flags | 0x1);
                final String $text = this.text;
                final Z.q_2 $modifier = this.state;
                final int $mask = this.mask;
                AppHelpers.ShowFollowerCard($text, this.onChange, $modifier, composer, updateChangedFlags, $mask);
                return Unit.INSTANCE;
            }
        }
    }
}
