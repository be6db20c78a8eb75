/*
 * Holds every quick-button action as a static ActionItem that init creates and the static fields
 * then share. init must run before the other methods: until then every field is null and
 * getDrawable has no context. buildIdMap finds items by numeric id. getMainItems and getPanelItems
 * build the two choice lists, each filtered by the running API level.
 */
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

    /**
     * getDrawable passes this on, so init stores it before building any item.
     */
    private static Context appContext;

    /**
     * Each field stays null until init runs. After that each holds one shared item, so the lists
     * and the map hand out the same objects.
     */
    public static ActionItem addButton = null;

    public static ActionItem airplaneButton = null;
    public static ActionItem appsButton = null;

    public static ActionItem backButton = null;
    public static ActionItem backSettingsButton = null;

    // back button without a label
    public static ActionItem blankBackButton = null;
    public static ActionItem bluetoothButton = null;
    public static ActionItem brightnessButton = null;
    public static ActionItem cameraButton = null;
    public static ActionItem cleanButton = null;
    public static ActionItem noneButton = null;
    public static ActionItem favorButton = null;
    public static ActionItem flashlightButton = null;

    public static ActionItem hideButtonItem = null;
    public static ActionItem homeButton = null;

    public static ActionItem locationButton = null;
    public static ActionItem lockButton = null;
    public static ActionItem dataButton = null;
    public static ActionItem notificationButton = null;
    public static ActionItem powerButton = null;
    public static ActionItem recentButton = null;
    public static ActionItem autoRotateButton = null;
    public static ActionItem screenshotButton = null;
    public static ActionItem deviceButton = null;
    public static ActionItem openPanelButton = null;
    public static ActionItem soundButton = null;
    public static ActionItem soundModeButton = null;
    public static ActionItem volumeDownButton = null;
    public static ActionItem volumeUpButton = null;
    public static ActionItem wifiButton = null;


    public static void init(Context context) {
        // Stored first because each getDrawable call below reads appContext.
        appContext = context;

        // create the action items with their icons
        homeButton = new ActionItem(1000, "Home", getDrawable(R.drawable.ic_home_white));
        deviceButton = new ActionItem(1001, "Device", getDrawable(R.drawable.ic_device));
        lockButton = new ActionItem(1002, "Lock", getDrawable(R.drawable.ic_lock_screen));
        favorButton = new ActionItem(1003, "Favor", getDrawable(R.drawable.ic_favorite));
        // Items with a trailing int take extra state; the meaning of that value lies in
        // ActionItem.
        locationButton = new ActionItem(1004, "Location", getDrawable(R.drawable.ic_near_me_white_36dp), 1);
        wifiButton = new ActionItem(1005, "Wi-Fi", getDrawable(R.drawable.ic_wifi_white_36dp), 1);
        airplaneButton = new ActionItem(1006, "Airplane", getDrawable(R.drawable.ic_airplanemode_active_white_36dp), 1);
        bluetoothButton = new ActionItem(1007, "Bluetooth", getDrawable(R.drawable.ic_bluetooth_white_36dp), 1);
        autoRotateButton = new ActionItem(1008, "Auto Rote", getDrawable(R.drawable.rote_list), 1);
        cleanButton = new ActionItem(1009, "Clean", getDrawable(R.drawable.ic_toys_white_36dp));
        flashlightButton = new ActionItem(1010, "Flashlight", getDrawable(R.drawable.ic_highlight_white_36dp), 0);
        blankBackButton = new ActionItem(1011, "", getDrawable(R.drawable.ic_back_setting));
        soundModeButton = new ActionItem(1012, "Sound Mode", getDrawable(R.drawable.sound_mode_list), 2);
        addButton = new ActionItem(1013, "", getDrawable(R.drawable.action_add));
        // Only this item uses the five-argument form, passing its own id again as a string.
        backSettingsButton = new ActionItem(1014, "", getDrawable(R.drawable.ic_back_setting), 1, "1014");
        volumeUpButton = new ActionItem(1015, "Volume Up", getDrawable(R.drawable.ic_volume_up));
        volumeDownButton = new ActionItem(1016, "Volume Down", getDrawable(R.drawable.ic_volume_down));
        brightnessButton = new ActionItem(1017, "Brightness", getDrawable(R.drawable.ic_brightness_high_white_36dp));
        notificationButton = new ActionItem(1018, "Notification", getDrawable(R.drawable.ic_notification_center));
        recentButton = new ActionItem(1019, "Recent", getDrawable(R.drawable.ic_recent_white));
        appsButton = new ActionItem(1020, "Apps", getDrawable(R.drawable.ic_apps_white_36dp));
        screenshotButton = new ActionItem(1021, "Screenshot", getDrawable(R.drawable.ic_add_a_photo_white_36dp));
        backButton = new ActionItem(1022, "Back", getDrawable(R.drawable.ic_details_white_36dp));
        powerButton = new ActionItem(1023, "Power", getDrawable(R.drawable.ic_power_settings_new_white_36dp));
        soundButton = new ActionItem(1024, "Sound", getDrawable(R.drawable.ic_volume_up_white_36dp));
        dataButton = new ActionItem(1025, "Data", getDrawable(R.drawable.ic_swap_vert_white_36dp));
        openPanelButton = new ActionItem(1026, "Open Panel", getDrawable(R.drawable.ic_open_in_new_white_36dp));
        hideButtonItem = new ActionItem(1027, "Hide Button", getDrawable(R.drawable.ic_filter_center_focus_white_36dp));
        cameraButton = new ActionItem(1028, "Camera", getDrawable(R.drawable.ic_camera_alt_white_36dp));
        // Calling init again replaces every item with a new object, while lists or maps built
        // earlier keep the old ones.
        noneButton = new ActionItem(1029, "None", getDrawable(R.drawable.ic_close_white_36dp));
    }

    /**
     * Resolves a drawable resource through appContext, so it depends on init having run.
     */
    public static Drawable getDrawable(int id) {
        return DrawableUtils.getDrawable(appContext, id);
    }

    // Maps every action item to its unique id
    public static HashMap<Integer, ActionItem> buildIdMap() {
        // A fresh map is built on each call, but its values are the shared static items. Called
        // before init, every value is null.
        HashMap<Integer, ActionItem> idMap = new HashMap<>();

        // Keys are written out again rather than read from the items, so they must match the ids
        // given in init; a mismatch would map an id to the wrong item.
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


    public static ArrayList<ActionItem> getMainItems() {
        // The order of the adds is the order of the returned list, so moving a line reorders the
        // choices.
        ArrayList<ActionItem> mainItems = new ArrayList<>();

        mainItems.add(homeButton);
        mainItems.add(recentButton);
        // Back and notification are added only on API 16 (Jelly Bean) or later.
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
            // Together with the check above, this gives 23 items on API 21 or later, 21 on API 16
            // to 20, and 19 on older devices.
            mainItems.add(screenshotButton);

            // Display sleep mode button only when supported
            mainItems.add(powerButton);
        }

        return mainItems;
    }

    public static ArrayList<ActionItem> getPanelItems() {
        // Starts with three panel-only choices (none, open panel, hide) and leaves out the toggles
        // such as Wi-Fi and Bluetooth. It uses the same API checks as getMainItems.
        ArrayList<ActionItem> detectItems = new ArrayList<>();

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
            // The panel list has 14 items on API 21 or later, 12 on API 16 to 20, and 10 below
            // that.
            detectItems.add(screenshotButton);
            detectItems.add(powerButton);
        }

        return detectItems;
    }

}
