package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * Turns the torch of the first camera that has a flash on and off, and follows the torch's state
 * when another app changes it.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FlashlightHelper {
    private CameraManager cameraManager;
    private boolean torchOn = false;

    public FlashlightHelper(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // The callback keeps torchOn in step with changes made by other apps. A null handler runs
        // it on the calling thread's looper.
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torchOn = enabled;
            }
        }, null);
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    // Without a camera that has a flash nothing changes.
    public void setTorchOn(boolean on) {
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // The key may be absent, so it is compared as a Boolean. Only the first camera
                // with a flash is used.
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraManager.setTorchMode(id, on);
                    torchOn = on;
                    return;
                }
            }
        } catch (CameraAccessException e) {
            // On an access error, neither the torch nor torchOn changes.
            e.printStackTrace();
        }
    }

    // turn the torch off when the ball goes away
    public void release() {
        // Nothing is done when the torch is already off, even when another app turned it off.
        if (torchOn) {
            setTorchOn(false);
        }
    }
}
