/*
 * Shows one page of eight action slots and lets the user replace any slot. Page 0 shows the
 * application's main action list and page 1 its setting list, chosen by the "page" argument in
 * onCreate. onCreateView finds the eight sub_N image views by resource name and paints their
 * icons. Tapping a slot opens an ActionPicker; the picked main item replaces that slot, the list
 * is saved under its page's key, a start intent is sent to the touch service and the icons are
 * repainted.
 */
package unnamed;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.smart.quickball.EasyTouchApplication;
import com.obnomex.smart.quickball.R;
import com.obnomex.smart.quickball.service.EasyTouchService;

import java.util.ArrayList;

public class PanelFragment extends Fragment {
    public static final String TAG = PanelFragment.class.getName();
    private int page;
    /**
     * Index i holds the view whose id is named sub_(i+1).
     */
    private ImageView[] subButtons = new ImageView[8];
    private EasyTouchApplication app;
    private ArrayList<ActionItem> actions;
    /**
     * Finds the tapped slot by comparing the view id against the ids of sub_1 to sub_8; if none
     * match, position stays 0. Tapping sub_3 gives i = 2.
     */
    private View.OnClickListener subClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = 0;
            for (int i = 0; i < 8; i++) {
                int id_res = getResources().getIdentifier("sub_" + (i + 1), "id"
                        , getActivity().getPackageName());
                if (view.getId() == id_res) {
                    position = i;
                    break;
                }
            }
            // sub buttons map to list entries 1..8
            final int finalPosition = position + 1;
            new ActionPicker(getActivity()).setPickListener(new ActionPicker.ActionPickListener() {
                @Override
                public void onPick(int pickedPosition) {
                    // Removing and then adding at the same index replaces the entry in place and
                    // keeps the list length; with finalPosition 3, entry 3 becomes the picked
                    // item. The replacement comes from the main items even on page 1.
                    actions.remove(finalPosition);
                    actions.add(finalPosition, QuickButtonItems.getMainItems().get(pickedPosition));
                    // The page picks the save key; page 0 also logs each entry, skipping nulls,
                    // and any other page saves nothing.
                    switch (page) {
                        case 0:
                            app.saveActions("list_main", actions);
                            for (ActionItem item : actions) {
                                if (item == null) {
                                    Log.d("TEST", "Save action NULL");
                                    continue;
                                }
                                Log.d("TEST", "Save action " + item.getName());
                            }
                            break;
                        case 1:
                            app.saveActions("list_setting", actions);
                            break;
                    }
                    // Runs after the save, so the service is started once the list is stored, and
                    // the icons are repainted from the changed list.
                    startTouchService();
                    updateSubIcons();
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context must be an EasyTouchApplication; the lists are loaded before
        // either getter reads them.
        app = (EasyTouchApplication) getActivity().getApplicationContext();
        app.loadActionLists();
        // Falls back to page 0 when the argument is missing; only pages 0 and 1 assign a list.
        page = getArguments().getInt("page", 0);
        switch (page) {
            case 0:
                actions = app.getMainActions();
                break;
            case 1:
                actions = app.getSettingActions();
                break;
        }
        Log.d(TAG, "Action List: " + actions.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "creat view " + app.getMainActions().size());
        View root = inflater.inflate(R.layout.panel_fragment_layout, container, false);
        TextView tvTitle = (TextView) root.findViewById(R.id.panel_fragment_tv_title);

        ImageView icBack = (ImageView) root.findViewById(R.id.panel_fragment_icon_back);
        // MULTIPLY tints the back and next arrows with the blue icon colour.
        icBack.setColorFilter(
                getActivity().getResources().getColor(R.color.icon_color_blue),
                PorterDuff.Mode.MULTIPLY);

        ImageView icNext = (ImageView) root.findViewById(R.id.panel_fragment_icon_next);
        icNext.setColorFilter(
                getActivity().getResources().getColor(R.color.icon_color_blue),
                PorterDuff.Mode.MULTIPLY);

        // Ids are looked up by name, so each of sub_1 to sub_8 must exist in the layout.
        for (int i = 0; i < 8; i++) {
            int id_res = getResources().getIdentifier("sub_" + (i + 1), "id"
                    , getActivity().getPackageName());
            subButtons[i] = (ImageView) root.findViewById(id_res);
            subButtons[i].setOnClickListener(subClickListener);
        }

        switch (page) {
            case 0:
                tvTitle.setText("1/2 MAIN");
                break;
            case 1:
                tvTitle.setText("2/2 SETTING");
                break;
        }

        // Needs subButtons filled by the loop above; updateSubIcons cannot run before
        // onCreateView.
        updateSubIcons();

        return root;
    }

    public void updateSubIcons() {

        for (int i = 0; i < 8; i++) {
            // Slot i shows list entry i + 1, so the list needs at least nine entries; entry 0 is
            // never shown here.
            subButtons[i].setImageDrawable(actions.get(i + 1).getIcon());
            // action 1022 is shown turned by 90 degrees
            if (actions.get(i + 1).getActionId() == 1022) {
                subButtons[i].setRotation(90f);
            } else {
                subButtons[i].setRotation(0f);
            }
        }
    }

    public void startTouchService() {
        Intent serviceIntent = new Intent(getActivity(), EasyTouchService.class);
        serviceIntent.setAction("com.truiton.foregroundservice.action.startforeground");
        getActivity().startService(serviceIntent);
    }
}
