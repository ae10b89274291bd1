/*
 * Click action that builds a club run link from the club id and the run's id and hands it to
 * onLink; both modes do the same.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ShareLinkAction implements Function0
{
    public final int mode;
    public final Function1 onLink;
    public final String clubId;
    public final ClubRun club;
    
    public ShareLinkAction(final Function1 onLink, final String clubId, final ClubRun club, final int mode) {
        this.mode = mode;
        this.onLink = onLink;
        this.clubId = clubId;
        this.club = club;
    }
    
    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                final String runId = this.club.getRun().getId();
                // For example, clubId "c1" and run id "r9" give "clubrun/c1/r9". Neither part is
                // escaped, so a slash inside an id adds a path segment.
                final String link = "clubrun/" + this.clubId + "/" + runId;
                this.onLink.invoke(link);
                return Unit.INSTANCE;
            }
            default: {
                final String runId = this.club.getRun().getId();
                final String link = "clubrun/" + this.clubId + "/" + runId;
                this.onLink.invoke(link);
                return Unit.INSTANCE;
            }
        }
    }
}
