package app.ui;

import activity.RunnerClickListener;
import media.ImageOnlyType;
import app.intent.MediaRequest;
import functions.Callback;
import base.Unit;

/**
 * Click callback that starts a picker through launcher. Kinds 0 to 2 pass a MIME array matching
 * any type, and kind 3 and above pass a MediaRequest limited to images.
 */
public final class ActivityLaunchAction implements Callback {
    public final int kind;
    public final RunnerClickListener launcher;

    public ActivityLaunchAction(RunnerClickListener launcher, int kind) {
        this.kind = kind;
        this.launcher = launcher;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
        case 0: {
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
            ImageOnlyType config = ImageOnlyType.INSTANCE;
            // A fresh request is built per click, so no state carries between launches.
            MediaRequest request = new MediaRequest();
            request.mediaType = config;
            launcher.launch(request);
            return Unit.INSTANCE;
        }
        
        default: {
            ImageOnlyType config = ImageOnlyType.INSTANCE;
            MediaRequest request = new MediaRequest();
            request.mediaType = config;
            launcher.launch(request);
            return Unit.INSTANCE;
        }
        
        }
    }
}
