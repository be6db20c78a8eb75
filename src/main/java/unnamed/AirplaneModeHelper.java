/*
 * Opens the system airplane-mode settings screen, showing a short toast when no activity can
 * handle it. It also reports airplane mode as on when the system setting is non-zero.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

public class AirplaneModeHelper {
    private Context context;

    public AirplaneModeHelper(Context context) {
        this.context = context;
    }

    public void openAirplaneSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            // NEW_TASK lets the screen start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            String message = "This device is not supported!";
            ToastUtil.show(context, message, Toast.LENGTH_SHORT);
        }
    }

    public boolean isAirplaneModeOn() {
        return (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0);
    }
    
}
