package app.ui;

public final class CallbackAction implements h6.a_2 {
    public final int kind;
    public final h6.c_2 callback;
    public final LiveRunner key;

    public CallbackAction(h6.c_2 callback, LiveRunner key, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        // Only kind 2 tolerates a null callback; the others throw NullPointerException. Kind 1
        // passes key.pid instead of key, and any kind above 2 acts like kind 0.
        switch (kind) {
            case 0:
                callback.invoke(key);
                return U5.r_2.a;
            case 1:
                callback.invoke(key.pid);
                return U5.r_2.a;
            case 2:
                h6.c_2 callback = this.callback;
                if (callback != null) {
                    callback.invoke(key);
                }
                return U5.r_2.a;
            default:
                this.callback.invoke(key);
                return U5.r_2.a;
        }
    }
}
