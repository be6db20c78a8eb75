package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Ringer modes are AudioManager's: 0 silent, 1 vibrate, 2 normal.
 */
public class SoundModeHelper {
    private AudioManager audioManager;

    public SoundModeHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getRingerMode() {
        return audioManager.getRingerMode();
    }

    public void setRingerMode(int mode) {
        audioManager.setRingerMode(mode);
    }
}
