/*
 * Binds AppEntry objects to list rows that show each entry's label and icon. A ViewHolder kept in
 * the row's tag means child views are looked up only when a row is first inflated; recycled rows
 * reuse them.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.smart.quickball.R;

import java.util.ArrayList;

public class AppItemAdapter extends ArrayAdapter<AppEntry> {
    Context context;
    ArrayList<AppEntry> items;

    public AppItemAdapter(Context context, int resourceId, ArrayList<AppEntry> items) {
        super(context, resourceId, items);
        // items is the same list given to ArrayAdapter, so getView reads the entries the adapter
        // counts.
        this.items = items;
        this.context = context;

    }

    // 1. Create a class to represent one row in the list view
    private static class ViewHolder {
        TextView title;
        ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        AppItemAdapter.ViewHolder holder;

        // 3. Setup the LayoutInflater
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.custom_app_layout, null);
            holder = new AppItemAdapter.ViewHolder();

            // 4. Get the layout ui components (field)
            holder.title = (TextView) v.findViewById(R.id.custom_button_layout_text);
            holder.icon = (ImageView) v.findViewById(R.id.custom_button_layout_img);

            // The tag carries the holder so that the else branch can recover a recycled row's
            // child views without searching again.
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (AppItemAdapter.ViewHolder) convertView.getTag();
        }

        // 5. populate data
        AppEntry item = items.get(position);
        // Every row is rebound from items at position, overwriting whatever a recycled row showed
        // before.
        holder.title.setText(item.getLabel());
        holder.icon.setImageDrawable(item.getIcon());

        return v;
    }
}
