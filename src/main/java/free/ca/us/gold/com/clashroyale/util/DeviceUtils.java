/*
 * Reads the device's ANDROID_ID from secure settings through ApplicationState's context, and the
 * Android release string from Build.
 */
package free.ca.us.gold.com.clashroyale.util;

import android.os.Build;
import android.provider.Settings;

import free.ca.us.gold.com.clashroyale.ApplicationState;

public class DeviceUtils {

    public static String getDeviceID() {
        return Settings.Secure.getString(ApplicationState.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
