/*
 * Builds one helper per system feature from the given context and hands each out through a getter.
 * Three methods start system screens through a private startActivity, which adds
 * FLAG_ACTIVITY_NEW_TASK and logs instead of throwing when no activity answers. The sync methods
 * change only ActionItem state and never change a system setting themselves.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Gives the service the helper behind each menu action, and reads system states into the menu's
 * items: sync...(item, true) reads the state into the item, sync...(item, false) flips the item's
 * state, which the caller then applies.
 */
public class ActionManager {
    private Context context;
    private WifiHelper wifiHelper;
    private BluetoothHelper bluetoothHelper;
    private LocationHelper locationHelper;
    private AirplaneModeHelper airplaneModeHelper;
    private RotationHelper rotationHelper;
    private FlashlightHelper flashlightHelper;
    private SoundModeHelper soundModeHelper;
    private VolumeHelper volumeHelper;
    private BrightnessHelper brightnessHelper;
    private AppLauncher appLauncher;

    /**
     * Every helper is created here at once and shares this context.
     */
    public ActionManager(Context context) {
        this.context = context;
        wifiHelper = new WifiHelper(context);
        bluetoothHelper = new BluetoothHelper(context);
        locationHelper = new LocationHelper(context);
        airplaneModeHelper = new AirplaneModeHelper(context);
        rotationHelper = new RotationHelper(context);
        flashlightHelper = new FlashlightHelper(context);
        soundModeHelper = new SoundModeHelper(context);
        volumeHelper = new VolumeHelper(context);
        brightnessHelper = new BrightnessHelper(context);
        appLauncher = new AppLauncher(context);
    }

    public WifiHelper getWifiHelper() {
        return wifiHelper;
    }

    public BluetoothHelper getBluetoothHelper() {
        return bluetoothHelper;
    }

    public LocationHelper getLocationHelper() {
        return locationHelper;
    }

    public AirplaneModeHelper getAirplaneModeHelper() {
        return airplaneModeHelper;
    }

    public RotationHelper getRotationHelper() {
        return rotationHelper;
    }

    public FlashlightHelper getFlashlightHelper() {
        return flashlightHelper;
    }

    public SoundModeHelper getSoundModeHelper() {
        return soundModeHelper;
    }

    public VolumeHelper getVolumeHelper() {
        return volumeHelper;
    }

    public BrightnessHelper getBrightnessHelper() {
        return brightnessHelper;
    }

    public AppLauncher getAppLauncher() {
        return appLauncher;
    }

    /**
     * Opens whichever activity handles the home category, normally the launcher.
     */
    public void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    // Android's own settings
    public void showSettings() {
        startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    // the mobile data settings (action 1025)
    public void runCustomAction() {
        startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
    }

    private void startActivity(Intent intent) {
        // setFlags replaces any flags the intent already had, and NEW_TASK is needed when the
        // context is not an activity, as in a service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // When no screen answers, only the stack trace is printed and the tap does nothing.
            ex.printStackTrace();
        }
    }

    public void syncWifiState(ActionItem item, boolean read) {
        // The flip assumes state is 0 or 1: 1 becomes 0 and 0 becomes 1.
        item.setState(read ? wifiHelper.getWifiState() : 1 - item.getState());
    }

    public void syncBluetoothState(ActionItem item, boolean read) {
        item.setState(read ? bluetoothHelper.getBluetoothState() : 1 - item.getState());
    }

    public void syncLocationState(ActionItem item, boolean read) {
        item.setState(read ? locationHelper.getLocationState() : 1 - item.getState());
    }

    public void syncAirplaneModeState(ActionItem item, boolean read) {
        // The boolean is mapped to 1 or 0 so the same flip works.
        item.setState(read ? (airplaneModeHelper.isAirplaneModeOn() ? 1 : 0) : 1 - item.getState());
    }

    public void syncRotationState(ActionItem item, boolean read) {
        item.setState(read ? rotationHelper.getAutoRotateState() : 1 - item.getState());
    }

    public void syncFlashlightState(ActionItem item, boolean read) {
        item.setState(read ? (flashlightHelper.isTorchOn() ? 1 : 0) : 1 - item.getState());
    }

    // Flipping steps the ringer on: normal (2), vibrate (1), silent (0), normal again.
    public void syncRingerState(ActionItem item, boolean read) {
        // As a worked example, (2 + 2) % 3 is 1, (1 + 2) % 3 is 0, and (0 + 2) % 3 is 2.
        item.setState(read ? soundModeHelper.getRingerMode() : (item.getState() + 2) % 3);
    }
}
