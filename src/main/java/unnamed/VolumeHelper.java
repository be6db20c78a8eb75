/*
 * Raises or lowers the media stream by one step, or sets it to its maximum or to zero, through an
 * AudioManager fetched once in the constructor; every call passes FLAG_SHOW_UI.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Changes the media volume and shows the system's volume panel.
 */
public class VolumeHelper {
    private AudioManager audioManager;

    public VolumeHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void stepUp() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public void stepDown() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    public void setMaximum() {
        // The maximum is asked of AudioManager on each call rather than stored, so it follows the
        // device's own range.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
    }

    public void setMinimum() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
    }
}
