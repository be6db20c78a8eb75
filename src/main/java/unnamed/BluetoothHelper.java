package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class BluetoothHelper {
    /**
     * Null on devices without Bluetooth.
     */
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private Context context;

    public BluetoothHelper(Context context) {
        this.context = context;
    }

    // return ON (enabled) or OFF (disabled) status
    public int getBluetoothState() {
        int state = 0;
        try {
            if (adapter.isEnabled()) {
                state = 1;
            }
        } catch (NullPointerException ex) {
            // No adapter: report OFF
        }
        return state;
    }

    public void setBluetoothEnabled(int state) {
        if (adapter == null) { // attempt to get default adapter again if needed
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        // 0 disables, any other value enables; with no adapter neither does anything.
        try {
            if (state == 0) {
                adapter.disable();
            } else {
                adapter.enable();
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public void openBluetoothSettings() {
        Intent i = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
