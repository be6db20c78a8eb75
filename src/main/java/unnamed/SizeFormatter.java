package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Memory sizes as the boost screens show them, and the device's RAM use.
 */
public class SizeFormatter {
    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;
    /**
     * Until init runs, numbers use the default locale's decimal mark.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * Formats numbers with the decimal mark of the context's locale from now on.
     */
    public static void init(Context context) {
        decimalFormat = new DecimalFormat("0.0",
                DecimalFormatSymbols.getInstance(context.getResources().getConfiguration().locale));
    }

    /**
     * A size with its unit, e.g. 512 KB, 45.3 MB or 1.2 GB.
     */
    public static String format(long bytes) {
        if (bytes >= GB) {
            // For example, 1.5 × 1024³ bytes gives 1.5 GB.
            return decimalFormat.format((double) bytes / GB) + " GB";
        } else if (bytes >= MB) {
            return decimalFormat.format((double) bytes / MB) + " MB";
        }
        // Below a megabyte, whole kilobytes rounded down: 1536 bytes gives 1 KB.
        return bytes / KB + " KB";
    }

    /**
     * The size in MB without its unit, which the screens show beside the number.
     */
    public static String formatSize(long bytes) {
        return decimalFormat.format((double) bytes / MB);
    }

    /**
     * The used share of the device's RAM, in percent.
     */
    public static int getCurrentUsedRam(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        // Avoids dividing by zero when totalMem was not filled in.
        if (info.totalMem == 0) {
            return 0;
        }
        // Multiplied before dividing so integer division keeps the percent. For example, 3 GB used
        // of 4 GB gives 75.
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    public static String getUsedRamText(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        return "RAM: " + format(info.totalMem - info.availMem) + " / " + format(info.totalMem);
    }

    public static boolean isSystemPackage(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
