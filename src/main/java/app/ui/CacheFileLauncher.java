package app.ui;

import android.content.Context;
import java.io.File;

/**
 * Variant 0 saves the file held in fileState, and variant 1 starts OpenLinkJob. Which constructor
 * is called picks the variant.
 */
public final class CacheFileLauncher implements h6.a_2 {
    public final int variant;
    public final x6.c_2 scope;
    public final Context action;
    public final N.d0_2 fileState;

    public CacheFileLauncher(x6.c_2 scope, N.d0_2 mutableState, Context context) {
        this.variant = 0;
        this.scope = scope;
        this.fileState = mutableState;
        this.action = context;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                File file = (File) this.fileState.getValue();
                // While fileState holds null, nothing is launched.
                if (file != null) {
                    s6.E_2.z(this.scope, null, null, new SavePictureCoroutine(this.action, file, null), 3);
                }
                return U5.r_2.a;
            default:
                s6.E_2.z(this.scope, null, null, new OpenLinkJob(this.action, this.fileState, null), 3);
                return U5.r_2.a;
        }
    }

    /**
     * The argument order differs from the variant-0 constructor: the context comes before the
     * state.
     */
    public CacheFileLauncher(x6.c_2 scope, Context context, N.d0_2 mutableState) {
        this.variant = 1;
        this.scope = scope;
        this.action = context;
        this.fileState = mutableState;
    }
}
