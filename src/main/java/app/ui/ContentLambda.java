/*
 * Ignores its integer argument and passes every stored field, in constructor order, to
 * ClubUiUtils.renderRunCard, along with the composer taken from the first argument.
 */
package app.ui;

import app.clubs.ClubUiUtils;

public final class ContentLambda implements h6.e {
    public final String title;
    public final ClubRun info;
    public final EventException model;
    public final boolean flag;
    public final h6.c_2 onClick;
    public final boolean enabled;
    public final h6.e content;
    /**
     * Used only in invoke, where bit 0 is set before N.e.c0, so a caller's 0 arrives as 1 and 6 as
     * 7.
     */
    public final int flags;

    public ContentLambda(String title, ClubRun info, EventException model, boolean flag, h6.c_2 onClick, boolean enabled, h6.e content, int flags) {
        this.title = title;
        this.info = info;
        this.model = model;
        this.flag = flag;
        this.onClick = onClick;
        this.enabled = enabled;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        N.q_2 composer = (N.q_2) obj;
        ((Integer) obj2).intValue();
        ClubUiUtils.renderRunCard(this.title, this.info, this.model, this.flag, this.onClick, this.enabled, this.content, composer, N.e.c0(this.flags | 1));
        return U5.r_2.a;
    }
}
