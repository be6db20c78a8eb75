/*
 * Holds a launcher app's label, package and icon behind getters and setters, and implements
 * Parcelable so an entry can be written to a Parcel and rebuilt from one.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A launcher app: its label, package and icon. Only the label and package travel in a Parcel; the
 * icon is looked up again by whoever receives it.
 */
public class AppEntry implements Parcelable {
    private String label;
    private String packageName;
    private Drawable icon;

    /**
     * Every field stays null until its setter is called.
     */
    public AppEntry() {
    }

    /**
     * Reads the label and then the package, the same order writeToParcel writes them, so changing
     * one side means changing the other.
     */
    protected AppEntry(Parcel in) {
        label = in.readString();
        packageName = in.readString();
    }

    public static final Creator<AppEntry> CREATOR = new Creator<AppEntry>() {
        @Override
        public AppEntry createFromParcel(Parcel in) {
            return new AppEntry(in);
        }

        @Override
        public AppEntry[] newArray(int size) {
            return new AppEntry[size];
        }
    };

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(packageName);
    }
}
