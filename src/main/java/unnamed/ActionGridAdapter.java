/*
 * Feeds a list of ActionItem entries into a grid, showing each entry's name and icon in a cell
 * inflated from the grid_single layout. getView inflates a new cell only when no recycled view is
 * passed in, keeps its text and image views in a ViewHolder stored as the cell's tag, and reads
 * them back from the tag on reuse.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.smart.quickball.R;

import java.util.ArrayList;

public class ActionGridAdapter extends BaseAdapter {
    ArrayList<ActionItem> items;
    private Context context;

    public ActionGridAdapter(Context context, ArrayList<ActionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        ViewHolder holder;
        // A recycled cell already carries its ViewHolder in its tag, so findViewById runs only for
        // newly inflated cells.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            grid = inflater.inflate(R.layout.grid_single, null);

            holder = new ViewHolder();
            holder.title = (TextView) grid.findViewById(R.id.grid_text);
            holder.icon = (ImageView) grid.findViewById(R.id.grid_image);

            grid.setTag(holder);
        } else {
            grid = convertView;
            holder = (ViewHolder)convertView.getTag();
        }

        // Title and icon are both set on every call, so a recycled cell is overwritten with this
        // position's content.
        holder.title.setText(items.get(position).name);
        ImageLoader.with(context)
                .load(items.get(position).getIcon())
                .into(holder.icon);

        return grid;
    }

    public class ViewHolder {
        TextView title;
        ImageView icon;
    }
}
