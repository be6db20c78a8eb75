package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obnomex.smart.quickball.R;

import java.util.ArrayList;

/**
 * A dialog with a grid of the menu's actions; it shows itself when made. A pick goes to the
 * listener as the position in QuickButtonItems.getMainItems() and closes the dialog.
 */
public class ActionPicker extends Dialog {
    public interface ActionPickListener {
        void onPick(int position);
    }

    private ActionPickListener pickListener;

    public ActionPicker(Activity activity) {
        // Positions then index QuickButtonItems.getMainItems().
        this(activity, QuickButtonItems.getMainItems());
    }

    /**
     * A subclass can pass other items; positions then index that list.
     */
    protected ActionPicker(Activity activity, ArrayList<ActionItem> items) {
        super(activity);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_action_grid);
        GridView grid = findViewById(R.id.action_grid_gv);
        grid.setAdapter(new ActionGridAdapter(activity, items));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before the dialog closes.
                onPicked(position);
                dismiss();
            }
        });
        // Shown from the constructor. A listener set right after construction is still in place,
        // as picks come only from later taps.
        show();
    }

    public void setPickListener(ActionPickListener pickListener) {
        this.pickListener = pickListener;
    }

    protected void onPicked(int position) {
        // With no listener set, a pick only closes the dialog.
        if (pickListener != null) pickListener.onPick(position);
    }
}
