package addon;

import android.app.Activity;
import android.os.Handler;

import app.core.SystemUtils;

/**
 * The level-end screen's second button: opens the studio's page on the handler's thread.
 */
public class EndScreenAction {
    /**
     * Posts rather than calling directly, so the page opens on the handler's thread and not on the
     * caller's.
     */
    public static void run(final Activity activity, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SystemUtils.openHomeUrl(activity);
            }
        });
    }
}
