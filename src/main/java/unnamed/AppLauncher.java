package unnamed;

import android.content.Context;
import android.content.Intent;

public class AppLauncher {
    private Context context;

    public AppLauncher(Context context) {
        this.context = context;
    }

    // An app without a launch intent (e.g. uninstalled since) is skipped.
    public void launch(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        // Needed when context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
