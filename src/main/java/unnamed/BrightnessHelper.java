/*
 * Reads and changes screen brightness through the system settings table, using four states: 0 for
 * automatic, then 1, 2 and 3 for manual low, mid and max. cycleBrightness moves to the next state
 * and returns it. getBrightnessLevel only reports the current state. Both check auto mode first,
 * then the raw 0-255 value.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

public class BrightnessHelper {
    private Context context;

    public BrightnessHelper(Context context) {
        this.context = context;
    }

    // cycle through brightness states: auto --> LOW --> MID --> HIGH
    public int cycleBrightness() {
        int brightnessState;
        // Leaving auto mode always writes 63, whatever the current raw value, so the manual cycle
        // restarts at low.
        if (isAutoBrightness()) { // if auto-brightness enabled
            setAutoBrightness(false); // turn off auto-brightness
            setScreenBrightness(63); //screen brightness of 25%
            brightnessState = 1; // Low brightness level
        } else {
            int brightness = getScreenBrightness();
            Log.d("TEST", "Brightness: " + brightness);
            // Each branch jumps to the next step above the current value: 100 becomes 153 (state
            // 2), 200 becomes 255 (state 3), and exactly 63 moves up to 153.
            if (brightness < 63) {
                setScreenBrightness(63); // screen brightness of 25%
                brightnessState = 1;
            } else if (brightness < 153) { // brightness < 60%
                setScreenBrightness(153); // screen brightness of 60%
                brightnessState = 2;
            } else if (brightness < 255) { // brightness < max
                setScreenBrightness(255); // max brightness
                brightnessState = 3;
            } else { // brightness == max
                // Only 255 or more reaches here. Auto is switched on but the raw value stays 255,
                // and the next call drops it back to 63.
                setAutoBrightness(true); // turn auto-brightness on
                brightnessState = 0;
            }
        }
        return brightnessState;
    }

    // get the state of brightness
    public int getBrightnessLevel() {
        int brightnessState;
        if (isAutoBrightness()) {
            brightnessState = 0;
        } else {
            int brightness = getScreenBrightness();
            // Thresholds differ from cycleBrightness: a raw 120 reports 1 here, although cycling
            // would step it to 153 and return 2.
            if (brightness < 153) {
                brightnessState = 1;
            } else if (brightness < 255 && brightness >= 153) {
                brightnessState = 2;
            } else {
                brightnessState = 3;
            }
        }
        return brightnessState;
    }

    // check if auto-brightness is enabled
    private boolean isAutoBrightness() {
        boolean autoBrightness = false;
        // A missing mode setting is logged and treated as manual, so both public methods fall back
        // to the raw value.
        try {
            autoBrightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return autoBrightness;
    }

    // enable or disable auto-brightness
    private void setAutoBrightness(boolean enabled) {
        if (enabled) // turn on auto-brightness
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        else // turn off auto-brightness
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    // get screen brightness
    private int getScreenBrightness() {
        int screenBrightness = 0;
        try {
            // A missing value stays 0; cycleBrightness then writes 63 and getBrightnessLevel
            // reports 1.
            screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return screenBrightness;
    }

    // set screen brightness level, note that brightness goes from 0
    // (low) to 255 (high)
    private void setScreenBrightness(int value) {
        // Only the raw value is written and the mode is left alone, which is why cycleBrightness
        // turns auto off before writing.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }

    public void openDisplaySettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

}
