package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.obnomex.smart.quickball.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class that will hold ALL of the available Quick Button actions
 * and the lists shown for each type of panel
 */

@SuppressLint("UseSparseArrays")
public class QuickButtonItems {

    private static Context appContext;

    public static ActionItem2 addButton = null;

    public static ActionItem2 airplaneButton = null;
    public static ActionItem2 appsButton = null;

    public static ActionItem2 backButton = null;
    public static ActionItem2 backSettingsButton = null;

    // back button without a label
    public static ActionItem2 blankBackButton = null;
    public static ActionItem2 bluetoothButton = null;
    public static ActionItem2 brightnessButton = null;
    public static ActionItem2 cameraButton = null;
    public static ActionItem2 cleanButton = null;
    public static ActionItem2 noneButton = null;
    public static ActionItem2 favorButton = null;
    public static ActionItem2 flashlightButton = null;

    public static ActionItem2 hideButtonItem = null;
    public static ActionItem2 homeButton = null;

    public static ActionItem2 locationButton = null;
    public static ActionItem2 lockButton = null;
    public static ActionItem2 dataButton = null;
    public static ActionItem2 notificationButton = null;
    public static ActionItem2 powerButton = null;
    public static ActionItem2 recentButton = null;
    public static ActionItem2 autoRotateButton = null;
    public static ActionItem2 screenshotButton = null;
    public static ActionItem2 deviceButton = null;
    public static ActionItem2 openPanelButton = null;
    public static ActionItem2 soundButton = null;
    public static ActionItem2 soundModeButton = null;
    public static ActionItem2 volumeDownButton = null;
    public static ActionItem2 volumeUpButton = null;
    public static ActionItem2 wifiButton = null;


    public static void init(Context context) {
        // Kept for later drawable lookups, so an application context is the right thing to pass.
        appContext = context;

        // create the action items with their icons
        homeButton = new ActionItem2(1000, "Home", getDrawable(R.drawable.ic_home_white));
        deviceButton = new ActionItem2(1001, "Device", getDrawable(R.drawable.ic_device));
        lockButton = new ActionItem2(1002, "Lock", getDrawable(R.drawable.ic_lock_screen));
        favorButton = new ActionItem2(1003, "Favor", getDrawable(R.drawable.ic_favorite));
        // Items with a trailing int take extra state; the meaning of that value lies in
        // ActionItem2.
        locationButton = new ActionItem2(1004, "Location", getDrawable(R.drawable.ic_near_me_white_36dp), 1);
        wifiButton = new ActionItem2(1005, "Wi-Fi", getDrawable(R.drawable.ic_wifi_white_36dp), 1);
        airplaneButton = new ActionItem2(1006, "Airplane", getDrawable(R.drawable.ic_airplanemode_active_white_36dp), 1);
        bluetoothButton = new ActionItem2(1007, "Bluetooth", getDrawable(R.drawable.ic_bluetooth_white_36dp), 1);
        autoRotateButton = new ActionItem2(1008, "Auto Rote", getDrawable(R.drawable.rote_list), 1);
        cleanButton = new ActionItem2(1009, "Clean", getDrawable(R.drawable.ic_toys_white_36dp));
        flashlightButton = new ActionItem2(1010, "Flashlight", getDrawable(R.drawable.ic_highlight_white_36dp), 0);
        // Empty label: the back button drawn without text.
        blankBackButton = new ActionItem2(1011, "", getDrawable(R.drawable.ic_back_setting));
        soundModeButton = new ActionItem2(1012, "Sound Mode", getDrawable(R.drawable.sound_mode_list), 2);
        addButton = new ActionItem2(1013, "", getDrawable(R.drawable.action_add));
        // Only this item also carries a string form of its id.
        backSettingsButton = new ActionItem2(1014, "", getDrawable(R.drawable.ic_back_setting), 1, "1014");
        volumeUpButton = new ActionItem2(1015, "Volume Up", getDrawable(R.drawable.ic_volume_up));
        volumeDownButton = new ActionItem2(1016, "Volume Down", getDrawable(R.drawable.ic_volume_down));
        brightnessButton = new ActionItem2(1017, "Brightness", getDrawable(R.drawable.ic_brightness_high_white_36dp));
        notificationButton = new ActionItem2(1018, "Notification", getDrawable(R.drawable.ic_notification_center));
        recentButton = new ActionItem2(1019, "Recent", getDrawable(R.drawable.ic_recent_white));
        appsButton = new ActionItem2(1020, "Apps", getDrawable(R.drawable.ic_apps_white_36dp));
        screenshotButton = new ActionItem2(1021, "Screenshot", getDrawable(R.drawable.ic_add_a_photo_white_36dp));
        backButton = new ActionItem2(1022, "Back", getDrawable(R.drawable.ic_details_white_36dp));
        powerButton = new ActionItem2(1023, "Power", getDrawable(R.drawable.ic_power_settings_new_white_36dp));
        soundButton = new ActionItem2(1024, "Sound", getDrawable(R.drawable.ic_volume_up_white_36dp));
        dataButton = new ActionItem2(1025, "Data", getDrawable(R.drawable.ic_swap_vert_white_36dp));
        openPanelButton = new ActionItem2(1026, "Open Panel", getDrawable(R.drawable.ic_open_in_new_white_36dp));
        hideButtonItem = new ActionItem2(1027, "Hide Button", getDrawable(R.drawable.ic_filter_center_focus_white_36dp));
        cameraButton = new ActionItem2(1028, "Camera", getDrawable(R.drawable.ic_camera_alt_white_36dp));
        noneButton = new ActionItem2(1029, "None", getDrawable(R.drawable.ic_close_white_36dp));
    }

    public static Drawable getDrawable(int id) {
        return DrawableUtils.getDrawable(appContext, id);
    }

    // Maps every action item to its unique id
    public static HashMap<Integer, ActionItem2> buildIdMap() {
        HashMap<Integer, ActionItem2> idMap = new HashMap<>();

        idMap.put(1013, addButton);

        idMap.put(1000, QuickButtonItems.homeButton);
        idMap.put(1001, deviceButton);

        idMap.put(1002, lockButton);
        idMap.put(1003, favorButton);

        idMap.put(1004, locationButton);
        idMap.put(1005, wifiButton);
        idMap.put(1006, airplaneButton);
        idMap.put(1007, bluetoothButton);

        idMap.put(1008, autoRotateButton);
        idMap.put(1009, cleanButton);
        idMap.put(1010, flashlightButton);
        idMap.put(1025, dataButton);

        idMap.put(1012, soundModeButton);
        idMap.put(1015, volumeUpButton);
        idMap.put(1016, volumeDownButton);
        idMap.put(1017, brightnessButton);

        idMap.put(1014, backSettingsButton);
        idMap.put(1011, blankBackButton);

        idMap.put(1018, notificationButton);
        idMap.put(1019, recentButton);
        idMap.put(1020, appsButton);
        idMap.put(1021, screenshotButton);
        idMap.put(1022, backButton);
        idMap.put(1023, powerButton);
        idMap.put(1024, soundButton);
        idMap.put(1026, openPanelButton);

        idMap.put(1027, hideButtonItem);
        idMap.put(1029, noneButton);
        idMap.put(1028, cameraButton);

        return idMap;
    }


    public static ArrayList<ActionItem2> getMainItems() {
        ArrayList<ActionItem2> mainItems = new ArrayList<>();

        mainItems.add(homeButton);
        mainItems.add(recentButton);
        // Back and notification need API 16 or later, so older devices never list them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mainItems.add(backButton);
            mainItems.add(notificationButton);
        }

        mainItems.add(lockButton);

        mainItems.add(deviceButton);
        mainItems.add(favorButton);

        mainItems.add(locationButton);
        mainItems.add(wifiButton);
        mainItems.add(airplaneButton);
        mainItems.add(bluetoothButton);

        mainItems.add(autoRotateButton);
        mainItems.add(cleanButton);
        mainItems.add(flashlightButton);
        mainItems.add(dataButton);

        mainItems.add(soundButton);
        mainItems.add(soundModeButton);
        mainItems.add(volumeUpButton);
        mainItems.add(volumeDownButton);

        mainItems.add(brightnessButton);

        mainItems.add(appsButton);

        // Android 5.0+ features
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mainItems.add(screenshotButton);

            // Display sleep mode button only when supported
            mainItems.add(powerButton);
        }

        return mainItems;
    }

    /**
     * Choices for panel gestures; starts with none, open panel and hide before the basic actions.
     */
    public static ArrayList<ActionItem2> getPanelItems() {
        ArrayList<ActionItem2> detectItems = new ArrayList<>();

        //Add buttons:
        detectItems.add(noneButton);
        detectItems.add(openPanelButton);
        detectItems.add(hideButtonItem);

        //Basic buttons:
        detectItems.add(homeButton);
        detectItems.add(recentButton);
        // Back and notification need API 16 or later, as in the main list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            detectItems.add(backButton);
            detectItems.add(notificationButton);
        }
        detectItems.add(lockButton);
        detectItems.add(cameraButton);

        detectItems.add(cleanButton);
        detectItems.add(flashlightButton);
        detectItems.add(appsButton);

        // Android 5.0+ features
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            detectItems.add(screenshotButton);
            detectItems.add(powerButton);
        }

        return detectItems;
    }

}
