/*
 * Lists AppMemoryItem rows with name, formatted size, icon and a checkbox. It keeps each item's
 * checked flag and the hosting PhoneBoostActivity's running total in step with the checkboxes.
 * Checking a row adds its size to the total and unchecking subtracts it, so the total matches the
 * checked sizes only while changes pass through these listeners. The context given to the
 * constructor must be a PhoneBoostActivity, because the listener casts it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnomex.smart.quickball.R;
import com.obnomex.smart.quickball.activity.PhoneBoostActivity;

import java.util.ArrayList;

public class PhoneBoostAdapter extends BaseAdapter {

    Context context;
    ArrayList<AppMemoryItem> items;
    LayoutInflater inflater;

    public PhoneBoostAdapter(Context context, ArrayList<AppMemoryItem> items) {
        this.context = context;
        this.items = items;
        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it, since the list attaches the returned view itself.
            convertView = inflater.inflate(R.layout.phone_boost_child_item, parent, false);
        }
        AppMemoryItem item = getItemAt(position);
        TextView appNameTextView = (TextView) convertView.findViewById(R.id.item_phone_booost_name_app);
        TextView appSizeTextView = (TextView) convertView.findViewById(R.id.item_phone_booost_size_app);
        appNameTextView.setText(item.getName());
        appSizeTextView.setText(SizeFormatter.format(item.getSize()));

        appNameTextView.setTypeface(PhoneBoostActivity.regularFont);
        appSizeTextView.setTypeface(PhoneBoostActivity.regularFont);

        ImageView iconAppImageView = (ImageView) convertView.findViewById(R.id.item_phone_booost_icon_app);
        iconAppImageView.setImageDrawable(item.getIcon());

        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.item_phone_booost_checkbox);
        // Detach the listener of a recycled row before restoring the state
        checkBox.setOnCheckedChangeListener(null);
        // The saved state is restored while no listener is attached, so a row scrolling back into
        // view leaves the total unchanged.
        checkBox.setChecked(item.isChecked());
        RelativeLayout relAppContainer = (RelativeLayout) convertView.findViewById(R.id.item_phone_booost_container);
        // Tapping anywhere in the row flips the checkbox, which in turn fires the listener below
        // and updates the total.
        relAppContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }

        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton NoYesCheckBox, boolean bChecked) {
                // A context of any other type makes this cast throw ClassCastException on the
                // first toggle.
                PhoneBoostActivity act = (PhoneBoostActivity) context;
                if (bChecked) {
                    // Example: with a total of 300 and an item of 120, checking gives 420 and
                    // unchecking returns it to 300.
                    item.setChecked(checkBox.isChecked());
                    act.setTotalSize(act.getTotalSize() + item.getSize());
                } else {
                    item.setChecked(checkBox.isChecked());
                    act.setTotalSize(act.getTotalSize() - item.getSize());
                }
            }
        });
        return convertView;
    }

    AppMemoryItem getItemAt(int position) {
        return (AppMemoryItem) getItem(position);
    }

}
