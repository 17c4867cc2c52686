/*
 * Contract for a consent source: it reports consent status and form availability, requests consent
 * for an activity with dismiss and error callbacks, and can reset its stored state.
 */
package app.consent.form;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

public interface ConsentManager {
    int getConsentStatus();

    boolean isFormAvailable();

    void requestConsent(@RecentlyNonNull Activity activity, @RecentlyNonNull ConsentRequest consentRequest, @RecentlyNonNull DismissListener dismissListener, @RecentlyNonNull ErrorListener errorListener);

    void reset();

    public interface DismissListener {
        void onDismissed();
    }

    public interface ErrorListener {
        void onError(@RecentlyNonNull FormError formError);
    }
}
