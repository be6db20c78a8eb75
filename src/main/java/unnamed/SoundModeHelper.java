/*
 * Reads and sets the phone's ringer mode and opens the system sound settings.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;

/**
 * Ringer modes are AudioManager's: 0 silent, 1 vibrate, 2 normal.
 */
public class SoundModeHelper {
    private AudioManager audioManager;
    private Context context;

    public SoundModeHelper(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getRingerMode() {
        // AudioManager's value is returned unchanged.
        return audioManager.getRingerMode();
    }

    public void setRingerMode(int mode) {
        audioManager.setRingerMode(mode);
    }

    public void openSoundSettings() {
        Intent i = new Intent(Settings.ACTION_SOUND_SETTINGS);
        // A context that is not an activity needs NEW_TASK to start an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
