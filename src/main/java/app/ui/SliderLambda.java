/*
 * Two-argument callback that casts its first argument to a composer and renders
 * ClubUiUtils.renderRunTag for its RfClub, float value and enabled flag.
 */
package app.ui;

import app.clubs.ClubUiUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SliderLambda implements Function2
{
    public final RfClub state;
    public final float value;
    public final boolean enabled;
    public final int flags;
    public final int index;
    
    public SliderLambda(final RfClub state, final float value, final boolean enabled, final int flags, final int index) {
        this.state = state;
        this.value = value;
        this.enabled = enabled;
        this.flags = flags;
        this.index = index;
    }
    
    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        final N.q_2 composer = (N.q_2) composerArg;
        ((Integer) changedArg).getClass();
        // Flags get bit 0 set before N.e.c0, while index goes on unchanged as the last argument;
        // flags 8 arrive as 9.
        final int updateChangedFlags = N.e.c0(this.flags | 0x1);
        final boolean $enabled = this.enabled;
        final int $index = this.index;
        ClubUiUtils.renderRunTag(this.state, this.value, $enabled, composer, updateChangedFlags, $index);
        return Unit.INSTANCE;
    }
}
