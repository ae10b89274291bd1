package app.ui;

public final class ClubLinkAction implements h6.Function0 {
    public final int kind;
    public final h6.Function1 callback;
    public final RfClub club;
    public ClubLinkAction(h6.Function1 callback, RfClub club, int kind) { this.kind = kind; this.callback = callback; this.club = club; }

    @Override
    public final Object invoke() {
        // Every kind builds the same path. For example, slug "north" gives "club/north", which is
        // handed to callback.
        switch (kind) {
            case 0: {
                String path = "club/" + club.slug;
                callback.invoke(path);
                return U5.Unit.INSTANCE;
            }
            case 1: {
                String path = "club/" + club.slug;
                callback.invoke(path);
                return U5.Unit.INSTANCE;
            }
            default: {
                String path = "club/" + club.slug;
                callback.invoke(path);
                return U5.Unit.INSTANCE;
            }
        }
    }
}
