/*
 * Immutable debug settings for a consent request: a debug flag and a debug geography code. The
 * Builder decides the debug flag when build runs, and the constructor copies the geography from
 * the builder.
 */
package app.consent.form;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import app.consent.internal.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class ConsentInfo {
    private final int debugGeography;

    private final boolean debug;

    ConsentInfo(boolean debug, Builder builder) {
        this.debug = debug;
        this.debugGeography = builder.debugGeography;
    }

    public int getDebugGeography() {
        return this.debugGeography;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public static class Builder {
        private final Context appContext;
        private int debugGeography = 0;
        private boolean forceDebug;
        private final List<String> testDeviceHashes = new ArrayList();

        public Builder(@RecentlyNonNull Context context) {
            // Keeps the application context, not the one passed in, so the builder does not hold
            // on to an activity.
            this.appContext = context.getApplicationContext();
        }

        @RecentlyNonNull
        public ConsentInfo build() {
            // Debug is true in a test environment, otherwise when this device's hash is in
            // testDeviceHashes; forceDebug overrides both.
            boolean debug = DeviceUtil.isTestEnvironment();
            Context context = this.appContext;
            List list = this.testDeviceHashes;
            if (!debug) {
                debug = list.contains(DeviceUtil.getDeviceHash(context));
            }
            if (this.forceDebug) {
                debug = true;
            }
            return new ConsentInfo(debug, this);
        }
    }
}
