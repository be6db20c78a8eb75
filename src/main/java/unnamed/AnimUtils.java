package unnamed;

import android.app.Activity;

import com.obnomex.smart.quickball.R;

/**
 * Static methods used to enhance transitions between Activities
 */
public class AnimUtils {
    // Slide the new Activity in
    public static void slideInActivity(Activity activity) {
        // Must be called right after startActivity or finish so the system applies these
        // animations to that transition.
        activity.overridePendingTransition(R.anim.slide_in, R.anim.notrans_activity);
    }

    // Call this method with the current appearing Activity
    public static void slideOutActivity(Activity activity) {
        // Zero means no animation for the entering side; only the leaving activity slides out.
        activity.overridePendingTransition(0, R.anim.slide_out);
    }

    // Call this method with the current appearing Activity
    public static void enterActivity(Activity activity) {
        activity.overridePendingTransition(R.anim.enter_activity_in, R.anim.exit_activity);
    }

    // Call this method with the current appearing Activity
    public static void exitActivity(Activity activity) {
        activity.overridePendingTransition(0, R.anim.enter_activity_out);
    }

}
