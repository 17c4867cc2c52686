// Stand-in for the consent service's device helper, as ConsentInfo.Builder calls it: never a test
// environment; the device hash is an MD5 hex of ANDROID_ID (or of the package name without one).
package app.consent.internal;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DeviceUtil {
    private DeviceUtil() {
    }

    public static boolean isTestEnvironment() {
        return false;
    }

    public static String getDeviceHash(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (id == null || id.isEmpty()) {
            id = context.getPackageName();
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(id.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return id;
        }
    }
}
