/*
 * Loads and shows a consent form for an activity, reporting failures through ErrorListener.
 */
package app.consent.form;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

public interface ConsentLoader {
    void load(@RecentlyNonNull Activity activity, @RecentlyNonNull ErrorListener errorListener);

    public interface ErrorListener {
        void onError(FormError formError);
    }
}
