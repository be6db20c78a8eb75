/*
 * Reports whether Wi-Fi is on as 1 or 0, switches it from an int where 0 means off, and opens the
 * system Wi-Fi settings screen through the stored context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class WifiHelper {
    private WifiManager wifiManager;
    private Context context;

    public WifiHelper(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    // return ON (enabled) or OFF (disabled) status
    public int getWifiState() {
        return wifiManager.isWifiEnabled() ? 1 : 0;
    }

    // 0 disables, any other value enables
    public void setWifiEnabled(int state) {
        wifiManager.setWifiEnabled(state != 0);
    }

    public void openWifiSettings() {
        Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // The stored context need not be an Activity, and starting an activity from any other
        // context without this flag throws.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
