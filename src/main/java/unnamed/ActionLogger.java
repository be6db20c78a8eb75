package unnamed;

import android.util.Log;

import java.util.ArrayList;

/**
 * Writes an action list to the log, one line per slot.
 */
public class ActionLogger {
    public static void log(String tag, ArrayList<ActionItem> actions) {
        for (int i = 0; i < actions.size(); i++) {
            ActionItem item = actions.get(i);
            // Slots may be null, which the id map gives for unknown ids. The log tag is always
            // "TEST" and tag only prefixes the line.
            Log.d("TEST", tag + " " + i + ": " + (item == null ? "null" : item.getActionId() + " " + item.getName()));
        }
    }
}
