package unnamed;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obnomex.smart.quickball.activity.DeviceAdminActivity;
import com.obnomex.smart.quickball.service.EasyTouchDeviceAdminReceiver;

public class SystemActionLauncher {
    private Context context;

    public SystemActionLauncher(Context context) {
        this.context = context;
    }

    /**
     * Locks the screen at once through this app's device admin. Without the admin,
     * DeviceAdminActivity explains the lock and asks for it.
     */
    public void launch() {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Only this app's own admin component counts.
        if (dpm.isAdminActive(new ComponentName(context, EasyTouchDeviceAdminReceiver.class))) {
            dpm.lockNow();
        } else {
            Intent intent = new Intent(context, DeviceAdminActivity.class);
            // A new task is needed because the context may be a service rather than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
