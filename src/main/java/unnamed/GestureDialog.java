package unnamed;

import android.app.Activity;

/**
 * Picks the action of one ball gesture from QuickButtonItems.getPanelItems(). The listener gets
 * the id the dialog was made with and the position picked.
 */
public class GestureDialog extends ActionPicker {
    public interface OnActionSelectedListener {
        /**
         * id is the one passed to the constructor; pos indexes QuickButtonItems.getPanelItems().
         */
        void onActionSelected(int id, int pos);
    }

    private int id;
    private OnActionSelectedListener listener;

    public GestureDialog(Activity activity, int id) {
        super(activity, QuickButtonItems.getPanelItems());
        this.id = id;
    }

    public void setOnActionSelectedListener(OnActionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPicked(int position) {
        // Without a listener, the pick is dropped.
        if (listener != null) listener.onActionSelected(id, position);
    }
}
