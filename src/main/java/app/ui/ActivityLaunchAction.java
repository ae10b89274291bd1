/*
 * Starts a system picker through a stored ActivityResultLauncher when invoked, and the kind picks
 * the input. Kinds 0 to 2 pass a MIME-type array, while kind 3 and every other value pass a
 * photo-picker request limited to images. The launcher is fixed at construction, so its registered
 * contract must accept the input that the chosen kind sends.
 */
package app.ui;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;
import androidx.activity.result.PickVisualMediaRequest;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ActivityLaunchAction implements Function0 {
    /**
     * Selects the launch input, and any value other than 0 to 3 takes the image-request branch.
     * For example, kind 7 behaves like kind 3.
     */
    public final int kind;
    public final ActivityResultLauncher launcher;

    public ActivityLaunchAction(ActivityResultLauncher launcher, int kind) {
        this.kind = kind;
        this.launcher = launcher;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
        case 0: {
            // The single wildcard entry matches any MIME type.
            String[] mimeTypes = {"*/*"};
            launcher.launch(mimeTypes);
            return Unit.INSTANCE;
        }
        
        case 1: {
            String[] mimeTypes = {"*/*"};
            launcher.launch(mimeTypes);
            return Unit.INSTANCE;
        }
        
        case 2: {
            String[] mimeTypes = {"*/*"};
            launcher.launch(mimeTypes);
            return Unit.INSTANCE;
        }
        
        case 3: {
            PickVisualMedia.ImageOnly config = PickVisualMedia.ImageOnly.INSTANCE;
            PickVisualMediaRequest request = new PickVisualMediaRequest();
            request.setMediaType$activity_release(config);
            launcher.launch(request);
            return Unit.INSTANCE;
        }
        
        default: {
            PickVisualMedia.ImageOnly config = PickVisualMedia.ImageOnly.INSTANCE;
            PickVisualMediaRequest request = new PickVisualMediaRequest();
            request.setMediaType$activity_release(config);
            launcher.launch(request);
            return Unit.INSTANCE;
        }
        
        }
    }
}
