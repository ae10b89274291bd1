/*
 * Flips a boolean state and hands a matching submit job, together with the scope, to s6.E_2.z.
 * Kind 0 sets the state true and passes a ReportSubmitCoroutine that also receives the state. Any
 * other kind sets the state false and passes a ClearSubmitCoroutine.
 */
package app.ui;

public final class ToggleActionRunner implements h6.Function0 {
    public final int kind;
    public final x6.c_2 scope;
    public final N.d0_2 state;
    public final N.i0_2 repository;

    public ToggleActionRunner(x6.c_2 scope, N.d0_2 state, N.i0_2 repository, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.state = state;
        this.repository = repository;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                N.d0_2 state = this.state;
                // The state is written before the job is created, so it already reads true when
                // the ReportSubmitCoroutine receives it.
                state.setValue(Boolean.TRUE);
                ReportSubmitCoroutine job = new ReportSubmitCoroutine(state, repository, null);
                s6.E_2.z(scope, null, null, job, 3);
                return U5.Unit.INSTANCE;
            }
            default: {
                state.setValue(Boolean.FALSE);
                ClearSubmitCoroutine job = new ClearSubmitCoroutine(repository, null);
                s6.E_2.z(scope, null, null, job, 3);
                return U5.Unit.INSTANCE;
            }
        }
    }
}
