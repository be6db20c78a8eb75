package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class RamUtils {
    private static final long MB = 1024 * 1024;
    /**
     * Available memory at the last measure, in bytes; -1 before the first one.
     */
    private static long lastAvailMem = -1;

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * With clean, measures the available memory, kills the background processes of the running
     * non-system apps outside the whitelist, and returns the MB that became available. Without,
     * returns the MB that became available since the last measure.
     */
    public static int getReleasedRam(Context context, boolean clean) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The first call without clean has no earlier measure. It takes one now and returns 0
        // unless memory grew between the two reads.
        if (clean || lastAvailMem < 0) {
            lastAvailMem = SizeFormatter.getMemoryInfo(context).availMem;
        }
        if (clean) {
            killBackgroundApps(context, am);
        }
        // Negative gains count as 0. For example, 300 MB more available gives 300.
        return (int) Math.max(0, (SizeFormatter.getMemoryInfo(context).availMem - lastAvailMem) / MB);
    }

    private static void killBackgroundApps(Context context, ActivityManager am) {
        String whitelist = PreferenceHelper.getInstance(context).getString(PreferenceHelper.whitelistKey, "");
        PackageManager pm = context.getPackageManager();
        ArrayList<String> killed = new ArrayList<>();
        // Only apps with a running service are considered.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            String packageName = info.service.getPackageName();
            if (packageName.equals(context.getPackageName()) || whitelist.contains(packageName)
                    || killed.contains(packageName)) {
                continue;
            }
            try {
                if (SizeFormatter.isSystemPackage(pm.getPackageInfo(packageName, 0))) {
                    continue;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that has gone since the list was taken is skipped.
                continue;
            }
            killed.add(packageName);
            am.killBackgroundProcesses(packageName);
        }
    }
}
