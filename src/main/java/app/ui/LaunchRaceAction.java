package app.ui;

/**
 * Kind 0 launches FollowRespondTask and any other kind launches FollowRespondAction, both in block
 * with the same repository and state.
 */
public final class LaunchRaceAction implements h6.Function0 {
    public final int kind;
    public final x6.c_2 block;
    public final Person repository;
    public final N.i0_2 state;

    public LaunchRaceAction(x6.c_2 block, Person repository, N.i0_2 state, int kind) {
        this.kind = kind;
        this.block = block;
        this.repository = repository;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                FollowRespondTask task = new FollowRespondTask(repository, state, null);
                // The launched job is not kept, so invoke returns before the work is done.
                s6.E_2.z(block, null, null, task, 3);
                return U5.Unit.INSTANCE;
            }
            default: {
                FollowRespondAction action = new FollowRespondAction(repository, state, null);
                s6.E_2.z(block, null, null, action, 3);
                return U5.Unit.INSTANCE;
            }
        }
    }
}
