/*
 * Keeps the ball's settings in preferences through PreferenceHelper and holds the three action
 * lists in memory. onCreate initialises QuickButtonItems before the lists are loaded, because each
 * load builds its id map from it. A list is read by splitting its stored string, and saveActions
 * writes it back in the same form. The getters hand out the held lists themselves, so a caller
 * edits a list in place and then saves it. Every other setting is read from preferences on each
 * call, with a default when the key is unset.
 */
package com.obnomex.smart.quickball;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obnomex.smart.quickball.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import unnamed.ActionItem;
import unnamed.PreferenceHelper;
import unnamed.QuickButtonItems;

/**
 * Holds the ball's settings: the three nine-slot action lists (main, setting and favorites), the
 * gesture actions, the display settings, the ball's icon and the menu's colour and angle. Lists
 * are stored as comma-separated action ids; an app slot (2000) is stored as its package name.
 */
public class EasyTouchApplication extends Application {
    private static final String DEFAULT_MAIN = "1001,1000,1019,1022,1018,1002,1003,1009,1010";
    private static final String DEFAULT_SETTING = "1014,1005,1007,1004,1006,1008,1012,1017,1025";
    private static final String DEFAULT_FAVOR = "1011,1013,1013,1013,1013,1013,1013,1013,1013";

    private ArrayList<ActionItem> mainActions;
    private ArrayList<ActionItem> settingActions;
    private ArrayList<ActionItem> favoriteActions;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before loadActionLists, which asks QuickButtonItems for its id map.
        QuickButtonItems.init(this);
        loadActionLists();
    }

    /**
     * Replaces all three lists with new objects; a reference taken earlier from a getter keeps the
     * old list.
     */
    public void loadActionLists() {
        mainActions = loadActionList("list_main", DEFAULT_MAIN);
        settingActions = loadActionList("list_setting", DEFAULT_SETTING);
        favoriteActions = loadActionList("list_favor", DEFAULT_FAVOR);
    }

    private ArrayList<ActionItem> loadActionList(String key, String defaultIds) {
        HashMap<Integer, ActionItem> idMap = QuickButtonItems.buildIdMap();
        ArrayList<ActionItem> actions = new ArrayList<>();
        // Each comma-separated token becomes one slot, so a nine-id default yields nine slots. A
        // digits-only token is looked up as an action id, which gives null when the map has no
        // such id; any other token is taken as a package name.
        for (String token : PreferenceHelper.getInstance(this).getString(key, defaultIds).split(",")) {
            actions.add(TextUtils.isDigitsOnly(token) ? idMap.get(Integer.parseInt(token)) : loadAppItem(token));
        }
        return actions;
    }

    /**
     * An app that is no longer installed leaves its slot free again.
     */
    private ActionItem loadAppItem(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // The label and icon are read from the installed package on every load, and app items
            // get state 1.
            return new ActionItem(2000, pm.getApplicationLabel(info).toString(), pm.getApplicationIcon(info), 1, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns the shared addButton object itself, not a copy.
            return QuickButtonItems.addButton;
        }
    }

    /**
     * Works as the inverse of loadActionList: an item with id 2000 is written as its package name
     * and any other item as its decimal id, joined with commas in list order. For example, ids
     * 1001, 2000 (package p) and 1013 become "1001,p,1013".
     */
    public void saveActions(String key, ArrayList<ActionItem> actions) {
        ArrayList<String> tokens = new ArrayList<>();
        for (ActionItem item : actions) {
            tokens.add(item.getActionId() == 2000 ? item.getPackageName() : String.valueOf(item.getActionId()));
        }
        PreferenceHelper.getInstance(this).putString(key, TextUtils.join(",", tokens));
    }

    public ArrayList<ActionItem> getMainActions() {
        return mainActions;
    }

    public ArrayList<ActionItem> getSettingActions() {
        return settingActions;
    }

    public ArrayList<ActionItem> getFavoriteActions() {
        return favoriteActions;
    }

    /**
     * The action for "one_click", "double_click" or "long_press"; by default they open the menu,
     * show the recent apps and hide the ball.
     */
    public int getGestureAction(String gesture) {
        // one_click gives 1026, double_click gives 1019, and any other string, long_press
        // included, gives 1027.
        int defaultAction = "one_click".equals(gesture) ? 1026 : "double_click".equals(gesture) ? 1019 : 1027;
        // The gesture name itself is the preference key.
        return PreferenceHelper.getInstance(this).getInt(gesture, defaultAction);
    }

    public void setGestureAction(String gesture, int actionId) {
        PreferenceHelper.getInstance(this).putInt(gesture, actionId);
    }

    /**
     * -1 until the display settings store a value.
     */
    public int getAnimSpeed() {
        return PreferenceHelper.getInstance(this).getInt("anim_speed", -1);
    }

    public void setAnimSpeed(int speed) {
        PreferenceHelper.getInstance(this).putInt("anim_speed", speed);
    }

    /**
     * Like the animation speed, this is -1 until it is set.
     */
    public int getBallSize() {
        return PreferenceHelper.getInstance(this).getInt("ball_size", -1);
    }

    public void setBallSize(int size) {
        PreferenceHelper.getInstance(this).putInt("ball_size", size);
    }

    /**
     * Also -1 until it is set.
     */
    public int getBallAlpha() {
        return PreferenceHelper.getInstance(this).getInt("ball_alpha", -1);
    }

    public void setBallAlpha(int alpha) {
        PreferenceHelper.getInstance(this).putInt("ball_alpha", alpha);
    }

    /**
     * Builds a new list on each call; the stored chat head index is a position in this list.
     */
    public ArrayList<Integer> getChatHeadIcons() {
        return new ArrayList<>(Arrays.asList(R.drawable.theme_classic, R.drawable.theme_blue,
                R.drawable.theme_green, R.drawable.theme_orange));
    }

    /**
     * 0, the first icon, until an icon is picked.
     */
    public int getChatHeadIconIndex() {
        return PreferenceHelper.getInstance(this).getInt("chat_head_icon", 0);
    }

    public void setChatHeadIconIndex(int index) {
        PreferenceHelper.getInstance(this).putInt("chat_head_icon", index);
    }

    /**
     * Defaults to the first entry of MainActivity.MENU_COLORS.
     */
    public int getMenuColor() {
        return PreferenceHelper.getInstance(this).getInt("menu_color", MainActivity.MENU_COLORS[0]);
    }

    public void setMenuColor(int color) {
        PreferenceHelper.getInstance(this).putInt("menu_color", color);
    }

    /**
     * Offers no setter; the angle is 0 until something stores menu_angle.
     */
    public int getMenuAngle() {
        return PreferenceHelper.getInstance(this).getInt("menu_angle", 0);
    }
}
