package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnomex.smart.quickball.R;

/**
 * Grid of color swatches where the one matching the selected color gets a check mark.
 */
public class ColorPickerAdapter extends ArrayAdapter<Integer> {
    private Context context;
    private Integer[] colors;
    private int selectedColor;  // selected color bubble

    public ColorPickerAdapter(Context context, int resourceId, Integer[] colors, int selectedColor) {
        super(context, resourceId, colors);
        this.colors = colors;
        this.context = context;
        this.selectedColor = selectedColor;
    }

    // 1. Create a class to represent one row in the list view
    private static class ColorViewHolder {
        ImageView swatch;
        FrameLayout checkMark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ColorPickerAdapter.ColorViewHolder holder;

        // 3. Setup the LayoutInflater
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.color_item_layout, null);
            holder = new ColorPickerAdapter.ColorViewHolder();

            // 4. Get the layout ui components (field)

            // Parse the ImageView from XML and save it
            holder.swatch = (ImageView) v.findViewById(R.id.color_item_layout_img);
            // Parse the checkmark layout and save it
            holder.checkMark = (FrameLayout) v.findViewById(R.id.color_item_layout_checked);

            v.setTag(holder);   // 3. Set layout's components to tag attribute
        } else {    // When recycling off-screen rows
            v = convertView;
            holder = (ColorPickerAdapter.ColorViewHolder) v.getTag();
        }

        // Remove alpha channel from color values
        int RGB = 0x00FFFFFF;

        // DEBUG: used for testing color values
        Log.d("TEST", "Color " + position + " = " + (colors[position] & RGB) + " " + (selectedColor & RGB));

        // Only the RGB bits are compared, so two colors differing in alpha alone count as the same
        // selection.
        if ((colors[position] & RGB) == (selectedColor & RGB)) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else {
            // GONE must be set explicitly, since a recycled row may still show the mark from
            // another position.
            holder.checkMark.setVisibility(View.GONE);
        }

        // Change color of the background
        GradientDrawable shape = (GradientDrawable) holder.swatch.getBackground();

        // Lower the alpha channel of each color for shape
        int A = 0x0E000000;
        // Subtracting the mask lowers the alpha byte by 0x0E, e.g. 0xFF336699 becomes 0xF1336699;
        // a color whose alpha is below 0x0E would borrow and wrap.
        shape.setColor(colors[position] - A);

        return v;
    }
}
