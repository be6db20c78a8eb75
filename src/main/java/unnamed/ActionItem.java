package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One action of the quick menu: its id, the name and icon shown, a state (on/off or a level) and,
 * for app slots, the package it launches.
 */
public class ActionItem {
    private int actionId;
    /**
     * Package-private rather than private, so classes in this package can set it directly.
     */
    String name;
    private Drawable icon;
    private int state;
    private String packageName;

    public ActionItem(int actionId, String name, Drawable icon) {
        // State 0 and no package.
        this(actionId, name, icon, 0);
    }

    public ActionItem(int actionId, String name, Drawable icon, int state) {
        // Only app slots pass a package name; other items keep null.
        this(actionId, name, icon, state, null);
    }

    public ActionItem(int actionId, String name, Drawable icon, int state, String packageName) {
        this.actionId = actionId;
        this.name = name;
        this.icon = icon;
        this.state = state;
        this.packageName = packageName;
    }

    public int getActionId() {
        return actionId;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPackageName() {
        return packageName;
    }
}
