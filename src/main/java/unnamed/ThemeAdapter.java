package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.obnomex.smart.quickball.R;

import java.util.ArrayList;

/**
 * Shows a preview image for each theme drawable id.
 */
public class ThemeAdapter extends ArrayAdapter<Integer> {
    Context context;
    ArrayList<Integer> themeIds;

    public ThemeAdapter(Context context, int resourceId, ArrayList<Integer> themeIds) {
        super(context, resourceId, themeIds);
        this.themeIds = themeIds;
        this.context = context;
    }

    // 1. Create a class to represent one row in the list view
    private static class ThemeViewHolder {
        ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ThemeViewHolder holder;

        // 3. Setup the LayoutInflater
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.theme_item_layout, null);
            holder = new ThemeViewHolder();

            // 4. Get the layout ui components (field)
            // Parse the ImageView from XML and save it
            holder.icon = (ImageView) v.findViewById(R.id.theme_item_layout_img);

            v.setTag(holder);   // 3. Set layout's components to tag attribute
        } else {    // When recycling off-screen rows
            v = convertView;
            holder = (ThemeViewHolder) v.getTag();
        }

        // Try to populate data from arraylist of theme drawables
        try {
            // 5. Map in the UI components (ImageView) using holder field
            holder.icon.setImageDrawable(context.getResources().getDrawable(themeIds.get(position)));
        } catch (Resources.NotFoundException e) {   // if pic does not exist, display the classic theme
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_classic));
        }

        return v;
    }

}
