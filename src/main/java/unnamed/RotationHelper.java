package unnamed;

import android.content.Context;
import android.provider.Settings;

public class RotationHelper {
    private Context context;

    public RotationHelper(Context context) {
        this.context = context;
    }

    // 1 when the screen turns with the device, 0 when it is fixed; a missing value counts as off
    public int getAutoRotateState() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    // Writing System settings needs the write-settings permission.
    public void setAutoRotate(int state) {
        // state is stored as given: 1 turns auto-rotate on and 0 turns it off.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, state);
    }
}
