package unnamed;

import android.graphics.drawable.Drawable;

/**
 * A running app found by the boost scan: name, icon, memory size in bytes, whether its row is
 * ticked for cleaning, and its package.
 */
public class AppMemoryItem {
    private String name;
    private Drawable icon;
    private long size;
    private boolean checked;
    private String packageName;

    /**
     * size is in bytes.
     */
    public AppMemoryItem(String name, Drawable icon, long size, boolean checked, String packageName) {
        this.name = name;
        this.icon = icon;
        this.size = size;
        this.checked = checked;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The only field that can change after construction.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getPackageName() {
        return packageName;
    }
}
