package com.obnomex.smart.quickball;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: running apps as Robolectric lets a test add them. Robolectric 4.18.1 leaves
 * getProcessMemoryInfo unshadowed (it returns null), so this shadow reports a process's PSS in KB
 * equal to its pid, and records every killBackgroundProcesses call.
 */
@Implements(ActivityManager.class)
public class RunningApps extends ShadowActivityManager {
    /**
     * Static so a test can read the kills after the screen ran. freshState clears it.
     */
    public static final List<String> killed = new ArrayList<>();
    /**
     * Kept across run calls because setServices replaces the whole list each time.
     */
    private static final List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
    /**
     * Started AsyncTasks wait here until finishTasks runs them.
     */
    public static PausedExecutorService background;

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        // Only pids[0] is read and one entry is returned. For example, pid 2048 reports 2048 KB,
        // which the boost screen shows as 2.0 MB.
        info.otherPss = pids[0];
        return new Debug.MemoryInfo[]{info};
    }

    @Implementation
    protected void killBackgroundProcesses(String packageName) {
        killed.add(packageName);
    }

    /** Fresh app state for a test: a new install, no kills or services, a paused AsyncTask executor. */
    public static void freshState() {
        Ball.newInstall();
        killed.clear();
        services.clear();
        // A new executor for each test, so tasks left by an earlier test never run.
        background = new PausedExecutorService();
        // Holding AsyncTask work lets a test check a screen before and after its scan.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Installs a package and runs a service of it in the given process; its PSS is pid KB. */
    public static void run(String pkg, String label, boolean system, String process, int pid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM marks the app as a system app. The boost list leaves system apps out.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
        // Using the pid as the icon colour gives each app its own icon.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(pid));
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(pkg, pkg + ".Service");
        // The process name is separate from the package, so one package can run in several
        // processes, for example "com.b:remote".
        service.process = process;
        service.pid = pid;
        services.add(service);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    /** Runs the background work of started AsyncTasks, then what they post to the main thread. */
    public static void finishTasks() {
        // Background work first, then the main looper, which gets what the tasks post back.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
