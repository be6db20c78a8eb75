package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Stand-in for the image-loading library that ActionGridAdapter calls, which is not served here.
 * It does the same work in place: the loaded drawable is set on the target view at once.
 */
public class ImageLoader {
    private Drawable drawable;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public void into(ImageView view) {
        view.setImageDrawable(drawable);
    }
}
