package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableUtils {
    /**
     * Each call gives a new drawable, so one caller's tint or level does not show in another's.
     */
    public static Drawable getDrawable(Context context, int id) {
        // Without mutate, drawables loaded from the same id share one state.
        return context.getResources().getDrawable(id).mutate();
    }
}
