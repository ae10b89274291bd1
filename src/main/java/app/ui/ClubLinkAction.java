/*
 * Passes a route string for one club to a callback when invoked, built as "club/" followed by the
 * club's slug, so slug "riverside" gives "club/riverside".
 */
package app.ui;

public final class ClubLinkAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final kotlin.jvm.functions.Function1 callback;
    public final RfClub club;
    public ClubLinkAction(kotlin.jvm.functions.Function1 callback, RfClub club, int kind) { this.kind = kind; this.callback = callback; this.club = club; }

    @Override
    public final Object invoke() {
        // All three branches build the same path, so kind does not change the result; a null slug
        // would give "club/null" through string concatenation.
        switch (kind) {
            case 0: {
                String path = "club/" + club.getSlug();
                callback.invoke(path);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                String path = "club/" + club.getSlug();
                callback.invoke(path);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                String path = "club/" + club.getSlug();
                callback.invoke(path);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
