/*
 * Two-argument callback that takes a composer and an Integer, then hands its captured run data to
 * one of two ClubUiUtils render functions chosen by mode. Modes 0 and 1 call renderComingRun, and
 * every other mode calls renderRunDetails. In each case the stored flags get bit 0 set and pass
 * through N.e.c0 before being handed on, while the Integer argument is only cast.
 */
package app.ui;

import app.clubs.ClubUiUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ButtonLambda implements Function2
{
    /**
     * Picks the render call in invoke; only 0 and 1 take a path other than the default one.
     */
    public final int mode;
    public final String title;
    public final ClubRun item;
    public final GoingState menu;
    public final boolean enabled;
    public final Function1 onClick;
    public final Function0 content;
    public final int flags;
    
    public ButtonLambda(final String title, final ClubRun item, final GoingState menu, final boolean enabled, final Function1 onClick, final Function0 content, final int flags, final int mode) {
        this.mode = mode;
        this.title = title;
        this.item = item;
        this.menu = menu;
        this.enabled = enabled;
        this.onClick = onClick;
        this.content = content;
        this.flags = flags;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (this.mode) {
            case 0: {
                final N.q_2 composer = (N.q_2) o;
                ((Integer) o2).intValue();
                // The cast of the second argument throws if it is not an Integer, and its value is
                // then dropped. Bit 0 of the stored flags is forced on before N.e.c0 sees them, so
                // flags 4 arrive as 5.
                final int updateChangedFlags = N.e.c0(this.flags | 0x1);
                ClubUiUtils.renderComingRun(this.title, this.item, this.menu, this.enabled, this.onClick, this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                final N.q_2 composer = (N.q_2) o;
                ((Integer) o2).intValue();
                final int updateChangedFlags = N.e.c0(this.flags | 0x1);
                ClubUiUtils.renderComingRun(this.title, this.item, this.menu, this.enabled, this.onClick, this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                final N.q_2 composer = (N.q_2) o;
                ((Integer) o2).intValue();
                final int updateChangedFlags = N.e.c0(this.flags | 0x1);
                ClubUiUtils.renderRunDetails(this.title, this.item, this.menu, this.enabled, this.onClick, this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                final N.q_2 composer = (N.q_2) o;
                ((Integer) o2).intValue();
                final int updateChangedFlags = N.e.c0(this.flags | 0x1);
                ClubUiUtils.renderRunDetails(this.title, this.item, this.menu, this.enabled, this.onClick, this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
