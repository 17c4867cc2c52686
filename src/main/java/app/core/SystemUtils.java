/*
 * Static helpers for checking the ringer mode, opening web addresses in another app through an
 * ACTION_VIEW intent, and picking random integers.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

public class SystemUtils {
    protected static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    public static boolean isRingerNormal(Context context) {
        // Only RINGER_MODE_NORMAL gives true; silent, vibrate, any other mode, or an exception
        // such as a missing audio service all leave false.
        boolean enabled = false;
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    enabled = true;
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    enabled = false;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    enabled = false;
                    break;
            }
        } catch (Exception ignored) {
        }
        return enabled;
    }

    public static boolean openApUrl(Context ctx) {
        if (ctx == null) return false;
        return openUrl(ctx, "https://www.app.example/ap");
    }

    public static boolean openHomeUrl(Context ctx) {
        if (ctx == null) return false;
        return openUrl(ctx, "https://www.app.example");
    }

    public static boolean openUri(Context context, Uri url) {

        if (context == null) return false;

        Intent intent = new Intent(Intent.ACTION_VIEW, url);

        // With no activity able to handle the intent, false is returned without trying to start
        // one; a failing startActivity also yields false.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }

        boolean rc = false;
        try {
            context.startActivity(intent);
            rc = true;
        } catch (Exception e) {
        } // do nothing
        return rc;
    }

    public static boolean openUrl(Context context, String url) {

        if (context == null) return false;

        Uri uri = Uri.parse(url);

        return openUri(context, uri);
    }

    /**
     * For a positive count the result lies in 0..count-1: count 6 gives Math.random()*6 in [0,6),
     * cast down to 0 through 5, and count 0 always gives 0.
     */
    public static int randomBelow(int count) {
        double d = Math.random() * count;
        return (int) d;
    }
}
